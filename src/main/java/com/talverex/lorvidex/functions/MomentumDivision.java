/*
 * Momentum division function: keeps Momentum's windows of period + 1 points and replaces the
 * difference with a percentage ratio of the window's last value to its first.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Momentum division function: 100 times each value divided by the value period points before it.
 * With period 1, values 4, 5, 10 give 125 and 200.
 */
public class MomentumDivision extends Momentum {
	private static final long serialVersionUID = 1L;

	public MomentumDivision() {
		this(null);
	}

	public MomentumDivision(IBaseChart c) {
		super(c);
	}

	/**
	 * A zero earlier value gives 0 instead of dividing by zero.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double tmp = v.value[firstIndex];

		// With period 1, the window 4, 5 gives 100 * 5 / 4 = 125; a first value of 0 gives 0
		// whatever the last value is.
		return (tmp == 0) ? 0 : 100.0 * v.value[lastIndex] / tmp;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionMomentumDiv");
	}

}
