/*
 * Four kinds of line between two points, 0 to 3, each a constant passed to the Enum base.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Result of Graphics3D.calcLineParameters: kind of line between two points.
 */
public final class LineOrientation extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - both points are the same. */
	public static final LineOrientation POINT = new LineOrientation(0);
	/** 1 - same y. */
	public static final LineOrientation HORIZONTAL = new LineOrientation(1);
	/** 2 - same x. */
	public static final LineOrientation VERTICAL = new LineOrientation(2);
	/** 3 - any other line. */
	public static final LineOrientation DIAGONAL = new LineOrientation(3);

	/**
	 * Private, so POINT, HORIZONTAL, VERTICAL and DIAGONAL are the only instances and can be
	 * compared by reference.
	 */
	private LineOrientation(int value) {
		super(value);
	}
}
