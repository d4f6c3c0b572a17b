/*
 * ManySeries subclass whose own parts are the subtraction in calculateValue and its description
 * text.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;

public class Subtract extends ManySeries {
	private static final long serialVersionUID = 1L;

	@Override
	protected double calculateValue(double result, double value) {
		// Each later value is taken away from the first, so 10, 3 and 2 give 5.
		return result - value;
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionSubtract");
	}

}
