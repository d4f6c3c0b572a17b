/*
 * Computes root mean square in two ways: calculate over an index range of one series, and
 * calculateMany over one index across several series. Both add the squares, divide by the count
 * and take the square root.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Root mean square function: the square root of the mean of the squared values in each period.
 * Values 1, 5 and 7 give sqrt(75 / 3) = 5.
 */
public class RootMeanSquare extends Function {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 as firstIndex means the whole series; no values give 0.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		double sum2 = 0;

		for (int t = firstIndex; t <= lastIndex; t++)
			sum2 += v.value[t] * v.value[t];

		// An empty series makes lastIndex -1 and n 0, and the guard turns that into 0.
		int n = lastIndex - firstIndex + 1;

		return (n > 0) ? Math.sqrt(sum2 / n) : 0;
	}

	/**
	 * Root mean square of the values at valueIndex across the source series that have that index.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		double sum2 = 0;
		int n = 0;

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			// Series that are too short are skipped and not counted: values 3 and 4 plus one short
			// series give sqrt(25 / 2), about 3.54.
			if (v.count > valueIndex) {
				sum2 += v.value[valueIndex] * v.value[valueIndex];
				n++;
			}
		}

		return (n > 0) ? Math.sqrt(sum2 / n) : 0;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionRMS");
	}

}
