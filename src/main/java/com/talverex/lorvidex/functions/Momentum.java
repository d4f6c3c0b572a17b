/*
 * Momentum function: a Moving subclass whose windows take one point more than the period, so
 * calculate can subtract each window's first value from its last.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Momentum function: each value minus the value period points before it. With period 2, values 1,
 * 4, 2, 8 give 1 and 4, at the X of the third and fourth points.
 */
public class Momentum extends Moving {
	private static final long serialVersionUID = 1L;

	public Momentum() {
		this(null);
	}

	public Momentum(IBaseChart c) {
		super(c);
	}

	/**
	 * Each window holds the period changes that end at its last point: one point more.
	 */
	@Override
	protected int windowPoints(int period) {
		// With period 2 the window is 3 points, so the first output comes at index 2, since Moving
		// starts at windowPoints - 1.
		return period + 1;
	}

	/**
	 * The value at lastIndex minus the value at firstIndex; -1 compares the last and first points.
	 */
	@Override
	public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
		ValueList v = valueList(sourceSeries);

		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = v.count - 1;
		}

		// Only the window's two ends are read; the points between play no part.
		return v.value[lastIndex] - v.value[firstIndex];
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionMomentum");
	}

}
