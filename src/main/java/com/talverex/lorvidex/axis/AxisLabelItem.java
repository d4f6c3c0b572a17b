/*
 * Text label holding a numeric value; changing the value invalidates the chart of the axis reached
 * through iAxisLabelsItems.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TextShape;

public class AxisLabelItem extends TextShape {
	private static final long serialVersionUID = 1L;

	private double value;

	protected AxisLabelsItems iAxisLabelsItems;

	public AxisLabelItem(IBaseChart ichart) {
		super(ichart);
	}

	public void repaint() {
		iAxisLabelsItems.iAxis.getChart().invalidate();
	}

	/**
	 * Repaints only on an actual change. iAxisLabelsItems must be assigned first.
	 */
	public void setValue(double v) {
		// Value starts at 0, so setValue(0) on a new item neither stores nor repaints.
		if (v != value) {
			value = v;
			repaint();
		}
	}

	public double getValue() {
		return value;
	}

}
