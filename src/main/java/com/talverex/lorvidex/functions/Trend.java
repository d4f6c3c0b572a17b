/*
 * Adds nothing to the fitting: every calculation is inherited from BaseTrend, and this class only
 * passes the chart on and names itself with the FunctionTrend text.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Trend function: the least-squares line of the source points, drawn as two points at the ends of
 * each period (or of the whole series when the period is 0). Points (0,1), (1,3) and (2,5) give
 * the line y = 2x + 1 from (0,1) to (2,5).
 */
public class Trend extends BaseTrend {
	private static final long serialVersionUID = 1L;

	public Trend() {
		this(null);
	}

	public Trend(IBaseChart c) {
		super(c);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionTrend");
	}

}
