/*
 * A mutable holder for a label index, a label value and a stop flag, filled by its constructors or
 * setters and read back through its getters.
 */
package com.talverex.lorvidex.axis;

public final class NextAxisLabelValue {

	private int labelIndex;
	private double labelValue;
	private boolean stop = false;

	/**
	 * stop is already false from its initializer. The two-argument constructor chains here and
	 * leaves labelIndex at 0.
	 */
	public NextAxisLabelValue() {
		stop = false;
	}

	public NextAxisLabelValue(double labelValue, boolean stop) {
		this();

		this.labelValue = labelValue;
		this.stop = stop;
	}

	/**
	 * Does not chain to this() and sets all three fields directly.
	 */
	public NextAxisLabelValue(int labelIndex, double labelValue, boolean doStop) {
		this.labelIndex = labelIndex;
		this.labelValue = labelValue;
		this.stop = doStop;
	}

	public void setLabelValue(double labelValue) {
		this.labelValue = labelValue;
	}

	public double getLabelValue() {
		return this.labelValue;
	}

	public void setLabelIndex(int labelIndex) {
		this.labelIndex = labelIndex;
	}

	public int getLabelIndex() {
		return this.labelIndex;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean getStop() {
		return stop;
	}
}
