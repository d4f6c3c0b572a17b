/*
 * Scroll directions as four shared constants numbered 0 to 3. The private constructor means no
 * other instances are created, so code compares them by identity.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * The directions in which the chart can be scrolled (panned) with the mouse.
 */
public final class ScrollMode extends Enum {

	private static final long serialVersionUID = 1L;

	public static final ScrollMode NONE = new ScrollMode(0);
	public static final ScrollMode HORIZONTAL = new ScrollMode(1);
	public static final ScrollMode VERTICAL = new ScrollMode(2);
	public static final ScrollMode BOTH = new ScrollMode(3);

	private ScrollMode(int value) {
		super(value);
	}
}
