/*
 * Passes both legend callbacks straight through, returning the coordinates and rectangle it was
 * given, so the legend draws exactly where it calculated; it holds no state of its own.
 */
package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.Rectangle;

/**
 * Default legend resolver: keeps the bounds and positions the legend calculated.
 */
public class LegendAdapter implements LegendResolver, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public LegendItemCoordinates getItemCoordinates(Legend legend, LegendItemCoordinates coordinates) {
		return coordinates;
	}

	public Rectangle getBounds(Legend legend, Rectangle rect) {
		return rect;
	}
}
