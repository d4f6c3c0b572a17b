/*
 * Closed set of pen line styles, held as five shared constants that each pass a code from 0 to 4
 * to the Enum base.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Line style of a ChartPen.
 */
public final class DashStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - continuous line. */
	public static final DashStyle SOLID = new DashStyle(0);
	/** 1 - dashed line. */
	public static final DashStyle DASH = new DashStyle(1);
	/** 2 - dotted line. */
	public static final DashStyle DOT = new DashStyle(2);
	/** 3 - dash-dot line. */
	public static final DashStyle DASHDOT = new DashStyle(3);
	/** 4 - dash-dot-dot line. */
	public static final DashStyle DASHDOTDOT = new DashStyle(4);

	/**
	 * Private, so no styles beyond the five constants can be made.
	 */
	private DashStyle(int value) {
		super(value);
	}
}
