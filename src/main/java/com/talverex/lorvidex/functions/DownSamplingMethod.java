/*
 * Closed set of six method values, 0 to 5, built on the misc Enum base; the private constructor
 * keeps other code from creating further values, so a DownSamplingMethod is always one of these
 * constants.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.misc.Enum;

/**
 * Which points DownSampling keeps from each group of source points.
 */
public final class DownSamplingMethod extends Enum {

	private static final long serialVersionUID = 1L;

	public static final DownSamplingMethod AVERAGE = new DownSamplingMethod(0);
	public static final DownSamplingMethod MAX = new DownSamplingMethod(1);
	public static final DownSamplingMethod MIN = new DownSamplingMethod(2);
	public static final DownSamplingMethod MINMAX = new DownSamplingMethod(3);
	public static final DownSamplingMethod MINMAXFIRSTLAST = new DownSamplingMethod(4);
	public static final DownSamplingMethod MINMAXFIRSTLASTNULL = new DownSamplingMethod(5);

	private DownSamplingMethod(int value) {
		super(value);
	}
}
