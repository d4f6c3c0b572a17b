/*
 * Count function: calculate counts the points in an index range or the whole source, and
 * calculateMany counts how many sources reach a given index.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Count function: the number of source points in each period.
 */
public class Count extends Function {
	private static final long serialVersionUID = 1L;

	/**
	 * The number of points from firstIndex to lastIndex; -1 counts the whole series.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		if (firstIndex == -1)
			return valueList(sourceSeries).count;
		else
			return lastIndex - firstIndex + 1;
	}

	/**
	 * The number of source series that have a point at valueIndex.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		int result = 0;

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			// count > valueIndex means the index exists: a source of 3 points counts for indexes 0
			// to 2 only.
			if (v.count > valueIndex)
				result++;
		}

		return result;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCount");
	}

}
