/*
 * A plain pair of an upper bound and a colour. Both fields are public and can be set directly.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.drawing.Color;

/**
 * One entry of the palette of a Custom3DPalette series: the colour of the values up to
 * upToValue (and above the previous entry's upToValue).
 */
public class GridPalette implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public double upToValue;
	public Color color;

	public GridPalette(double upToValue, Color color) {
		this.upToValue = upToValue;
		this.color = color;
	}
}
