/*
 * Base for moving functions: doCalculation slides a window of windowPoints values along the source
 * and hands each window's inclusive index range to the subclass's calculate.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Base of the moving functions: one output point per source point from index period - 1 on, each
 * calculated over the period points that end there and placed at that point's X. With period 3
 * and 5 source points, the windows are 0-2, 1-3 and 2-4.
 */
public class Moving extends Function {

	private static final long serialVersionUID = 1L;

	public Moving() {
		this(null);
	}

	public Moving(IBaseChart c) {
		super(c);
		dPeriod = 10;
	}

	/**
	 * A period below 1 falls back to one value for the whole series.
	 */
	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		// The period is a double; it is rounded before use, so every window holds a whole number
		// of points.
		int tmpPeriod = Utils.round(dPeriod);
		int points = windowPoints(tmpPeriod);

		// A source shorter than the window produces no points, since the loop start is already
		// past its end.
		if (tmpPeriod < 1)
			super.doCalculation(source, notMandatorySource);
		else
			for (int t = points - 1; t < source.getCount(); t++)
				addFunctionXY(source.getYMandatory(), notMandatorySource.value[t],
						calculate(source, t - points + 1, t));
	}

	/**
	 * How many points each window of the period takes: the period itself.
	 */
	protected int windowPoints(int period) {
		return period;
	}
}
