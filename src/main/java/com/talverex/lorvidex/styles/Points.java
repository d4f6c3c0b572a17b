/*
 * A series that shows a pointer at each X,Y point, because the constructor makes the inherited
 * pointer visible; it adds only its gallery description.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Series that draws a pointer at each X,Y point.
 */
public class Points extends CustomPoint {

	private static final long serialVersionUID = 1L;

	public Points() {
		this(null);
	}

	public Points(IBaseChart c) {
		super(c);
		point.setVisible(true);
	}

	public String getDescription() {
		return Language.getString("GalleryPoint");
	}
}
