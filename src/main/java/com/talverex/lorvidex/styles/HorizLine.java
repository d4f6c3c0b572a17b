/*
 * A line series with switched axes, and sample values that are one random walk value per row.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * A Line drawn against the vertical axis: the points go up the vertical axis in Y order and
 * their values (X) are read on the horizontal axis.
 */
public class HorizLine extends Line {

	private static final long serialVersionUID = 1L;

	public HorizLine() {
		this(null);
	}

	public HorizLine(IBaseChart c) {
		super(c);
		setHorizontal();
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
		return Language.getString("GalleryHorizLine");
	}
}
