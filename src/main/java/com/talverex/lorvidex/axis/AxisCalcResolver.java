package com.talverex.lorvidex.axis;

/**
 * Converts between axis values and screen pixels. Each axis installs its own resolver (see
 * Axis.setCalcPosValue); an application may replace it to map values differently.
 */
public interface AxisCalcResolver {

	/** Pixel x of a value on a horizontal axis. */
	public int AxisCalcXPosValueDelegate(double value);

	/** Pixel y of a value on a vertical axis. */
	public int AxisCalcYPosValueDelegate(double value);

	/** Value at a pixel position along the axis. */
	public double AxisCalcPosPointDelegate(int value);
}
