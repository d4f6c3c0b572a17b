/*
 * Lists the five legend styles as fixed constants with values 0 to 4; the private constructor
 * makes these the only instances, so they can be compared with ==.
 */
package com.talverex.lorvidex.legend;

/**
 * What the legend lists: series, values of one series, last values of each series or a palette. AUTO picks one.
 */
public final class LegendStyle extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final LegendStyle AUTO = new LegendStyle(0);
	public static final LegendStyle SERIES = new LegendStyle(1);
	public static final LegendStyle VALUES = new LegendStyle(2);
	public static final LegendStyle LASTVALUES = new LegendStyle(3);
	public static final LegendStyle PALETTE = new LegendStyle(4);

	private LegendStyle(int value) {
		super(value);
	}
}
