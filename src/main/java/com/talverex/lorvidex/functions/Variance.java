/*
 * Computes population variance from running sums. calculate collects the sum and sum of squares
 * over one series range, and calculateMany does the same at one index across several series. Both
 * pass their sums to variance. StdDeviation takes the square root of these results.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Variance function: the mean squared distance of the values from their mean (population
 * variance, divided by the number of values). Values 2, 4, 4, 4, 5, 5, 7, 9 give 4.
 */
public class Variance extends Function {
	private static final long serialVersionUID = 1L;

	/**
	 * Population variance from the sum, the sum of squares and the count; 0 for no values.
	 * Rounding below zero is clamped to 0.
	 */
	static double variance(double sum, double sum2, int n) {
		if (n == 0)
			return 0;

		double mean = sum / n;
		// Mean of squares minus squared mean: 2, 4, 4, 4, 5, 5, 7, 9 give sum 40, sum2 232 and n
		// 8, so 29 - 25 = 4.
		double result = (sum2 / n) - (mean * mean);

		return (result > 0) ? result : 0;
	}

	/**
	 * Variance of the values from firstIndex to lastIndex; -1 means the whole series.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double sum = 0;
		double sum2 = 0;

		for (int t = firstIndex; t <= lastIndex; t++) {
			sum += v.value[t];
			sum2 += v.value[t] * v.value[t];
		}

		// Math.max makes an empty range count as 0 values, which variance turns into 0.
		return variance(sum, sum2, Math.max(0, lastIndex - firstIndex + 1));
	}

	/**
	 * Variance of the values at valueIndex across the source series that have that index.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		double sum = 0;
		double sum2 = 0;
		int n = 0;

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			// Shorter series are skipped, not counted as 0.
			if (v.count > valueIndex) {
				sum += v.value[valueIndex];
				sum2 += v.value[valueIndex] * v.value[valueIndex];
				n++;
			}
		}

		return variance(sum, sum2, n);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionVariance");
	}

}
