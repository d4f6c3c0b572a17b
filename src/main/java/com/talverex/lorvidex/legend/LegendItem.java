/*
 * Holds the state of one legend row as plain mutable fields with getters and setters; nothing here
 * validates or copies the values it is given.
 */
package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.StringAlignment;

/**
 * One drawn legend row: its text columns, where the first column was drawn, its alignment and
 * the symbol rectangle. The legend records them while drawing; with custom items it draws the
 * stored ones instead.
 */
public class LegendItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Pixel position where the first text column was drawn; it stays zero until set.
	 */
	private int left;
	private int top;
	private String fText = "";
	private String fText2 = "";
	private StringAlignment align = StringAlignment.NEAR;
	/**
	 * Each item starts with its own empty rectangle. getSymbolRect returns this object itself, so
	 * changing the returned rectangle changes the item.
	 */
	private Rectangle symbolRect = new Rectangle();

	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = value;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}

	/** Text of the first column. */
	public String getFText() {
		return fText;
	}

	public void setFText(String value) {
		fText = value;
	}

	/** Text of the second column. */
	public String getFText2() {
		return fText2;
	}

	public void setFText2(String value) {
		fText2 = value;
	}

	public StringAlignment getAlign() {
		return align;
	}

	public void setAlign(StringAlignment value) {
		align = value;
	}

	public Rectangle getSymbolRect() {
		return symbolRect;
	}

	public void setSymbolRect(Rectangle value) {
		symbolRect = value;
	}
}
