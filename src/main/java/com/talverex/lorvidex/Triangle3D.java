/*
 * Three public corner points. Each starts as its own new Point3D unless the constructor is given
 * points.
 */
package com.talverex.lorvidex;

/**
 * Triangle of three 3D points.
 */
public class Triangle3D {

	public Point3D p0 = new Point3D();
	public Point3D p1 = new Point3D();
	public Point3D p2 = new Point3D();

	public Triangle3D() {
	}

	/**
	 * Stores the given points themselves, so later changes to them show in the triangle.
	 */
	public Triangle3D(Point3D p0, Point3D p1, Point3D p2) {
		this.p0 = p0;
		this.p1 = p1;
		this.p2 = p2;
	}
}
