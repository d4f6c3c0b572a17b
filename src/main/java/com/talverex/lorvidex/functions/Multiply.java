/*
 * Multiply function: a ManySeries whose fold step is the product, so values 2, 3 and 4 give 24.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;

public class Multiply extends ManySeries {
	private static final long serialVersionUID = 1L;

	@Override
	protected double calculateValue(double result, double value) {
		return result * value;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionMultiply");
	}

}
