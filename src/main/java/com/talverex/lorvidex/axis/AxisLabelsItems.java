/*
 * Ordered list of custom axis labels, each an AxisLabelItem bound to the axis' chart and linked
 * back to this list.
 */
package com.talverex.lorvidex.axis;

import java.util.ArrayList;

/**
 * Custom labels of an axis. When the list is not empty the axis shows these items (text at
 * value) instead of its automatic labels.
 */
public class AxisLabelsItems extends ArrayList {
	private static final long serialVersionUID = 1L;

	protected Axis iAxis;

	public AxisLabelsItems(Axis a) {
		iAxis = a;
	}

	public AxisLabelItem getItem(int index) {
		return (AxisLabelItem) get(index);
	}

	/**
	 * Adds a label with the given text at the given axis value.
	 */
	public AxisLabelItem add(double value, String text) {
		// The new item is linked to this list and filled before it is stored; the axis is
		// invalidated only after the item is in the list.
		AxisLabelItem result = new AxisLabelItem(iAxis.getChart());
		result.iAxisLabelsItems = this;
		result.setTransparent(true);
		result.setValue(value);
		result.setText(text);
		super.add(result);
		iAxis.invalidate();
		return result;
	}
}
