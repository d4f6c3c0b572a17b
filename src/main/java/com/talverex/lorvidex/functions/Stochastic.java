/*
 * Computes %K as a Moving function: calculate picks the high, low and close lists, scans the range
 * for its highest high and lowest low, and places the range's last close between them as a
 * percentage.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Stochastic function (%K): where the last close of each period sits between the lowest low and the
 * highest high of the period, as a percentage. An OHLC source gives its highs, lows and closes;
 * any other source uses its values for all three. With period 3, values 10, 14, 12 give
 * 100 * (12 - 10) / (14 - 10) = 50.
 */
public class Stochastic extends Moving {
	private static final long serialVersionUID = 1L;

	public Stochastic() {
		this(null);
	}

	public Stochastic(IBaseChart c) {
		// Unlike RSI, the period is left as Moving sets it.
		super(c);
	}

	/**
	 * %K over firstIndex..lastIndex (-1 for all points). A period where high equals low gives 0.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList closes = valueList(sourceSeries);
		ValueList highs = closes;
		ValueList lows = closes;

		if (sourceSeries instanceof OHLC) {
			highs = ((OHLC) sourceSeries).getHighValues();
			lows = ((OHLC) sourceSeries).getLowValues();
			closes = ((OHLC) sourceSeries).getCloseValues();
		}

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = closes.count - 1;
		}

		// Seeded from the first point so the scan can start one point later.
		double high = highs.value[firstIndex];
		double low = lows.value[firstIndex];

		for (int t = firstIndex + 1; t <= lastIndex; t++) {
			if (highs.value[t] > high)
				high = highs.value[t];
			if (lows.value[t] < low)
				low = lows.value[t];
		}

		// A close at the low gives 0 and a close at the high gives 100. OHLC highs 15, 16, lows 9,
		// 10 and a last close of 12 give 100 * 3 / 7, about 42.86.
		return (high == low) ? 0 : 100.0 * (closes.value[lastIndex] - low) / (high - low);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionStochastic");
	}

}
