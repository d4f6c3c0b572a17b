/*
 * Two period styles as constants, wrapping 0 and 1 in the Enum base.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.misc.Enum;

/**
 * How a function's period is measured: NUMPOINTS groups that many source points, RANGE groups
 * the points whose X falls in each span of period width.
 */
public final class PeriodStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final PeriodStyle NUMPOINTS = new PeriodStyle(0);
	public static final PeriodStyle RANGE = new PeriodStyle(1);

	/**
	 * Private, so NUMPOINTS and RANGE are the only instances.
	 */
	private PeriodStyle(int value) {
		super(value);
	}
}
