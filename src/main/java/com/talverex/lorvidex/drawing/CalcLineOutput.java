/*
 * Plain holder of a line's slope, intercept and orientation, filled by a line calculation and read
 * field by field.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.LineOrientation;

/**
 * Result of Graphics3D.calcLineParameters: for HORIZONTAL, y = slope * x + intercept; for
 * VERTICAL, x = slope * y + intercept; POINT when both points are equal.
 */
public class CalcLineOutput {

	public double slope;
	public double intercept;
	public LineOrientation orientation;
}
