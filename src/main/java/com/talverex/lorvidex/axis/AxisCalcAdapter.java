package com.talverex.lorvidex.axis;

/**
 * Resolver shared by axes that have none of their own (Axis.removeAxisCalcResolver). It knows no
 * axis, so every value maps to pixel 0 and every pixel to value 0.
 */
public class AxisCalcAdapter implements AxisCalcResolver, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed 0 whatever the value, including NaN.
	 */
	public int AxisCalcXPosValueDelegate(double value) {
		return 0;
	}

	public int AxisCalcYPosValueDelegate(double value) {
		return 0;
	}

	public double AxisCalcPosPointDelegate(int value) {
		return 0;
	}
}
