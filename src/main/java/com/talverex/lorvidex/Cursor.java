/*
 * Three cursor kinds as constants holding the ints 0 to 2 in the Enum base.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Mouse cursor kind asked for by the chart and its tools while the pointer moves.
 */
public final class Cursor extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - the normal arrow. */
	public static final Cursor DEFAULT = new Cursor(0);
	/** 1 - a pointing hand, over something that can be clicked or dragged. */
	public static final Cursor HAND = new Cursor(1);
	/** 2 - a horizontal split, over a line that can be dragged left or right. */
	public static final Cursor HSPLIT = new Cursor(2);

	/**
	 * Public, so values beyond the three constants can be built from any int; each such value is a
	 * new object, not one of the constants.
	 */
	public Cursor(int value) {
		super(value);
	}
}
