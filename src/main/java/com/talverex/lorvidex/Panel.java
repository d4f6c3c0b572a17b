/*
 * Chart background: a Shape whose constructor sets its defaults (no border pen, white brush,
 * visible gradient), plus four margins and their unit. Each margin setter passes the old and new
 * values to the inherited setDoubleProperty and stores what it returns.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;

/**
 * Background of the whole chart, with the margins left between its edges and the chart's
 * contents (in percent of the chart size, or in pixels).
 */
public class Panel extends Shape {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults are 3 on the left and right and 4 at the top and bottom, read as percents because
	 * marginUnits starts at PERCENT.
	 */
	private double marginLeft = 3;
	private double marginTop = 4;
	private double marginRight = 3;
	private double marginBottom = 4;
	private PanelMarginUnits marginUnits = PanelMarginUnits.PERCENT;

	public Panel(IBaseChart c) {
		super(c);
		getPen().setDefaultVisible(false);
		getBrush().setDefaultColor(Color.WHITE);
		// A soft vertical fade from white to light grey.
		Gradient gradient = getGradient();
		gradient.setStartColor(Color.WHITE);
		gradient.setEndColor(Color.fromArgb(224, 224, 224));
		gradient.setVisible(true);
	}

	public double getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(double value) {
		marginLeft = setDoubleProperty(marginLeft, value);
	}

	public double getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(double value) {
		marginTop = setDoubleProperty(marginTop, value);
	}

	public double getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(double value) {
		marginRight = setDoubleProperty(marginRight, value);
	}

	public double getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(double value) {
		marginBottom = setDoubleProperty(marginBottom, value);
	}

	/** Whether the margins are percents of the chart size or pixels. */
	public PanelMarginUnits getMarginUnits() {
		return marginUnits;
	}

	public void setMarginUnits(PanelMarginUnits value) {
		// Only a real change calls invalidate, so setting the same unit again does nothing.
		if (marginUnits != value) {
			marginUnits = value;
			invalidate();
		}
	}
}
