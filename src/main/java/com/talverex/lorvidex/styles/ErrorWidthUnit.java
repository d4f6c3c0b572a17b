/*
 * Enumeration of the two units for the size of the error caps, percent of the pointer size or
 * pixels, each an Enum instance with its number.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Unit of the size of the error caps of the error point series (ChartErrors.getSize()).
 */
public final class ErrorWidthUnit extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - The size is a percent of the pointer size. */
	public static final ErrorWidthUnit PERCENT = new ErrorWidthUnit(0);

	/** 1 - The size is in pixels. */
	public static final ErrorWidthUnit PIXELS = new ErrorWidthUnit(1);

	private ErrorWidthUnit(int value) {
		super(value);
	}
}
