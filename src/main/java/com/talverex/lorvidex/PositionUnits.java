/*
 * Two constants, PERCENT (0) and PIXELS (1), for a position or size; the private constructor keeps
 * them the only instances.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Units of a position or size: percent of the available space or pixels.
 */
public final class PositionUnits extends Enum {

	private static final long serialVersionUID = 1L;

	public static final PositionUnits PERCENT = new PositionUnits(0);
	public static final PositionUnits PIXELS = new PositionUnits(1);

	private PositionUnits(int value) {
		super(value);
	}
}
