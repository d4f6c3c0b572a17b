/*
 * Four ways, 0 to 3, of placing an image in a rectangle, each a constant passed to the Enum base.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.misc.Enum;

/**
 * How an image is drawn in a rectangle.
 */
public final class ImageMode extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - drawn at its own size at the top-left. */
	public static final ImageMode NORMAL = new ImageMode(0);
	/** 1 - stretched to fill the rectangle. */
	public static final ImageMode STRETCH = new ImageMode(1);
	/** 2 - repeated to cover the rectangle. */
	public static final ImageMode TILE = new ImageMode(2);
	/** 3 - drawn at its own size in the centre. */
	public static final ImageMode CENTER = new ImageMode(3);

	/**
	 * Private, so NORMAL, STRETCH, TILE and CENTER are the only instances and can be compared by
	 * reference.
	 */
	private ImageMode(int value) {
		super(value);
	}
}
