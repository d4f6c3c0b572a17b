/*
 * A box plot that only switches its axes, so the whole layout and drawing come from Box.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * A box plot lying along the horizontal axis: the samples are X values, the box stands at
 * getPosition() of the vertical axis.
 */
public class HorizBox extends Box {

	private static final long serialVersionUID = 1L;

	public HorizBox() {
		this(null);
	}

	public HorizBox(IBaseChart c) {
		super(c);
		setHorizontal();
	}

	public String getDescription() {
		return Language.getString("GalleryHorizBox");
	}
}
