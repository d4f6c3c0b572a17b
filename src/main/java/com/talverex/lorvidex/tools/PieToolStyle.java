/*
 * Lists the actions a PieTool can take on the slice under the pointer; EXPLODE, value 0, is the
 * only one here.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.misc.Enum;

/**
 * What a PieTool does with the slice under the mouse or finger.
 */
public final class PieToolStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** The slice is moved out of the pie. */
	public static final PieToolStyle EXPLODE = new PieToolStyle(0);

	private PieToolStyle(int value) {
		super(value);
	}
}
