/*
 * Supplies the division step used by ManySeries.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;

public class Divide extends ManySeries {
	private static final long serialVersionUID = 1L;

	/**
	 * A zero divisor returns result unchanged, so 6 with 0 stays 6.
	 */
	@Override
	protected double calculateValue(double result, double value) {
		return value == 0 ? result : result / value;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionDivide");
	}

}
