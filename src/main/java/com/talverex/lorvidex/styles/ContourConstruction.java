/*
 * Two contour construction modes; each constructor call increments upperBound, so size() reports
 * how many exist.
 */
package com.talverex.lorvidex.styles;

public final class ContourConstruction extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;
	private static int upperBound = 0;	

	public static final ContourConstruction FAST = new ContourConstruction(0); 
	public static final ContourConstruction SEGMENTS = new ContourConstruction(1); 

	private ContourConstruction(int value) {
		super(value);
		upperBound++;
	}

	public static int size() {
		return upperBound;
	}

	/**
	 * Any value other than 0 maps to SEGMENTS, including out-of-range values.
	 */
	public static ContourConstruction fromInt(int value) {
		switch (value) {
		case 0:
			return FAST;
		default:
			return SEGMENTS;
		}
	}
}
