/*
 * Default resolver that asks for no custom labels: it answers the scale call with 0 and stops at
 * every index.
 */
package com.talverex.lorvidex.axis;

/**
 * Default label resolver: no custom label values, and nothing taken off the axis maximum.
 */
public class AxisLabelAdapter implements AxisLabelResolver, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public void getNextLabel(Axis sender, int labelIndex, NextAxisLabelValue labelValue) {
		if (labelIndex == -1) {
			labelValue.setLabelValue(0);
		}

		// Stopping at once keeps the automatic labels.
		labelValue.setStop(true);
	}
}
