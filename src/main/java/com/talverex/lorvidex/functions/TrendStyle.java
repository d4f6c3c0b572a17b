/*
 * Three fit kinds as constants wrapping 0, 1 and 2; the private constructor keeps NORMAL,
 * LOGARITHMIC and EXPONENTIAL the only instances.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.misc.Enum;

/**
 * Kind of least-squares fit of the trend functions: a straight line, or a line fitted to the
 * logarithm of the values.
 */
public final class TrendStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TrendStyle NORMAL = new TrendStyle(0);
	public static final TrendStyle LOGARITHMIC = new TrendStyle(1);
	public static final TrendStyle EXPONENTIAL = new TrendStyle(2);

	private TrendStyle(int value) {
		super(value);
	}
}
