package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Modifies the look of the bar shapes used in Bar series.
 *
 */
public final class BarStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 - Bar series shapes are rectangles. <br>
	 */
	public static final BarStyle  RECTANGLE = new BarStyle(0);
	
	/**
	 * 1 - Bar series shapes are pyramids <br>
	 */
	public static final BarStyle  PYRAMID = new BarStyle(1);
	
	/**
	 * 2 - Bar series shapes are inverted pyramids. <br>
	 */
	public static final BarStyle  INVPYRAMID = new BarStyle(2);
	
	/**
	 * 3 - Bar series shapes are cylinders. <br>
	 */
	public static final BarStyle  CYLINDER = new BarStyle(3);
	
	/**
	 * 4 - Bar series shapes are elipses. <br>
	 */
	public static final BarStyle  ELLIPSE = new BarStyle(4);
	
	/**
	 * 5 - Bar series shapes are triangles with flat base (arrow-style). <br>
	 */
	public static final BarStyle  ARROW = new BarStyle(5);
	
	/**
	 * 6 - Bar series shapes are rectangles with gradient. <br>
	 */
	public static final BarStyle  RECTGRADIENT = new BarStyle(6);
	
	/**
	 * 7 - Bar series shapes are cones. <br>
	 */
	public static final BarStyle  CONE = new BarStyle(7);
	
	/**
	 * 8 - Bar series shapes are inverted arrows. <br>
	 */
	public static final BarStyle  INVARROW = new BarStyle(8);
	
	/**
	 * 9 - Bar series shapes are inverted cones. <br>
	 */
	public static final BarStyle  INVCONE = new BarStyle(9);

	/**
	 * 10 - Bar series shapes are rounded rectangles. <br>
	 */
	public static BarStyle  ROUNDRECTANGLE = new BarStyle(10);
	
	/**
	 * Private, so new instances come only from the constants declared in this class.
	 */
	private BarStyle(int value) {
		super(value);
	}
	
	/**
	 * Any value outside 0 to 9, including negatives and anything above 10, returns ROUNDRECTANGLE,
	 * so this never rejects a value.
	 */
	public static BarStyle fromValue(int value) {
		switch (value) {
	    case 0:  return RECTANGLE;
	    case 1: return PYRAMID;
	    case 2: return INVPYRAMID;
	    case 3:  return CYLINDER;
	    case 4:  return ELLIPSE;
	    case 5: return ARROW;
	    case 6: return RECTGRADIENT;
	    case 7: return CONE;
	    case 8: return INVARROW;
	    case 9: return INVCONE;
	    default : return ROUNDRECTANGLE;
		}
	}
}
