/*
 * Mutable width and height with public fields, which the getters return directly. The no-argument
 * constructor leaves both at 0.
 */
package com.talverex.lorvidex;

/**
 * Width and height pair.
 */
public class Dimension implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
