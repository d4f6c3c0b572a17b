/*
 * Fixed set of figures for Shape. Each style is a single shared instance built from an integer
 * through the Enum base, so styles compare by identity, as Shape does with == and !=. The integers
 * run from 0 to 10 in declaration order, and Shape draws a rectangle for RECTANGLE and for any
 * style it does not match.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * The figure a Shape series draws between its two corners.
 */
public final class ShapeStyle extends Enum {

	/**
	 * Serial version of the serialisable Enum subclass.
	 */
	private static final long serialVersionUID = 1L;

	/** 0 - Rectangle filling the corners' box. */
	public static final ShapeStyle RECTANGLE = new ShapeStyle(0);
	/** 1 - Ellipse inside the corners' box. */
	public static final ShapeStyle CIRCLE = new ShapeStyle(1);
	/** 2 - Vertical line through the middle of the box. */
	public static final ShapeStyle VERTLINE = new ShapeStyle(2);
	/** 3 - Horizontal line through the middle of the box. */
	public static final ShapeStyle HORIZLINE = new ShapeStyle(3);
	/** 4 - Line from the first corner to the second. */
	public static final ShapeStyle LINE = new ShapeStyle(4);
	/** 5 - Line across the other diagonal of the box. */
	public static final ShapeStyle INVERTLINE = new ShapeStyle(5);
	/** 6 - Diamond touching the middle of each side of the box. */
	public static final ShapeStyle DIAMOND = new ShapeStyle(6);
	/** 7 - Triangle with its base at the bottom of the box. */
	public static final ShapeStyle TRIANGLE = new ShapeStyle(7);
	/** 8 - Triangle with its base at the top of the box. */
	public static final ShapeStyle INVERTTRIANGLE = new ShapeStyle(8);
	/** 9 - Cross (a horizontal and a vertical line through the middle). */
	public static final ShapeStyle CROSS = new ShapeStyle(9);
	/** 10 - Both diagonals of the box. */
	public static final ShapeStyle DIAGCROSS = new ShapeStyle(10);

	/**
	 * Private, so the eleven constants above are the only instances.
	 */
	private ShapeStyle(int value) {
		super(value);
	}
}
