/*
 * List of per-point mark formats tied to a SeriesMarks. getItem returns null for missing or
 * out-of-range indexes, so the shared format is used there.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.TextShape;

/**
 * Marks formatted one by one: the item of a point index, when present, is drawn instead of
 * the shared SeriesMarks format.
 */
public class MarksItems extends ArrayList<TextShape> {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized and is null after deserialization until assigned again.
	 */
	protected transient SeriesMarks marks;

	/**
	 * True while custom items are being loaded, so clearing the marks keeps them.
	 */
	public boolean iLoadingCustom;

	public MarksItems(SeriesMarks marks) {
		super();
		this.marks = marks;
	}

	/**
	 * The item of the point at index, or null.
	 */
	public TextShape getItem(int index) {
		return ((index >= 0) && (index < size())) ? get(index) : null;
	}
}
