/*
 * Mutable holder reused for each point: the caller sets g, the angle, z and x,y, then calls calc.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Helper of Graphics3D.arrow: x,y are coordinates in the frame turned by the arrow's angle
 * (sinA, cosA), where the arrow lies along the x axis; calc() turns them back to the screen and
 * projects them at depth z.
 */
public class ArrowPoint {

	public int z;
	public Graphics3D g;
	public double sinA;
	public double cosA;
	public double x;
	public double y;

	/**
	 * The screen point of x,y: rotated back by the arrow angle, rounded, and projected at z.
	 */
	public Point calc() {
		// Inverse rotation: with sinA 1 and cosA 0 (90 degrees), x 10, y 0 becomes screen (0, -10)
		// before projection.
		return g.calc3DPoint((int) Math.round(x * cosA + y * sinA),
				(int) Math.round(-x * sinA + y * cosA), z);
	}
}
