/*
 * Closed set of six calendar spans, from DAY to YEAR, with int values 0 to 5 in order of
 * increasing span; the private constructor keeps other code from creating further values.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.misc.Enum;

/**
 * Calendar span that CompressOHLC merges into one bar when its period is 0.
 */
public final class CompressionPeriod extends Enum {

	private static final long serialVersionUID = 1L;

	public static final CompressionPeriod DAY = new CompressionPeriod(0);
	public static final CompressionPeriod WEEK = new CompressionPeriod(1);
	public static final CompressionPeriod MONTH = new CompressionPeriod(2);
	public static final CompressionPeriod BIMONTH = new CompressionPeriod(3);
	public static final CompressionPeriod QUARTER = new CompressionPeriod(4);
	public static final CompressionPeriod YEAR = new CompressionPeriod(5);

	private CompressionPeriod(int value) {
		super(value);
	}
}
