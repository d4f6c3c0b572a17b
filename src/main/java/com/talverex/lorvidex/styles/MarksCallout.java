/*
 * Callout of series marks that adds a pixel length between the point and the mark box. It is
 * hidden by default.
 */
package com.talverex.lorvidex.styles;

/**
 * The callout of series marks: the arrow from the point to the mark box, with its length.
 */
public class MarksCallout extends Callout {

	private static final long serialVersionUID = 1L;

	private int length;

	public MarksCallout(ISeries s) {
		super(s);
		bVisible = false;
	}

	/**
	 * Distance in pixels between the point and the mark box.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Goes through setIntegerProperty, while setDefaultLength assigns the field directly.
	 */
	public void setLength(int value) {
		length = setIntegerProperty(length, value);
	}

	/**
	 * Sets the length without repainting (initial value).
	 */
	public void setDefaultLength(int value) {
		length = value;
	}
}
