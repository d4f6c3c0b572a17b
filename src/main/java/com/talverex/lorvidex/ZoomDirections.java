/*
 * Zoom directions as three constants numbered 0 to 2. There is no NONE value, and the private
 * constructor allows no other instances.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * The directions in which the chart can be zoomed with the mouse.
 */
public final class ZoomDirections extends Enum {

	private static final long serialVersionUID = 1L;

	public static final ZoomDirections HORIZONTAL = new ZoomDirections(0);
	public static final ZoomDirections VERTICAL = new ZoomDirections(1);
	public static final ZoomDirections BOTH = new ZoomDirections(2);

	private ZoomDirections(int value) {
		super(value);
	}
}
