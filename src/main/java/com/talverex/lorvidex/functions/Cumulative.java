/*
 * Computes a running total of source values, either down one series or summed across several
 * series at each index. Each result builds on the output series' previous value.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class Cumulative extends Function {
	private static final long serialVersionUID = 1L;

	public Cumulative() {
		this(null);
	}

	public Cumulative(IBaseChart c) {
		super(c);
		dPeriod = 1;
	}

	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		double result = 0;

		// With period 1, the last output value is carried forward, so sources 2, 3, 4 give 2, 5,
		// 9.
		if (dPeriod == 1)
			if (series.getMandatory().getCount() > 0)
				result = series.getMandatory().getLast();

		if (firstIndex >= 0) {
			for (int t = firstIndex; t <= lastIndex; t++)
				result = result + valueList(sourceSeries).value[t];
		}
		return result;
	}

	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		ValueList v;
		double result = (valueIndex == 0) ? 0
				: series.getMandatory().value[valueIndex - 1];

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			v = valueList((Series) sourceSeriesList.get(t));

			if (v.count > valueIndex)
				result += v.value[valueIndex];
		}

		return result;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCumulative");
	}

}
