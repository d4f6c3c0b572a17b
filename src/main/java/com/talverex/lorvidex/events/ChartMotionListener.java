/*
 * Listener with one callback each for zooming, unzooming and scrolling, all given a ChartEvent.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice of chart zooming, unzooming and scrolling.
 */
public interface ChartMotionListener extends EventListener {
	public void zoomed(ChartEvent e);

	public void unzoomed(ChartEvent e);

	public void scrolled(ChartEvent e);
}
