/*
 * Fixed set of mark contents as Enum constants with values 0 to 9. The private constructor means
 * only these ten instances exist.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * What the marks of a series show for each point.
 */
public final class MarksStyle extends Enum {

	private static final long serialVersionUID = 1L;

	public static final MarksStyle VALUE = new MarksStyle(0);
	public static final MarksStyle PERCENT = new MarksStyle(1);
	public static final MarksStyle LABEL = new MarksStyle(2);
	public static final MarksStyle LABELPERCENT = new MarksStyle(3);
	public static final MarksStyle LABELVALUE = new MarksStyle(4);
	public static final MarksStyle LEGEND = new MarksStyle(5);
	public static final MarksStyle PERCENTTOTAL = new MarksStyle(6);
	public static final MarksStyle LABELPERCENTTOTAL = new MarksStyle(7);
	public static final MarksStyle XVALUE = new MarksStyle(8);
	public static final MarksStyle XY = new MarksStyle(9);

	private MarksStyle(int value) {
		super(value);
	}
}
