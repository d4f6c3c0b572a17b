/*
 * Turns the shared bar code on its side. It switches the axes and maps the width percent onto the
 * bar size percent. The end X comes from the bar's end value and the top Y from the bar start
 * position. The axis ranges come from the bar value and bar position helpers of the base class, so
 * X shows the values and Y the positions.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Horizontal bars: each point is a bar lying at the vertical axis position of its Y value,
 * from the origin (zero by default) right or left to its X value.
 * Bars of several HorizBar series share each position as MultiBars says.
 */
public class HorizBar extends CustomBar {

	private static final long serialVersionUID = 1L;

	public HorizBar() {
		this(null);
	}

	public HorizBar(IBaseChart c) {
		super(c);
		setHorizontal();
	}

	protected boolean isHorizontalBar() {
		return true;
	}

	/** Percent of the space between two Y positions taken by the bars. */
	public int getBarHeightPercent() {
		return getBarSizePercent();
	}

	public void setBarHeightPercent(int value) {
		setBarSizePercent(value);
	}

	/** Pixel X of the end (right, for positive values) of the bar of valueIndex. */
	public int calcXPos(int valueIndex) {
		// The end value is turned into a pixel on the value axis, so negative values end to the
		// left of the origin.
		return valuePos(getEndValue(valueIndex));
	}

	/**
	 * Pixel Y of the top edge of the bar of valueIndex. Also called with valueIndex == getCount()
	 * (DashboardServerStatus places captions above the bars), so it reads the position list
	 * directly and does not compute any value.
	 */
	public int calcYPos(int valueIndex) {
		// The bar size is worked out on first use when it is still zero and a chart is set.
		// Without a chart the current size is used as it is.
		if ((iBarSize == 0) && (chart != null)) {
			calcBarSize();
		}
		return barStartPos(valueIndex);
	}

	public double getMinXValue() {
		return minBarValue();
	}

	public double getMaxXValue() {
		return maxBarValue();
	}

	public double getMinYValue() {
		return minBarPosition();
	}

	public double getMaxYValue() {
		return maxBarPosition();
	}

	public String getDescription() {
		return Language.getString("GalleryHorizBar");
	}
}
