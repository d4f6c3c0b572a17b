/*
 * Computes RSI as a Moving function: windowPoints widens each period window by one point, and
 * calculate sums the rises and falls between consecutive values in that window and turns their
 * ratio into a 0 to 100 index.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * RSI function, the relative strength index: over the last period changes of the values, 100 -
 * 100 / (1 + gains / losses), where gains and losses are the sums of the rises and of the falls.
 * With period 4, values 10, 12, 11, 14, 13 (gains 5, losses 2) give 100 - 100 / 3.5 = 71.43 at
 * the X of the fifth point. Periods without falls give 100. An OHLC source uses its close values.
 */
public class RSI extends Moving {
	private static final long serialVersionUID = 1L;

	public RSI() {
		this(null);
	}

	public RSI(IBaseChart c) {
		super(c);
		// Default of 14 changes, so each window holds 15 points.
		dPeriod = 14;
	}

	/**
	 * Each window holds the period changes that end at its last point: one point more.
	 */
	@Override
	protected int windowPoints(int period) {
		return period + 1;
	}

	/**
	 * RSI of the changes between consecutive values from firstIndex to lastIndex (-1 for all).
	 * No change at all gives 50.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = (sourceSeries instanceof OHLC) ? ((OHLC) sourceSeries).getCloseValues()
				: valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double gains = 0;
		double losses = 0;

		// Starts after firstIndex because each change needs the value before it; a one-point range
		// has no changes and gives 50.
		for (int t = firstIndex + 1; t <= lastIndex; t++) {
			double tmp = v.value[t] - v.value[t - 1];

			// A zero change takes the else branch but adds nothing to losses.
			if (tmp > 0)
				gains += tmp;
			else
				losses -= tmp;
		}

		// Tested before dividing by losses.
		if (losses == 0)
			return (gains == 0) ? 50 : 100;
		else
			return 100.0 - 100.0 / (1.0 + gains / losses);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionRSI");
	}

}
