/*
 * Abstract base for functions that fold values left to right: calculate folds one source's values
 * over an index range and calculateMany folds one index across sources, both through the
 * calculateValue hook. The order matters whenever calculateValue is not commutative, as with
 * subtraction.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Base of the functions that fold values together pairwise (Subtract, Multiply, Divide): the first
 * value seeds the result and calculateValue combines it with each following value in turn.
 */
public abstract class ManySeries extends Function {

	private static final long serialVersionUID = 1L;

	public ManySeries() {
		super();
	}

	public ManySeries(IBaseChart c) {
		super(c);
	}

	/**
	 * Combines the result so far with the next value.
	 */
	protected abstract double calculateValue(double result, double value);

	/**
	 * Folds the values from firstIndex to lastIndex; -1 folds the whole list. An empty list gives
	 * 0.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		// Reached for an empty list, where lastIndex becomes -1.
		if (lastIndex < firstIndex)
			return 0;

		double result = v.value[firstIndex];

		// Left to right: for subtraction, 10, 3, 2 give (10 - 3) - 2 = 5.
		for (int t = firstIndex + 1; t <= lastIndex; t++)
			result = calculateValue(result, v.value[t]);

		return result;
	}

	/**
	 * Folds the values at valueIndex of every source in list order; sources too short for the
	 * index are skipped. Sources [10] and [4] give 10 - 4 = 6 for Subtract.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		double result = 0;
		// The first flag, not t == 0, picks the seed, so a short leading source is skipped and the
		// next long enough one seeds instead.
		boolean first = true;

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			if (v.count > valueIndex) {
				if (first) {
					result = v.value[valueIndex];
					first = false;
				} else
					result = calculateValue(result, v.value[valueIndex]);
			}
		}

		return result;
	}
}
