/*
 * Listener given the rectangle for the axes and returning a rectangle that takes its place.
 */
package com.talverex.lorvidex.events;

import com.talverex.lorvidex.Rectangle;

import java.util.EventListener;

/**
 * Lets the application change the rectangle the axes are drawn in. The returned rectangle
 * replaces the given one.
 */
public interface GetAxesChartRectListener extends EventListener {
	public Rectangle doGetAxesChartRect(Rectangle rect);
}
