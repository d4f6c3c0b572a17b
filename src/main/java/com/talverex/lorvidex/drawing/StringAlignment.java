/*
 * Closed set of three text alignments built on the misc Enum base, each carrying an int value; the
 * private constructor keeps other code from creating further values.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Horizontal alignment of text relative to its position.
 */
public final class StringAlignment extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - text starts at the position. */
	public static final StringAlignment NEAR = new StringAlignment(0);
	/** 1 - text is centred on the position. */
	public static final StringAlignment CENTER = new StringAlignment(1);
	/** 2 - text ends at the position. */
	public static final StringAlignment FAR = new StringAlignment(2);

	private StringAlignment(int value) {
		super(value);
	}
}
