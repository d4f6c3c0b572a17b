package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Sort order of a ValueList: the points are kept sorted by that list when not NONE.
 */
public final class ValueListOrder extends Enum {

	private static final long serialVersionUID = 1L;

	public static final ValueListOrder NONE = new ValueListOrder(0);
	public static final ValueListOrder ASCENDING = new ValueListOrder(1);
	public static final ValueListOrder DESCENDING = new ValueListOrder(2);

	private ValueListOrder(int value) {
		super(value);
	}
}
