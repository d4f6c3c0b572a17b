/*
 * Eighteen shared hatch-pattern constants, each passing a code from 0 to 17 to the Enum base. The
 * codes run without gaps in the order declared, so each code is also the pattern's position in
 * that order.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Hatch pattern of a ChartBrush that is not solid.
 */
public final class HatchStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - horizontal lines. */
	public static final HatchStyle HORIZONTAL = new HatchStyle(0);
	/** 1 - vertical lines. */
	public static final HatchStyle VERTICAL = new HatchStyle(1);
	/** 2 - lines from top-left to bottom-right. */
	public static final HatchStyle FORWARDDIAGONAL = new HatchStyle(2);
	/** 3 - lines from bottom-left to top-right. */
	public static final HatchStyle BACKWARDDIAGONAL = new HatchStyle(3);
	/** 4 - horizontal and vertical lines. */
	public static final HatchStyle CROSS = new HatchStyle(4);
	/** 5 - both diagonals. */
	public static final HatchStyle DIAGONALCROSS = new HatchStyle(5);
	/** 6 - diagonal bricks. */
	public static final HatchStyle DIAGONALBRICK = new HatchStyle(6);
	/** 7 - divots. */
	public static final HatchStyle DIVOT = new HatchStyle(7);
	/** 8 - large confetti. */
	public static final HatchStyle LARGECONFETTI = new HatchStyle(8);
	/** 9 - outlined diamonds. */
	public static final HatchStyle OUTLINEDDIAMOND = new HatchStyle(9);
	/** 10 - plaid. */
	public static final HatchStyle PLAID = new HatchStyle(10);
	/** 11 - shingles. */
	public static final HatchStyle SHINGLE = new HatchStyle(11);
	/** 12 - solid diamonds. */
	public static final HatchStyle SOLIDDIAMOND = new HatchStyle(12);
	/** 13 - spheres. */
	public static final HatchStyle SPHERE = new HatchStyle(13);
	/** 14 - trellis. */
	public static final HatchStyle TRELLIS = new HatchStyle(14);
	/** 15 - waves. */
	public static final HatchStyle WAVE = new HatchStyle(15);
	/** 16 - weave. */
	public static final HatchStyle WEAVE = new HatchStyle(16);
	/** 17 - zig-zag. */
	public static final HatchStyle ZIGZAG = new HatchStyle(17);

	/**
	 * Private, so these eighteen constants are the only hatch styles; a new style needs a new
	 * constant with the next free code.
	 */
	private HatchStyle(int value) {
		super(value);
	}
}
