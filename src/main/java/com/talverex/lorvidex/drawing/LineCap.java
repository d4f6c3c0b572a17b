/*
 * Three shared constants for the shape of pen line ends, each passing a code from 0 to 2 to the
 * Enum base.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Shape of the ends of the lines drawn by a ChartPen.
 */
public final class LineCap extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - round ends. */
	public static final LineCap ROUND = new LineCap(0);
	/** 1 - square ends going half the pen width past the end point. */
	public static final LineCap SQUARE = new LineCap(1);
	/** 2 - flat ends at the end point. */
	public static final LineCap BEVEL = new LineCap(2);

	/**
	 * Private, so ROUND, SQUARE and BEVEL are the only instances.
	 */
	private LineCap(int value) {
		super(value);
	}
}
