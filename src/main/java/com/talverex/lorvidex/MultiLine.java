/*
 * Mutable result holder with public fields width and count; the no-argument constructor starts
 * both at 0.
 */
package com.talverex.lorvidex;

/**
 * Size of a text of one or more lines: the widest line in pixels and the number of lines.
 */
public class MultiLine {

	public int width;
	public int count;

	public MultiLine() {
		this(0, 0);
	}

	public MultiLine(int width, int count) {
		this.width = width;
		this.count = count;
	}
}
