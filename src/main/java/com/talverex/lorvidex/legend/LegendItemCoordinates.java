/*
 * Carries one item's drawing position as an immutable value. A resolver that wants to move an item
 * must return a new instance, for example new LegendItemCoordinates(i, x + 10, y, xColor + 10)
 * shifts both text and symbol right.
 */
package com.talverex.lorvidex.legend;

/**
 * Where one legend item is drawn: x and y of its text and x of its symbol.
 */
public class LegendItemCoordinates {

	private int index;
	private int x;
	private int y;
	private int xColor;

	public LegendItemCoordinates(int index, int x, int y, int xColor) {
		this.index = index;
		this.x = x;
		this.y = y;
		this.xColor = xColor;
	}

	/** Index of the item (series or value index). */
	public int getIndex() {
		return index;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getXColor() {
		return xColor;
	}
}
