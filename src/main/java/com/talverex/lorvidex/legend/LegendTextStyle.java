/*
 * Defines nine text styles as fixed constants with values 0 to 8, and those values are what tell
 * them apart. The private constructor allows no other instances, so after deserialization the base
 * class maps each copy back to one of these.
 */
package com.talverex.lorvidex.legend;

/**
 * Which values a legend item shows beside its label, and on which side.
 */
public final class LegendTextStyle extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final LegendTextStyle LEFTVALUE = new LegendTextStyle(0);
	public static final LegendTextStyle RIGHTVALUE = new LegendTextStyle(1);
	public static final LegendTextStyle LEFTPERCENT = new LegendTextStyle(2);
	public static final LegendTextStyle RIGHTPERCENT = new LegendTextStyle(3);
	public static final LegendTextStyle XVALUE = new LegendTextStyle(4);
	public static final LegendTextStyle VALUE = new LegendTextStyle(5);
	public static final LegendTextStyle PERCENT = new LegendTextStyle(6);
	public static final LegendTextStyle XANDVALUE = new LegendTextStyle(7);
	public static final LegendTextStyle XANDPERCENT = new LegendTextStyle(8);

	private LegendTextStyle(int value) {
		super(value);
	}
}
