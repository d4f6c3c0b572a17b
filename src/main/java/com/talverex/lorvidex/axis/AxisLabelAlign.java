/*
 * Type-safe enumeration of two label alignments, each one shared instance built with its int
 * value, so callers compare them by reference.
 */
package com.talverex.lorvidex.axis;

/**
 * Alignment of rotated axis labels: DEFAULT anchors them at the axis, OPPOSITE at the far edge of the labels area.
 */
public final class AxisLabelAlign extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final AxisLabelAlign DEFAULT = new AxisLabelAlign(0);
	public static final AxisLabelAlign OPPOSITE = new AxisLabelAlign(1);

	/**
	 * Private, so no code outside this class creates further values.
	 */
	private AxisLabelAlign(int value) {
		super(value);
	}
}
