/*
 * Adapts a series pointer for gauge parts. The gradient and the colour both go through to the
 * brush, so setColor changes the fill and not any other pointer setting.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;

/**
 * A part of a gauge (hand, centre, ticks): a pointer whose sizes are the part's width
 * (horizontal size) and length (vertical size), filled with its brush colour or gradient.
 */
public class GaugeSeriesPointer extends SeriesPointer {

	private static final long serialVersionUID = 1L;

	public GaugeSeriesPointer(IBaseChart c, ISeries s) {
		super(c, s);
	}

	public Gradient getGradient() {
		return getBrush().getGradient();
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
	}
}
