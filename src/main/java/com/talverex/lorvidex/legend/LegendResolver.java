package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.Rectangle;

/**
 * Lets the application move the legend and its items. Each method returns the value to use,
 * which may be the one it was given.
 */
public interface LegendResolver {

	/** Position of one item (text x, y and symbol x), called for each item while drawing. */
	public LegendItemCoordinates getItemCoordinates(Legend legend, LegendItemCoordinates coordinates);

	/** Bounds of the whole legend, called once its size is known and before it is drawn. */
	public Rectangle getBounds(Legend legend, Rectangle rect);
}
