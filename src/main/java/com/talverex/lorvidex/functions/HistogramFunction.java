/*
 * Histogram function over one source: doCalculation finds the value range, counts values per
 * equal-width bin in a single pass, then emits one point per bin at its centre. setNumBins clamps
 * the bin count and recalculates.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Histogram function: splits the range from the smallest to the largest source value into
 * numBins equal bins and outputs, for each bin, the number of values in it, at the bin's middle.
 * A value on a boundary goes to the upper bin, and the largest value to the last bin. Values 1, 2,
 * 2, 3, 5 with 2 bins (1-3 and 3-5) give 3 at X 2 and 2 at X 4. When all values are equal, one
 * point holds the whole count at that value.
 */
public class HistogramFunction extends Function {
	private static final long serialVersionUID = 1L;

	private int numBins = 10;

	public HistogramFunction() {
		this(null);
	}

	public HistogramFunction(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
	}

	public int getNumBins() {
		return numBins;
	}

	public void setNumBins(int value) {
		if (numBins != value) {
			// Values below 1 are stored as 1, so the width never divides by zero bins; setting 0
			// or -5 gives 1 bin.
			numBins = Math.max(1, value);
			recalculate();
		}
	}

	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		ValueList v = valueList(source);

		double min = v.getMinimum();
		double max = v.getMaximum();

		// Equal values would give a zero width and divide by zero below, so they become one point.
		if (max == min) {
			addFunctionXY(source.getYMandatory(), min, v.count);
			return;
		}

		double width = (max - min) / numBins;
		int[] counts = new int[numBins];

		for (int t = 0; t < v.count; t++) {
			// Truncation puts a boundary value in the upper bin; the maximum gives bin numBins,
			// which the clamp below moves to the last bin.
			int bin = (int) ((v.value[t] - min) / width);
			counts[Math.min(Math.max(bin, 0), numBins - 1)]++;
		}

		for (int t = 0; t < numBins; t++)
			addFunctionXY(source.getYMandatory(), min + (t + 0.5) * width, counts[t]);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionHistogram");
	}

}
