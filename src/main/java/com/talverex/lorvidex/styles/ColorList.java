/*
 * Keeps an optional colour per point index. Reads outside the list answer Color.EMPTY instead of
 * failing, and writes pad the list up to the index.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.drawing.Color;

/**
 * List of per-point colours of a series. A missing entry (null, or beyond the end) means
 * no colour of its own.
 */
public class ColorList extends ArrayList<Color> {

	private static final long serialVersionUID = 1L;

	public ColorList() {
		super();
	}

	public ColorList(int capacity) {
		super(capacity);
	}

	public int getCount() {
		return size();
	}

	/**
	 * Color.EMPTY for an index without a colour.
	 */
	public Color getColor(int index) {
		if ((index >= 0) && (index < size())) {
			Color c = get(index);
			if (c != null) {
				return c;
			}
		}
		return Color.EMPTY;
	}

	/**
	 * Grows the list with empty entries so that index exists.
	 */
	public void setColor(int index, Color value) {
		// Pads with nulls, which getColor reports as Color.EMPTY. Setting index 5 on a list of 2
		// adds nulls at 2..5, then overwrites index 5.
		while (size() <= index) {
			add(null);
		}
		set(index, value);
	}
}
