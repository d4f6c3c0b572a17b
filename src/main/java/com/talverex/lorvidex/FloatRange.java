/*
 * Mutable pair of public min and max doubles. The no-argument constructor gives 0,0, and nothing
 * checks that min is at most max.
 */
package com.talverex.lorvidex;

/**
 * A minimum and maximum pair of values.
 */
public class FloatRange implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public double min;
	public double max;

	public FloatRange() {
		this(0, 0);
	}

	public FloatRange(double min, double max) {
		this.min = min;
		this.max = max;
	}
}
