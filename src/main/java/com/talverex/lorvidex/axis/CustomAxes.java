/*
 * An ArrayList of Axis objects tied to one chart. Axes added through add or getNew, and every
 * listed axis when setChart runs, receive that chart.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;

import java.util.ArrayList;

public final class CustomAxes extends ArrayList {
	private static final long serialVersionUID = 1L;

	private transient IBaseChart chart;

	/*
	 * Creates a new custom axis and adds it to the list.
	 */

	public Axis getNew() {
		return add(new Axis(chart));
	}

	public void setChart(IBaseChart value) {
		chart = value;

		for (int t = 0; t < size(); t++)
			getAxis(t).setChart(chart);
	}

	/**
	 * Duplicates are detected by identity. Re-adding an axis that is already listed does not
	 * insert it again, but it still sets the chart on it and returns it.
	 */
	public Axis add(Axis axis) {
		if (indexOf(axis) == -1)
			super.add(axis);

		axis.setChart(chart);
		return axis;
	}

	public Axis getAxis(int index) {
		return (Axis) get(index);
	}

	public void setAxis(int index, Axis value) {
		set(index, value);
	}

	/**
	 * Uses == rather than equals, so only the same instance matches.
	 */
	public int indexOf(Axis a) {
		for (int t = 0; t < size(); t++)
			if (get(t) == a)
				return t;

		return -1;
	}

	public void remove(Axis a) {
		int i = indexOf(a);
		if (i != -1)
			remove(i); // It calls super.
	}

	/**
	 * Removes index 0 repeatedly until the list is empty.
	 */
	public void removeAll() {
		while (size() > 0)
			remove(0);
	}
}
