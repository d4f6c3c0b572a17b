/*
 * Moving average function: Moving supplies each window's index range and calculate returns the
 * arithmetic mean of the values in it.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Moving average function: the mean of the last period values at each source point. With period 3,
 * values 1, 2, 3, 4, 5 give 2, 3 and 4 at the X of the third, fourth and fifth points.
 */
public class MovingAverage extends Moving {
	private static final long serialVersionUID = 1L;

	public MovingAverage() {
		this(null);
	}

	public MovingAverage(IBaseChart c) {
		super(c);
	}

	/**
	 * Mean of the values from firstIndex to lastIndex; -1 means the whole series, and an empty
	 * range gives 0.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double result = 0;

		// The sum is rebuilt for every window, so each output point costs period additions.
		for (int t = firstIndex; t <= lastIndex; t++)
			result += v.value[t];

		int n = lastIndex - firstIndex + 1;

		// n is 0 for an empty series (lastIndex -1), and 0 is returned instead of dividing.
		return (n > 0) ? result / n : 0;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionMovingAverage");
	}

}
