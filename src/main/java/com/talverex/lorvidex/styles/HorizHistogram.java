/*
 * A histogram that only switches its axes; the orientation checks in Histogram then swap positions
 * and values.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * A histogram lying along the vertical axis: the bars reach right from the origin to their X
 * values, at their Y positions.
 */
public class HorizHistogram extends Histogram {

	private static final long serialVersionUID = 1L;

	public HorizHistogram() {
		this(null);
	}

	public HorizHistogram(IBaseChart c) {
		super(c);
		setHorizontal();
	}

	public String getDescription() {
		return Language.getString("GalleryHorizHistogram");
	}
}
