/*
 * Error variant that sets drawBar, so each bar is painted before its error line; it also makes the
 * caps half the bar width and the error pen black instead of each point's colour.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * Bars with an error line and caps over each of them (see Error).
 */
public class ErrorBar extends Error {

	private static final long serialVersionUID = 1L;

	public ErrorBar() {
		this(null);
	}

	public ErrorBar(IBaseChart c) {
		super(c);
		drawBar = true;
		setErrorWidth(50);
		getErrorPen().setColor(Color.BLACK);
	}

	public String getDescription() {
		return Language.getString("GalleryErrorBar");
	}
}
