/*
 * Takes the square root of Variance's results, both for one series range and across series, so
 * Variance's rules carry over: no values give 0.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

import java.util.ArrayList;

/**
 * Standard deviation function: the square root of the (population) variance of the values in each
 * period. Values 2, 4, 4, 4, 5, 5, 7, 9 give 2.
 */
public class StdDeviation extends Variance {
	private static final long serialVersionUID = 1L;

	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		// Variance never returns less than 0, so the root is always defined.
		return Math.sqrt(super.calculate(sourceSeries, firstIndex, lastIndex));
	}

	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		return Math.sqrt(super.calculateMany(sourceSeriesList, valueIndex));
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionStdDeviation");
	}

}
