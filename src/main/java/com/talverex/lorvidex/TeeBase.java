/*
 * Ties an element to its chart and gives setters one pattern: field = setXProperty(field, value),
 * which repaints the chart only when the value differs.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Color;

/**
 * Base of the chart elements: holds the chart the element belongs to and helpers that
 * repaint the chart when a property changes.
 */
public class TeeBase implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected IBaseChart chart;

	public TeeBase() {
		// The cast picks the IBaseChart constructor for a null argument.
		this((IBaseChart) null);
	}

	public TeeBase(IBaseChart c) {
		chart = c;
	}

	/** The chart this element belongs to. */
	public IBaseChart getChart() {
		return chart;
	}

	public void setChart(IBaseChart value) {
		chart = value;
	}

	/** Asks the chart to repaint. */
	public void invalidate() {
		// Without a chart there is nothing to repaint, so the call does nothing.
		if (chart != null) {
			chart.invalidate();
		}
	}

	/**
	 * Returns the new value so the setter can assign it in one statement; equal values cause no
	 * repaint.
	 */
	protected boolean setBooleanProperty(boolean oldValue, boolean newValue) {
		if (oldValue != newValue) {
			invalidate();
		}
		return newValue;
	}

	protected int setIntegerProperty(int oldValue, int newValue) {
		if (oldValue != newValue) {
			invalidate();
		}
		return newValue;
	}

	protected double setDoubleProperty(double oldValue, double newValue) {
		// Because NaN never equals itself, setting NaN over NaN still repaints.
		if (oldValue != newValue) {
			invalidate();
		}
		return newValue;
	}

	protected String setStringProperty(String oldValue, String newValue) {
		// Comparison is null-safe: null replaced by null causes no repaint, and null replaced by
		// text does.
		if ((oldValue == null) ? (newValue != null) : !oldValue.equals(newValue)) {
			invalidate();
		}
		return newValue;
	}

	protected Color setColorProperty(Color oldValue, Color newValue) {
		// Colors are compared with equals, so an equal but distinct Color instance causes no
		// repaint.
		if ((oldValue == null) ? (newValue != null) : !oldValue.equals(newValue)) {
			invalidate();
		}
		return newValue;
	}
}
