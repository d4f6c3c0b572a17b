/*
 * Low function: the smallest value, over an index range or the whole of one source (calculate), or
 * across several sources at one index (calculateMany).
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class Low extends Function {

	private static final long serialVersionUID = 1L;
	
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		
		double result;
		
		ValueList v=valueList(sourceSeries);
		
		// An index of -1 means the whole list, as passed by calculateAllPoints.
		if (firstIndex == -1) {
			result = v.getMinimum();
		} else {

			// Seeds with the first value of the inclusive range and scans the rest: 5, 2, 7 gives
			// 2.
			result = v.getValue(firstIndex);
			
			// Starting at firstIndex + 1 skips comparing the seed with itself; a range of one
			// index returns that value.
			for (int t = firstIndex + 1; t <= lastIndex; t++) {
				double tmp = v.value[t];
				if (tmp < result)
					result = tmp;
			}
		}

		return result;
	}
	

	@Override
	public double calculateMany(ArrayList source, int valueIndex) {
		
		// Starts at 0; series 0 seeds the result when it has this index, and if no series has a
		// value here, 0 is returned.
		double result = 0;

		for (int t=0; t < source.size(); t++) {

			// Get values Series[t]...
			ValueList v = valueList((Series)source.get(t));
				
			// Skip series that do not have a value at this index:
			if (v.count > valueIndex) {
				double tmp = v.value[valueIndex];

				// A later series replaces the result only with a smaller value; with 6 in series 0
				// and 4 in series 1 the result is 4.
				if ((t == 0) || (tmp < result))
					result = tmp;
			}
		}
		
		return result;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionLow");
	}
}
