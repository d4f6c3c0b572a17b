/*
 * Checked exception that carries only a message, for a chart property set to a value it cannot
 * take.
 */
package com.talverex.lorvidex;

/**
 * Error raised when a chart property is given a value it cannot take.
 */
public class ChartException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChartException(String message) {
		super(message);
	}
}
