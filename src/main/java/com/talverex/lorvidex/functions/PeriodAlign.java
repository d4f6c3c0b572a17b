/*
 * Three alignment constants, wrapping 0, 1 and 2 in the Enum base.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.misc.Enum;

/**
 * Where the X of each function point lands within its period: at the first, the middle or the
 * last X of the group.
 */
public final class PeriodAlign extends Enum {

	private static final long serialVersionUID = 1L;

	public static final PeriodAlign FIRST = new PeriodAlign(0);
	public static final PeriodAlign CENTER = new PeriodAlign(1);
	public static final PeriodAlign LAST = new PeriodAlign(2);

	/**
	 * Private, so FIRST, CENTER and LAST are the only instances.
	 */
	private PeriodAlign(int value) {
		super(value);
	}
}
