/*
 * Defines three head styles as fixed constants with values 0 to 2; the private constructor allows
 * no other instances.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Head drawn at the end of a callout arrow.
 */
public final class ArrowHeadStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final ArrowHeadStyle NONE = new ArrowHeadStyle(0);
	public static final ArrowHeadStyle LINE = new ArrowHeadStyle(1);
	public static final ArrowHeadStyle SOLID = new ArrowHeadStyle(2);

	private ArrowHeadStyle(int value) {
		super(value);
	}
}
