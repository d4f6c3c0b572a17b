/*
 * Builds the eight corners of a truncated pyramid from r and the depth and inset fields, then
 * paints its six faces as 3D polygons. All five fields must be set before draw, and r must not be
 * null.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.Rectangle;

/**
 * Helper of Graphics3D.pyramidTrunc: a truncated pyramid standing on the bottom of r. The base
 * spans r horizontally and startZ..endZ in depth; the top face, at r's top, is inset by truncX
 * on the left and right and by truncZ at the front and back.
 */
public class InternalPyramidTrunc {

	public Rectangle r;
	public int startZ;
	public int endZ;
	public int truncX;
	public int truncZ;

	/**
	 * Draws the faces with g's pen and brush, farthest first: back, bottom, left, right, top and
	 * front.
	 */
	public void draw(Graphics3D g) {
		int left = r.x, right = r.getRight(), top = r.y, bottom = r.getBottom();
		// Example: r from x 0 to 100 with truncX 20 gives a top face from 20 to 80. If truncX
		// passes half the width, the top edges cross and topLeft lies right of topRight.
		int topLeft = left + truncX, topRight = right - truncX;
		// The same inset in depth: startZ 0, endZ 50 and truncZ 10 give a top face from z 10 to
		// 40.
		int topStart = startZ + truncZ, topEnd = endZ - truncZ;

		Point3D b0 = new Point3D(left, bottom, startZ); // base, front left
		Point3D b1 = new Point3D(right, bottom, startZ); // base, front right
		Point3D b2 = new Point3D(right, bottom, endZ); // base, back right
		Point3D b3 = new Point3D(left, bottom, endZ); // base, back left
		Point3D t0 = new Point3D(topLeft, top, topStart); // top, front left
		Point3D t1 = new Point3D(topRight, top, topStart); // top, front right
		Point3D t2 = new Point3D(topRight, top, topEnd); // top, back right
		Point3D t3 = new Point3D(topLeft, top, topEnd); // top, back left

		// Painting in this order lets nearer faces cover farther ones without any depth test.
		g.polygon(new Point3D[] { b3, b2, t2, t3 }); // back
		g.polygon(new Point3D[] { b0, b1, b2, b3 }); // bottom
		g.polygon(new Point3D[] { b0, b3, t3, t0 }); // left
		g.polygon(new Point3D[] { b1, b2, t2, t1 }); // right
		g.polygon(new Point3D[] { t0, t1, t2, t3 }); // top
		g.polygon(new Point3D[] { b0, b1, t1, t0 }); // front
	}
}
