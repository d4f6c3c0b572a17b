/*
 * A chart pen for axis ticks with a dark gray default color and a length. defaultLength is
 * transient, so Java serialization does not write it.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;

public class TicksPen extends ChartPen {
	private static final long serialVersionUID = 1L;

	protected int length;
	protected transient int defaultLength;

	public TicksPen(IBaseChart ichart) {
		super(ichart);
		setDefaultColor(Color.DARK_GRAY);
	}

	/**
	 * True only when length differs from defaultLength; both start at 0 unless assigned elsewhere.
	 */
	private boolean shouldSerializeLength() {
		if (length != defaultLength)
			return true;
		else
			return false;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = setIntegerProperty(length, value);
	}
}
