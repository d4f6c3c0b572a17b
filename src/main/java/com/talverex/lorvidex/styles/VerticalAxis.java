/*
 * Three fixed choices, one shared instance each, told apart by the ints 0 to 2 passed to the Enum
 * base; the private constructor allows no others.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Which vertical axis a series is drawn against: the chart's left or right axis, or the
 * series' custom axis (Series.setCustomVertAxis).
 */
public final class VerticalAxis extends Enum {

	private static final long serialVersionUID = 1L;

	public static final VerticalAxis LEFT = new VerticalAxis(0);
	public static final VerticalAxis RIGHT = new VerticalAxis(1);
	public static final VerticalAxis CUSTOM = new VerticalAxis(2);

	private VerticalAxis(int value) {
		super(value);
	}
}
