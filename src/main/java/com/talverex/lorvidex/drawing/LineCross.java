/*
 * Mutable holder for two results at once: the crossing point, written into the PointDouble created
 * with the object, and the flag.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.PointDouble;

/**
 * Result of Graphics3D.crossingLines: where the two lines cross and whether the segments do.
 */
public class LineCross {

	public PointDouble cross = new PointDouble();
	public boolean result;
}
