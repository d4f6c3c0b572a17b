/*
 * Computes percent change against the first value: doCalculation walks the source points and, for
 * each index t, calls calculate over the range 0..t, so every output point compares the first
 * value with the one at t and sits at that point's X.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Performance function: for every source point, the percent change of its value from the first
 * value. Values 50, 60, 45 give 0, 20 and -10.
 */
public class Performance extends Function {
	private static final long serialVersionUID = 1L;

	public Performance() {
		this(null);
	}

	public Performance(IBaseChart c) {
		super(c);
		canUsePeriod = false;
	}

	/**
	 * Percent change from the value at firstIndex to the value at lastIndex; -1 compares the last
	 * and first points. A zero first value gives 0.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double tmp = v.value[firstIndex];

		// The division keeps the first value's sign: first -50 and last -60 give 100 * (-10) / -50
		// = 20.
		return (tmp == 0) ? 0 : 100.0 * (v.value[lastIndex] - tmp) / tmp;
	}

	/**
	 * The period is not used: every point is compared with the first one.
	 */
	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		// At t = 0 both indices are the same point, so the first output is always 0.
		for (int t = 0; t < source.getCount(); t++)
			addFunctionXY(source.getYMandatory(), notMandatorySource.value[t],
					calculate(source, 0, t));
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionPerformance");
	}

}
