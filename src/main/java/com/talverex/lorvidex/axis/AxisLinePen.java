/*
 * A ChartPen preset for axis lines: black, which reset() returns to, and 2 pixels wide, though
 * reset() sets the width back to 1.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;

/**
 * Pen of the axis line: black and 2 pixels wide by default.
 */
public class AxisLinePen extends ChartPen {
	private static final long serialVersionUID = 1L;

	public AxisLinePen(IBaseChart c) {
		super(c, Color.BLACK);
		setWidth(2);
	}
}
