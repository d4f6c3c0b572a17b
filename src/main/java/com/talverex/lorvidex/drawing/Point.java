/*
 * Mutable integer point with public x and y fields, plus a nested pair of doubles; every
 * constructor ends in the (int, int) one, and equality and hashing compare both coordinates.
 */
package com.talverex.lorvidex.drawing;

/**
 * Point of integer coordinates.
 */
public class Point implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public Point() {
		this(0, 0);
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Rounds x and y to the nearest integer (touch coordinates come as floats).
	 */
	public Point(float x, float y) {
		// Math.round on a float rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
		this(Math.round(x), Math.round(y));
	}

	public Point(Point p) {
		this(p.x, p.y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int value) {
		x = value;
	}

	public void setY(int value) {
		y = value;
	}

	/** Copies the coordinates of p. */
	public void set(Point p) {
		x = p.x;
		y = p.y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(int x, int y) {
		set(x, y);
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * The copy is made with the constructor rather than Object.clone, so no
	 * CloneNotSupportedException has to be handled.
	 */
	public Object clone() {
		return new Point(x, y);
	}

	public boolean equals(Object o) {
		return (o instanceof Point) && (((Point) o).x == x) && (((Point) o).y == y);
	}

	/**
	 * Points that are equal always get equal hashes, because both methods use only x and y; for
	 * example (1, 2) hashes to 31 + 2 = 33.
	 */
	public int hashCode() {
		return x * 31 + y;
	}

	public String toString() {
		return "Point[x=" + x + ",y=" + y + "]";
	}

	/**
	 * Pair of doubles (for example the minimum and maximum of an axis zoom range).
	 */
	public static class Double implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		public double x;
		public double y;

		public Double() {
		}

		public Double(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public String toString() {
			return "Point.Double[x=" + x + ",y=" + y + "]";
		}
	}
}
