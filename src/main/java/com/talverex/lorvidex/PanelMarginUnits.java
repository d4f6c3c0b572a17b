/*
 * Two constants, PERCENT (0) and PIXELS (1), returned by Panel.getMarginUnits; the private
 * constructor means no other values exist.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Units of the chart panel margins: percent of the chart size or pixels.
 */
public final class PanelMarginUnits extends Enum {

	private static final long serialVersionUID = 1L;

	public static final PanelMarginUnits PERCENT = new PanelMarginUnits(0);
	public static final PanelMarginUnits PIXELS = new PanelMarginUnits(1);

	private PanelMarginUnits(int value) {
		super(value);
	}
}
