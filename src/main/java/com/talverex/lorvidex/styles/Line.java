/*
 * Line series that only adds its gallery description; the joining of points and the optional
 * pointers come from Custom.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Series that joins its points with a line, with optional pointers at the points.
 */
public class Line extends Custom {

	private static final long serialVersionUID = 1L;

	public Line() {
		this(null);
	}

	public Line(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryLine");
	}
}
