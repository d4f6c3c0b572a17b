/*
 * Defines the closed set of colour schemes for the default palette of Custom3DPalette series, as
 * final singleton instances with integer codes 0 to 4. No other instances can exist, because the
 * constructor is private. Each constant's comment says how its colours run.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.misc.Enum;

/**
 * Predefined colour schemes of the default palette that Custom3DPalette series build
 * (see Custom3DPalette.createDefaultPalette).
 */
public final class PaletteStyle extends Enum {

	private static final long serialVersionUID = 1L;

	/** Soft colours from a slow sine/cosine cycle of red, green and blue. */
	public static final PaletteStyle PALE = new PaletteStyle(0);
	/** The same cycle run twice as fast, for stronger colour changes. */
	public static final PaletteStyle STRONG = new PaletteStyle(1);
	/** Black to white. */
	public static final PaletteStyle GRAYSCALE = new PaletteStyle(2);
	/** White to black. */
	public static final PaletteStyle INVERTED_GRAYSCALE = new PaletteStyle(3);
	/** The colours of the rainbow theme palette, one per step. */
	public static final PaletteStyle RAINBOW = new PaletteStyle(4);

	/**
	 * Private, so the five constants above are the only instances.
	 */
	private PaletteStyle(int value) {
		super(value);
	}
}
