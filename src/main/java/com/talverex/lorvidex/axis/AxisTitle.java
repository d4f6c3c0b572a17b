/*
 * A text shape for an axis title that adds a rotation angle, a remembered default angle and a
 * custom size.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TextShape;

public final class AxisTitle extends TextShape {
	private static final long serialVersionUID = 1L;

	private int iDefaultAngle;
	private int angle;
	private int customSize;

	public AxisTitle(IBaseChart ichart) {
		super(ichart);
	}

	/**
	 * Sets the current angle and the default together; Axes passes 90 and 270.
	 */
	void setInitialAngle(int a) {
		angle = a;
		iDefaultAngle = angle;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int value) {
		// Java's remainder keeps the sign of value, so 450 becomes 90 and -90 stays -90.
		angle = setIntegerProperty(angle, value % 360);
	}

	public String getCaption() {
		return getText();
	}

	public void setCaption(String value) {
		if (value != null)
			setText(value);
	}

	public int getCustomSize() {
		return customSize;
	}

	public void setCustomSize(int value) {
		customSize = setIntegerProperty(customSize, value);
	}
}
