/*
 * Fixed set of two bevel styles with codes 0 and 1; the private constructor keeps them the only
 * instances, so == compares them.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * Style of a bevel frame: none, or raised (light top and left edges, dark bottom and right).
 */
public final class BevelStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final BevelStyle NONE = new BevelStyle(0);
	public static final BevelStyle RAISED = new BevelStyle(1);

	private BevelStyle(int value) {
		super(value);
	}
}
