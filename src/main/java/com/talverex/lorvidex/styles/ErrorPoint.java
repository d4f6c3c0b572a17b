/*
 * Concrete error point series whose only addition is calling getErrors in its constructor.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;

/**
 * Points with four errors each: left and right (horizontal, in X units) and top and bottom
 * (vertical, in Y units), drawn as lines with caps around the pointer of each point.
 */
public class ErrorPoint extends CustomErrorPoint {

	private static final long serialVersionUID = 1L;

	public ErrorPoint() {
		this(null);
	}

	public ErrorPoint(IBaseChart c) {
		super(c);
		// the error lists exist before the first point, whatever add is used
		getErrors();
	}
}
