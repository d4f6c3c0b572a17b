/*
 * Three shared constants for how the edges of 3D pie slices and donuts are lit. IGraphics3D.pie
 * takes one as its edgeStyle argument.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Edge of 3D pie slices and donuts.
 */
public final class EdgeStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - flat edge lighting. */
	public static final EdgeStyle FLAT = new EdgeStyle(0);
	/** 1 - curved edge lighting. */
	public static final EdgeStyle CURVED = new EdgeStyle(1);
	/** 2 - no edge lighting. */
	public static final EdgeStyle NONE = new EdgeStyle(2);

	/**
	 * Private, so FLAT, CURVED and NONE are the only instances.
	 */
	private EdgeStyle(int value) {
		super(value);
	}
}
