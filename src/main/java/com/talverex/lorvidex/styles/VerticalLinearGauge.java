/*
 * Differs from LinearGauge only by answering true to isVertical, which switches the inherited
 * gauge to its upright form; all scale and hand drawing stays in the base class.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Linear gauge standing up: the scale runs from the minimum (bottom) to the maximum (top),
 * with the ticks and labels on the right of the track; the hand fills it upwards.
 */
public class VerticalLinearGauge extends LinearGauge {

	private static final long serialVersionUID = 1L;

	public VerticalLinearGauge() {
		this(null);
	}

	public VerticalLinearGauge(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryVerticalLinearGauge");
	}

	protected boolean isVertical() {
		// Always true; this is the only behaviour this class changes.
		return true;
	}
}
