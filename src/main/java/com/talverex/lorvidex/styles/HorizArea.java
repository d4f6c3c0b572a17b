/*
 * Turns an area series on its side: setHorizontal switches the axes, isHorizontalArea reports the
 * orientation, and the sample values put one value in each row.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * An Area lying on its side: points go up the vertical axis (Y) and the values (X) along the
 * horizontal one; the space between the line and the left base is filled.
 */
public class HorizArea extends Area {

	private static final long serialVersionUID = 1L;

	public HorizArea() {
		this(null);
	}

	public HorizArea(IBaseChart c) {
		super(c);
		setHorizontal();
	}

	protected boolean isHorizontalArea() {
		return true;
	}

	/** Random walk of values, one per row 0, 1, 2... */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		double v = r.MinY + r.DifY * r.Random();
		for (int t = 0; t < numValues; t++) {
			// The value goes in first and the row second, so the rows count up the vertical axis.
			add(Math.round(v), t);
			// The walk moves by up to a quarter of the range per row. abs keeps it at zero or
			// above.
			v = Math.abs(v + r.DifY * (r.Random() - 0.5) * 0.5);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryHorizArea");
	}
}
