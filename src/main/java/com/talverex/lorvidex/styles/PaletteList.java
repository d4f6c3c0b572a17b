/*
 * A list of GridPalette entries; getPalette simply delegates to get, so an out-of-range index
 * fails in the same way get does.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

/**
 * The palette of a Custom3DPalette series: GridPalette entries, ordered by upToValue when
 * built by the series.
 */
public class PaletteList extends ArrayList<GridPalette> {

	private static final long serialVersionUID = 1L;

	public PaletteList() {
		super();
	}

	public GridPalette getPalette(int index) {
		return get(index);
	}
}
