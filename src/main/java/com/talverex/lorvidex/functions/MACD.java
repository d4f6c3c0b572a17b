/*
 * MACD function over one source: doCalculation picks the values to average, builds a slow and a
 * fast exponential average across all points with expAverages, then outputs calculateValue of the
 * two at each point's X. sourceValues and calculateValue are the hooks PVO overrides to average
 * volumes and give a percentage.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * MACD function: at every source point, the exponential average over period2 (fast, default 12)
 * minus the exponential average over period (slow, default 26). Each average starts at the first
 * value and then moves by 2 / (period + 1) of the distance to each new value, as ExpMovAverage
 * does. An OHLC source uses its close values.
 */
public class MACD extends Function {
	private static final long serialVersionUID = 1L;

	private double period2;

	public MACD() {
		this(null);
	}

	public MACD(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
		dPeriod = 26;
		period2 = 12;
	}

	/**
	 * Period of the fast exponential average.
	 */
	public double getPeriod2() {
		return period2;
	}

	public void setPeriod2(double value) {
		if (period2 != value) {
			period2 = value;
			recalculate();
		}
	}

	/**
	 * Exponential average of the first count values of v, one entry per value.
	 */
	static double[] expAverages(ValueList v, int count, double period) {
		double[] result = new double[count];
		// The smoothing weight: period 12 gives 2 / 13, about 0.154, and period 26 gives 2 / 27,
		// about 0.074.
		double tmp = 2.0 / (period + 1.0);

		if (count > 0)
			result[0] = v.value[0];

		for (int t = 1; t < count; t++)
			result[t] = (v.value[t] * tmp) + (result[t - 1] * (1.0 - tmp));

		return result;
	}

	/**
	 * The output value from the fast and slow averages at one point.
	 */
	protected double calculateValue(double fast, double slow) {
		return fast - slow;
	}

	/**
	 * The values averaged: the closes of an OHLC source, else the source's values.
	 */
	protected ValueList sourceValues(Series source) {
		return (source instanceof OHLC) ? ((OHLC) source).getCloseValues() : valueList(source);
	}

	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		ValueList v = sourceValues(source);

		// The count comes from the source, so the value list read must hold at least that many
		// entries.
		int n = source.getCount();

		double[] slow = expAverages(v, n, getPeriod());
		double[] fast = expAverages(v, n, getPeriod2());

		for (int t = 0; t < n; t++)
			addFunctionXY(source.getYMandatory(), notMandatorySource.value[t],
					calculateValue(fast[t], slow[t]));
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionMACD");
	}

}
