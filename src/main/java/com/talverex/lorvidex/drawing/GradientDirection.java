/*
 * Five shared direction constants that Gradient.getShader compares by identity. RADIAL and the
 * three named linear cases get their own geometry, and any other value, VERTICAL included, falls
 * through to the top-to-bottom line.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.misc.Enum;

/**
 * Direction in which a Gradient goes from its start colour to its end colour.
 */
public final class GradientDirection extends Enum {

	private static final long serialVersionUID = 1L;

	/** 0 - from top to bottom. */
	public static final GradientDirection VERTICAL = new GradientDirection(0);
	/** 1 - from left to right. */
	public static final GradientDirection HORIZONTAL = new GradientDirection(1);
	/** 2 - from top-left to bottom-right. */
	public static final GradientDirection FORWARDDIAGONAL = new GradientDirection(2);
	/** 3 - from bottom-left to top-right. */
	public static final GradientDirection BACKDIAGONAL = new GradientDirection(3);
	/** 4 - from the centre (moved by radialX/radialY) outwards. */
	public static final GradientDirection RADIAL = new GradientDirection(4);

	/**
	 * Private, so these five constants are the only values the == tests in getShader have to
	 * handle.
	 */
	private GradientDirection(int value) {
		super(value);
	}
}
