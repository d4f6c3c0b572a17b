package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * 
 * Add Function. 
 * Adds values from one or more series.<br>
 *
 */
public class Add extends Function {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the sum of the values from firstIndex to lastIndex.
	 * If the first index is equal to -1 the result is the sum of
	 * all values in the source list. 
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		// -1 means the whole series. The cached total is returned and lastIndex is ignored.
		if (firstIndex == -1) return v.getTotal();
		
		double result = 0.0;

		for (int t = firstIndex; t <= lastIndex; t++) result += v.value[t];

		return result;
	}
	
	/**
	 * Returns: the sum of the value from all
	 * points of all series in the source list with
	 * the index equal to the second parameter.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		double result = 0.0;
	
		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			// A series with no point at valueIndex adds nothing, so shorter series are skipped
			// rather than causing an index error.
			if (v.count > valueIndex)
				result += v.value[valueIndex];
		}

		return result;
	}
	
	@Override
	public String getDescription()
	{
		return Language.getString("FunctionAdd");
	}

}
