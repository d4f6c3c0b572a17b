/*
 * Holds exactly two shared instances, told apart by the ints 0 and 1 passed to the Enum base; the
 * private constructor allows no others.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * How line series paint null points: DONOTPAINT leaves a gap, IGNORE skips the point and joins its neighbours.
 */
public final class TreatNullsStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TreatNullsStyle DONOTPAINT = new TreatNullsStyle(0);
	public static final TreatNullsStyle IGNORE = new TreatNullsStyle(1);

	private TreatNullsStyle(int value) {
		super(value);
	}
}
