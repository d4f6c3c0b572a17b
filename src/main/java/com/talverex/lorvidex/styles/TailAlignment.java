/*
 * Names the twelve places where a mark's pointer tail can leave its box. The first word is the box
 * side and the second the position along it, so LeftTop leaves the left side near its top and
 * BottomCenter leaves the middle of the bottom edge.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Side and place of the mark box where the pointer tail comes out.
 */
public final class TailAlignment extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TailAlignment BottomCenter = new TailAlignment(0);
	public static final TailAlignment BottomLeft = new TailAlignment(1);
	public static final TailAlignment BottomRight = new TailAlignment(2);
	public static final TailAlignment TopLeft = new TailAlignment(3);
	public static final TailAlignment TopCenter = new TailAlignment(4);
	public static final TailAlignment TopRight = new TailAlignment(5);
	public static final TailAlignment LeftTop = new TailAlignment(6);
	public static final TailAlignment LeftCenter = new TailAlignment(7);
	public static final TailAlignment LeftBottom = new TailAlignment(8);
	public static final TailAlignment RightTop = new TailAlignment(9);
	public static final TailAlignment RightCenter = new TailAlignment(10);
	public static final TailAlignment RightBottom = new TailAlignment(11);

	/**
	 * Private, so these constants are the only instances; each passes a distinct int from 0 to 11
	 * to the Enum base.
	 */
	private TailAlignment(int value) {
		super(value);
	}
}
