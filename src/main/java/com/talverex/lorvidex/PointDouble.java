/*
 * Mutable point with public double coordinates and accessors. It is turned into an integer
 * drawing.Point by rounding, either one point or the leading part of an array.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Point;

/**
 * Point of double coordinates.
 */
public class PointDouble implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public double x;
	public double y;

	public PointDouble() {
	}

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Widens the int coordinates to double without loss.
	 */
	public PointDouble(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double value) {
		x = value;
	}

	public void setY(double value) {
		y = value;
	}

	/** Returns this point rounded to integers. */
	public Point round() {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/**
	 * Returns the first count points of list rounded to integer points.
	 */
	public static Point[] round(PointDouble[] list, int count) {
		Point[] result = new Point[count];
		// count must not exceed list.length and every element before count must be non-null, or
		// the loop throws.
		for (int t = 0; t < count; t++)
			result[t] = list[t].round();
		return result;
	}

	public String toString() {
		return "PointDouble[x=" + x + ",y=" + y + "]";
	}
}
