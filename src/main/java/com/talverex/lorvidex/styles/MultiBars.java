/*
 * Defines the closed set of ways several bar series of one kind share each point's space, as final
 * singleton instances with integer codes 0 to 5. Only this class can create instances, because the
 * constructor is private.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * How several bar series of the same kind share the space of each point.
 */
public final class MultiBars extends Enum {

	private static final long serialVersionUID = 1L;

	public static final MultiBars NONE = new MultiBars(0);
	public static final MultiBars SIDE = new MultiBars(1);
	public static final MultiBars STACKED = new MultiBars(2);
	public static final MultiBars STACKED100 = new MultiBars(3);
	public static final MultiBars SIDEALL = new MultiBars(4);
	public static final MultiBars SELFSTACK = new MultiBars(5);

	private MultiBars(int value) {
		super(value);
	}
}
