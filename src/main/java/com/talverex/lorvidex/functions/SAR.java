/*
 * Computes the parabolic SAR in one forward pass over the bars, carrying the trend direction,
 * stop, extreme point and factor from bar to bar in local variables. The two factor fields are
 * read only when doCalculation runs. Their setters call recalculate only when the value actually
 * changes.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * SAR function, parabolic stop and reverse, from the highs and lows of an OHLC source (any other
 * source uses its values for both).
 * <p>
 * The trend starts rising when the second bar's high plus low is not below the first one's,
 * falling otherwise; the stop starts at the first bar's low (rising) or high (falling), and the
 * extreme point at its high (rising) or low (falling). At each later bar the stop moves by the
 * acceleration factor times the distance to the extreme point, without passing the previous
 * two bars' lows (rising) or highs (falling). A bar that crosses the stop reverses the trend: the
 * stop becomes the extreme point, the extreme point the bar's low or high, and the factor starts
 * again. A new extreme point raises the factor by one step, up to the maximum. One output point
 * per bar from the second one, at its X.
 */
public class SAR extends Function {
	private static final long serialVersionUID = 1L;

	private double accelerationFactor = 0.02;
	private double maxAccelerationFactor = 0.2;

	public SAR() {
		this(null);
	}

	public SAR(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
		HideSourceList = true;
	}

	/**
	 * Starting factor and the step added at each new extreme point (default 0.02).
	 */
	public double getAccelerationFactor() {
		return accelerationFactor;
	}

	public void setAccelerationFactor(double value) {
		if (accelerationFactor != value) {
			accelerationFactor = value;
			recalculate();
		}
	}

	/**
	 * Largest factor (default 0.2).
	 */
	public double getMaxAccelerationFactor() {
		return maxAccelerationFactor;
	}

	public void setMaxAccelerationFactor(double value) {
		if (maxAccelerationFactor != value) {
			maxAccelerationFactor = value;
			recalculate();
		}
	}

	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		ValueList highs = valueList(source);
		ValueList lows = highs;

		if (source instanceof OHLC) {
			highs = ((OHLC) source).getHighValues();
			lows = ((OHLC) source).getLowValues();
		}

		int n = source.getCount();

		// The starting trend compares bars 0 and 1, so fewer than two bars give no output.
		if (n < 2)
			return;

		// Highs 10, 12 and lows 8, 9 give 21 >= 18, so the trend is rising, with the stop at 8 and
		// the extreme at 10; equal sums also count as rising.
		boolean rising = (highs.value[1] + lows.value[1]) >= (highs.value[0] + lows.value[0]);

		double sar = rising ? lows.value[0] : highs.value[0];
		double extreme = rising ? highs.value[0] : lows.value[0];
		double factor = accelerationFactor;

		for (int t = 1; t < n; t++) {
			// Stop 8, extreme 10 and factor 0.02 give 8 + 0.02 * 2 = 8.04.
			sar = sar + factor * (extreme - sar);

			if (rising) {
				// The clamp comes before the crossing test, so the test sees the limited stop.
				sar = Math.min(sar, lows.value[t - 1]);
				// At t = 1 there is no bar t - 2.
				if (t > 1)
					sar = Math.min(sar, lows.value[t - 2]);

				if (lows.value[t] < sar) {
					rising = false;
					// The stop set on a reversal is output for this bar without the previous-bars
					// clamp, which applies from the next bar on.
					sar = extreme;
					extreme = lows.value[t];
					factor = accelerationFactor;
				} else
				if (highs.value[t] > extreme) {
					extreme = highs.value[t];
					// With the defaults the factor grows to 0.04, 0.06 and so on, and stays at
					// 0.2.
					factor = Math.min(factor + accelerationFactor, maxAccelerationFactor);
				}
			} else {
				sar = Math.max(sar, highs.value[t - 1]);
				if (t > 1)
					sar = Math.max(sar, highs.value[t - 2]);

				if (highs.value[t] > sar) {
					rising = true;
					sar = extreme;
					extreme = highs.value[t];
					factor = accelerationFactor;
				} else
				if (lows.value[t] < extreme) {
					extreme = lows.value[t];
					factor = Math.min(factor + accelerationFactor, maxAccelerationFactor);
				}
			}

			// Bar 0 gets no point; each stop is placed at its own bar's X.
			addFunctionXY(source.getYMandatory(), notMandatorySource.value[t], sar);
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionSAR");
	}

}
