/*
 * Fixed set of ten values naming the part of a chart a click landed on, from NONE (0) through
 * legend, series, axis, titles and chart rectangle to TOOL (9). Each passes a distinct int to the
 * Enum base.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * The part of a chart under the mouse when it is clicked.
 * The values are the ones TChart.fireChartClicked switches on.
 */
public final class ClickedParts extends Enum {

	private static final long serialVersionUID = 1L;

	public static final ClickedParts NONE = new ClickedParts(0);
	public static final ClickedParts LEGEND = new ClickedParts(1);
	public static final ClickedParts SERIES = new ClickedParts(2);
	public static final ClickedParts AXIS = new ClickedParts(3);
	public static final ClickedParts HEADER = new ClickedParts(4);
	public static final ClickedParts SUBHEADER = new ClickedParts(5);
	public static final ClickedParts FOOT = new ClickedParts(6);
	public static final ClickedParts SUBFOOT = new ClickedParts(7);
	public static final ClickedParts CHARTRECT = new ClickedParts(8);
	public static final ClickedParts TOOL = new ClickedParts(9);

	/**
	 * Private, so these ten constants are the only instances and code can compare them by
	 * reference.
	 */
	private ClickedParts(int value) {
		super(value);
	}
}
