/*
 * Line whose constructor turns the inherited pointer on as circles, so every joined point shows a
 * circle marker by default.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * A Line with a pointer drawn at each of its points.
 */
public class LinePoint extends Line {

	private static final long serialVersionUID = 1L;

	public LinePoint() {
		this(null);
	}

	public LinePoint(IBaseChart c) {
		super(c);
		getPointer().setVisible(true);
		getPointer().setStyle(PointerStyle.CIRCLE);
	}

	public String getDescription() {
		return Language.getString("GalleryLinePoint");
	}
}
