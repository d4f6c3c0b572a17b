/*
 * Correlation function built on BaseTrend: calculate defers to the inherited coefficient helper
 * for one source, while calculateMany computes a Pearson coefficient of two sources in one pass of
 * running sums. calculatePeriod and calculateAllPoints turn these results into output points, one
 * per period or a flat line across the X range.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Correlation function: the correlation coefficient between the X and Y values of the source, one
 * value per period, or a flat line for the whole series when the period is 0. Points on a rising
 * straight line give 1, on a falling one -1.
 */
public class Correlation extends BaseTrend {
	private static final long serialVersionUID = 1L;

	public Correlation() {
		this(null);
	}

	public Correlation(IBaseChart c) {
		super(c);
	}

	@Override
	public double calculate(Series s, int firstIndex, int lastIndex) {
		return coefficient(s, firstIndex, lastIndex);
	}

	/**
	 * Correlation coefficient between the first two sources over their points 0 to valueIndex, so
	 * the last point gives the coefficient of the whole series. Fewer than two points give 1.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {
		// With fewer than two sources there is nothing to pair, so 1 is returned.
		if (sourceSeriesList.size() < 2)
			return 1;

		ValueList a = valueList((Series) sourceSeriesList.get(0));
		ValueList b = valueList((Series) sourceSeriesList.get(1));

		// Only indexes both lists have are used: valueIndex 9 with lists of 5 and 8 values gives n
		// = 5.
		int n = Math.min(valueIndex + 1, Math.min(a.count, b.count));

		double sumX = 0, sumY = 0, sumXY = 0, sumX2 = 0, sumY2 = 0;

		for (int t = 0; t < n; t++) {
			double x = a.value[t];
			double y = b.value[t];

			sumX += x;
			sumY += y;
			sumXY += x * y;
			sumX2 += x * x;
			sumY2 += y * y;
		}

		// Returning here keeps the sums from being divided by n when n is 0.
		if (n < 2)
			return 1;

		// For (1,2), (2,4), (3,6): tNum = 28 - 6 * 12 / 3 = 4 and tDen = sqrt((14 - 12) * (56 -
		// 48)) = 4, giving 1.
		double tNum = sumXY - ((sumX * sumY) / n);
		double tDen = Math.sqrt((sumX2 - ((sumX * sumX) / n)) * (sumY2 - ((sumY * sumY) / n)));

		// A zero denominator means one side never varies (all X equal, for example), and such
		// input is reported as 1.
		return (tDen == 0) ? 1 : (tNum / tDen);
	}

	/**
	 * One coefficient per period, not the two ends of a line as for Trend.
	 */
	@Override
	protected void calculatePeriod(Series source, double tmpX, int firstIndex, int lastIndex) {
		// The point goes at tmpX, the X the caller chose for this period, with the coefficient as
		// its value.
		addFunctionXY(source.getYMandatory(), tmpX, calculate(source, firstIndex, lastIndex));
	}

	/**
	 * The whole-series coefficient as a flat line at the minimum and maximum X, or as one point in
	 * the middle when the output series allows a single point.
	 */
	@Override
	protected void calculateAllPoints(Series source, ValueList notMandatorySource) {
		double tmpY = calculate(source, -1, -1);

		// With X values from 2 to 10, the two ends sit at 2 and 10, or the single point at 6.
		if (!getSeries().getAllowSinglePoint()) {
			addFunctionXY(source.getYMandatory(), notMandatorySource.getMinimum(), tmpY);
			addFunctionXY(source.getYMandatory(), notMandatorySource.getMaximum(), tmpY);
		} else
			addFunctionXY(source.getYMandatory(),
					notMandatorySource.getMinimum() + 0.5 * notMandatorySource.getRange(), tmpY);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCorrelation");
	}

}
