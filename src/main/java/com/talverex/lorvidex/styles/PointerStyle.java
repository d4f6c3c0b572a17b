/*
 * Defines the closed set of shapes a SeriesPointer can draw, as final singleton instances with the
 * integer codes the hit tests switch on. The codes are not contiguous: 4 to 6 and 8 are unused.
 * The constructor is private, so the listed constants are the only instances.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Shape drawn by a SeriesPointer. The values are the codes the hit tests switch on
 * (see Bubble.clickedPointer): 1 ellipse, 2 and 3 vertical triangles, 7 diamond,
 * 10 and 11 horizontal triangles.
 */
public final class PointerStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final PointerStyle RECTANGLE = new PointerStyle(0);
	public static final PointerStyle CIRCLE = new PointerStyle(1);
	public static final PointerStyle TRIANGLE = new PointerStyle(2);
	public static final PointerStyle DOWNTRIANGLE = new PointerStyle(3);
	public static final PointerStyle DIAMOND = new PointerStyle(7);
	public static final PointerStyle NOTHING = new PointerStyle(9);
	public static final PointerStyle LEFTTRIANGLE = new PointerStyle(10);
	public static final PointerStyle RIGHTTRIANGLE = new PointerStyle(11);

	private PointerStyle(int value) {
		super(value);
	}
}
