/*
 * Mutable integer x, y and z with public fields; the no-argument constructor leaves the point at
 * 0,0,0.
 */
package com.talverex.lorvidex;

/**
 * Point of integer coordinates in 3D: x,y on screen and z in depth.
 */
public class Point3D implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int z;

	public Point3D() {
	}

	public Point3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
