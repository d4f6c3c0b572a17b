/*
 * Defines the four legend sides as fixed constants. The private constructor means no other
 * instances exist, and the values 0 to 3 are what tell them apart, including when the base class
 * restores one after deserialization.
 */
package com.talverex.lorvidex.legend;

/**
 * Side of the chart the legend is placed at.
 */
public final class LegendAlignment extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final LegendAlignment LEFT = new LegendAlignment(0);
	public static final LegendAlignment RIGHT = new LegendAlignment(1);
	public static final LegendAlignment TOP = new LegendAlignment(2);
	public static final LegendAlignment BOTTOM = new LegendAlignment(3);

	private LegendAlignment(int value) {
		super(value);
	}
}
