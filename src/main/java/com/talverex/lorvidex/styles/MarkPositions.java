/*
 * List of mark positions indexed by point, grown on demand with null gaps; reading an index out of
 * range returns null.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

/**
 * Positions of the marks of a series, one per point index (null where there is none).
 */
public class MarkPositions extends ArrayList<SeriesMarksPosition> {

	private static final long serialVersionUID = 1L;

	public MarkPositions() {
		super();
	}

	public SeriesMarksPosition getPosition(int index) {
		return ((index >= 0) && (index < size())) ? get(index) : null;
	}

	public void setPosition(int index, SeriesMarksPosition value) {
		// Pads with nulls up to index; for example, size 2 and setPosition(4, p) adds three
		// entries and then sets index 4.
		while (size() <= index) {
			add(null);
		}
		set(index, value);
	}
}
