/*
 * Holds static numeric helpers; its private constructor keeps it from being created.
 */
package com.talverex.lorvidex.misc;

/**
 * Small numeric helpers.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/** Rounds to the nearest int (halves go up). */
	public static int round(double value) {
		return (int) Math.round(value);
	}
}
