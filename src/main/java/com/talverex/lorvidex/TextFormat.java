package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * How the text of a text shape is interpreted: plain text.
 */
public final class TextFormat extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TextFormat NORMAL = new TextFormat(0);

	private TextFormat(int value) {
		super(value);
	}
}
