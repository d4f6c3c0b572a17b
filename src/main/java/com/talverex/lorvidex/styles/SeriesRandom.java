/*
 * Carries public range fields that callers fill for sample values, plus one Random instance behind
 * Random(), so successive calls on an instance draw from one sequence.
 */
package com.talverex.lorvidex.styles;

/**
 * Ranges for sample values: the X start and step, and the Y span, taken from the axes
 * of the series (or defaults when there is no chart), plus a random generator.
 */
public class SeriesRandom {

	public double tmpX;
	public double StepX;
	public double tmpY;
	public double MinY;
	public double DifY;

	private final java.util.Random random = new java.util.Random();

	/**
	 * Returns a random number in [0, 1).
	 */
	public double Random() {
		return random.nextDouble();
	}
}
