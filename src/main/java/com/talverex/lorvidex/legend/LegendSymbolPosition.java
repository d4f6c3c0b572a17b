/*
 * Defines the two symbol sides as fixed constants with values 0 and 1; the private constructor
 * allows no others.
 */
package com.talverex.lorvidex.legend;

/**
 * Side of the item text the legend symbol is drawn at.
 */
public final class LegendSymbolPosition extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final LegendSymbolPosition LEFT = new LegendSymbolPosition(0);
	public static final LegendSymbolPosition RIGHT = new LegendSymbolPosition(1);

	private LegendSymbolPosition(int value) {
		super(value);
	}
}
