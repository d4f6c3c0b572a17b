/*
 * A fixed set of five axis label styles, each a singleton holding an int code from 0 to 4 through
 * the shared Enum base. fromValue maps a code back to its instance.
 */
package com.talverex.lorvidex.axis;

public final class AxisLabelStyle extends com.talverex.lorvidex.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final AxisLabelStyle AUTO = new AxisLabelStyle(0);

	public final static AxisLabelStyle NONE = new AxisLabelStyle(1);

	public final static AxisLabelStyle VALUE = new AxisLabelStyle(2);

	public final static AxisLabelStyle MARK = new AxisLabelStyle(3);
	
	public final static AxisLabelStyle TEXT = new AxisLabelStyle(4);

	private AxisLabelStyle(int value) {
		super(value);
	}

	public static AxisLabelStyle fromValue(int value) {
		switch (value) {
		case 0:
			return AUTO;
		case 1:
			return NONE;
		case 2:
			return VALUE;
		case 3:
			return MARK;
		// Any code outside 0 to 3, including negatives, maps to TEXT, so fromValue(99) gives TEXT.
		default:
			return TEXT;
		}
	}
}
