/*
 * Two fixed mark box shapes, values 0 and 1; the private constructor allows no others.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Shape of the mark box: plain, or with a pointer tail towards the point.
 */
public final class MarksTail extends Enum {

	private static final long serialVersionUID = 1L;

	public static final MarksTail None = new MarksTail(0);
	public static final MarksTail WithPointer = new MarksTail(1);

	private MarksTail(int value) {
		super(value);
	}
}
