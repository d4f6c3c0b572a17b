/*
 * PVO function: MACD with two hooks overridden, so the same slow and fast averages run over the
 * source's own values and each point becomes a percentage of the slow one.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * PVO function, the percentage volume oscillator: at every point of a volume source, the fast
 * exponential average (period2, default 12) minus the slow one (period, default 26), as a
 * percentage of the slow one. A zero slow average gives 0.
 */
public class PVO extends MACD {
	private static final long serialVersionUID = 1L;

	public PVO() {
		this(null);
	}

	public PVO(IBaseChart c) {
		super(c);
	}

	@Override
	protected double calculateValue(double fast, double slow) {
		// Fast 110 and slow 100 give 100 * 10 / 100 = 10.
		return (slow == 0) ? 0 : 100.0 * (fast - slow) / slow;
	}

	/**
	 * Averages the source's own values (the volumes), also for an OHLC source.
	 */
	@Override
	protected ValueList sourceValues(Series source) {
		return valueList(source);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionPVO");
	}

}
