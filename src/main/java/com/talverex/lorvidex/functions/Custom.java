/*
 * Generates numPoints points without any source series. It starts at startX and steps x by the
 * period, asking the YCalculator for each y value. The output series is cleared and rebuilt on
 * each call.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

import java.util.ArrayList;

public class Custom extends Function {
	private static final long serialVersionUID = 1L;

	private int numPoints = 100;

	public interface YCalculator {
		public double calculate(Custom function, double xValue);
	}

	private YCalculator yCalculator;
	private double startX;
	/**
	 * Current x while points are generated, reset to startX at the start of each run.
	 */
	public double x;

	public Custom() {
		this(null);
	}

	public Custom(IBaseChart c) {
		super(c);
		noSourceRequired = true;
		dPeriod = 1; // used as Step
	}

	public int getNumPoints() {
		return numPoints;
	}

	public void setNumPoints(int value) {
		numPoints = value;
	}

	public YCalculator getYCalculator() {
		return yCalculator;
	}

	public void setYCalculator(YCalculator value) {
		yCalculator = value;
	}

	public double getStartX() {
		return startX;
	}

	public void setStartX(double value) {
		startX = value;
	}

	@Override
	public void addPoints(ArrayList source) {
		if (!updating) {
			this.getSeries().clear();
			x = startX;

			double y = 0;

			for (int t = 1; t <= numPoints; t++) {
				// Without a calculator, every y stays 0.
				if (yCalculator != null)
					y = yCalculator.calculate(this, x);

				// When the series is not Y-mandatory, the pair is swapped so the calculated value
				// goes on the mandatory axis.
				if (this.getSeries().getYMandatory()) {
					getSeries().add(x, y);
				} else {
					getSeries().add(y, x);
				}

				// startX 0, period 0.5 and numPoints 3 give x values 0, 0.5 and 1.
				x += getPeriod();
			}
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCustom");
	}

}
