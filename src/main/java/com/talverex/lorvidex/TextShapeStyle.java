/*
 * The two outline styles as shared constants 0 and 1; the private constructor allows no others.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Outline of a text shape: plain rectangle (0) or rounded rectangle (1).
 */
public final class TextShapeStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TextShapeStyle RECTANGLE = new TextShapeStyle(0);
	public static final TextShapeStyle ROUNDRECTANGLE = new TextShapeStyle(1);

	private TextShapeStyle(int value) {
		super(value);
	}
}
