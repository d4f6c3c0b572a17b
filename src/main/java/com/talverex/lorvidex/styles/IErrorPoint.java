/*
 * Plain holder with public fields that callers fill in directly. It has no checks, so the sizes
 * can be any integers.
 */
package com.talverex.lorvidex.styles;

/**
 * The point an error point series is drawing or testing: its screen position, its index and
 * the half sizes, in pixels, of its horizontal and vertical error caps.
 */
public class IErrorPoint implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int XPos;
	public int YPos;
	public int ValueIndex;
	public int ErrorHorizSize;
	public int ErrorVertSize;

	public IErrorPoint() {
	}
}
