/*
 * Ordered list of sub-style titles; each createSubChart call appends one and returns its position,
 * so titles added in turn get indexes 0, 1, 2 and so on.
 */
package com.talverex.lorvidex.editors.gallery;

import java.util.ArrayList;

/**
 * The series gallery of the chart editor, reduced to what the series types call: the list of
 * sub-styles ("sub charts") a series type offers. A series adds its sub-styles in
 * Series.createSubGallery; the position of each one is the index later passed to
 * Series.setSubGallery (0 is "Normal").
 */
public class Gallery {

	private final ArrayList<String> subCharts = new ArrayList<String>();

	public Gallery() {
	}

	/**
	 * Adds a sub-style with the given title and returns its index.
	 */
	public int createSubChart(String title) {
		subCharts.add(title);
		return subCharts.size() - 1;
	}
}
