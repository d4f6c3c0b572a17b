/*
 * Supplies the vertical orientation of the shared bar code. It answers false to isHorizontalBar
 * and maps the X and Y position and range calls onto the bar helpers it inherits.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Vertical bars: each point is a bar standing on the horizontal axis position of its X value,
 * from the origin (zero by default) up or down to its Y value.
 * Bars of several Bar series share each position as MultiBars says.
 */
public class Bar extends CustomBar {

	private static final long serialVersionUID = 1L;

	public Bar() {
		this(null);
	}

	public Bar(IBaseChart c) {
		super(c);
	}

	protected boolean isHorizontalBar() {
		return false;
	}

	/** Percent of the space between two X positions taken by the bars. */
	public int getBarWidthPercent() {
		// Bar width and bar size percent are the same setting, so both names read and write one
		// value.
		return getBarSizePercent();
	}

	public void setBarWidthPercent(int value) {
		setBarSizePercent(value);
	}

	/** Pixel X of the left edge of the bar of valueIndex. */
	public int calcXPos(int valueIndex) {
		return barStartPos(valueIndex);
	}

	/** Pixel Y of the end (top, for positive values) of the bar of valueIndex. */
	public int calcYPos(int valueIndex) {
		// The bar's end pixel comes from getEndValue, which subclasses such as Bar3D override to
		// add their offsets.
		return valuePos(getEndValue(valueIndex));
	}

	public double getMinXValue() {
		return minBarPosition();
	}

	public double getMaxXValue() {
		return maxBarPosition();
	}

	public double getMinYValue() {
		return minBarValue();
	}

	public double getMaxYValue() {
		return maxBarValue();
	}

	public String getDescription() {
		return Language.getString("GalleryBar");
	}
}
