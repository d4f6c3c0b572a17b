/*
 * Holds one packed ARGB int plus a flag that tells EMPTY apart from transparent black, which has
 * the same int. Constructors and factories clamp each component to 0..255 before packing, and the
 * getters unpack with shifts and masks. applyDark and applyBright change the value in place, so a
 * shared constant such as BLACK changes for every user unless it is copied first. equals and
 * hashCode take the flag into account, and readResolve keeps EMPTY a single instance across
 * serialization.
 */
package com.talverex.lorvidex.drawing;

import java.io.ObjectStreamException;

/**
 * Colour value: alpha, red, green and blue packed into one int as 0xAARRGGBB (the same layout
 * as android.graphics.Color).
 * <p>
 * EMPTY is a separate "no colour" value: it is the only Color for which isEmpty() returns true,
 * and code also compares with it by reference. isNull() is true for the fully transparent
 * colours (TRANSPARENT marks null points and "no middle colour"), never for EMPTY.
 */
public class Color implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** The "no colour" value. Its components are all zero. */
	public static final Color EMPTY = new Color(0, true);

	/** Fully transparent (alpha 0) white. */
	public static final Color TRANSPARENT = new Color(0x00FFFFFF, false);

	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color GREEN = new Color(0, 128, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color NAVY = new Color(0, 0, 128);
	public static final Color GOLD = new Color(255, 215, 0);
	public static final Color SILVER = new Color(192, 192, 192);
	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color DARK_GRAY = new Color(64, 64, 64);
	public static final Color LIGHT_GRAY = new Color(211, 211, 211);
	public static final Color LIGHT_YELLOW = new Color(255, 255, 224);

	/** Lower-case aliases of the constants above. */
	public static final Color black = BLACK;
	/**
	 * These are the same objects as the upper-case constants, so comparing them with == gives
	 * true.
	 */
	public static final Color white = WHITE;
	public static final Color darkGray = DARK_GRAY;
	public static final Color lightGray = LIGHT_GRAY;

	/**
	 * Not final: applyDark and applyBright rewrite it.
	 */
	private int value;
	/**
	 * Only the private constructor sets it to true, for EMPTY; every public constructor and
	 * factory passes false.
	 */
	private final boolean empty;

	/**
	 * Takes the packed value as given, with no clamping.
	 */
	private Color(int argb, boolean empty) {
		this.value = argb;
		this.empty = empty;
	}

	/** Opaque colour from red, green and blue (each 0..255, clamped). */
	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	/** Colour from red, green, blue and alpha (each 0..255, clamped). */
	public Color(int r, int g, int b, int a) {
		this(pack(a, r, g, b), false);
	}

	/** Colour from a packed 0xAARRGGBB value. */
	public Color(int argb) {
		this(argb, false);
	}

	/** Copy of c (a copy of EMPTY is an ordinary transparent black, not empty). */
	public Color(Color c) {
		this(c.value, false);
	}

	private static int clamp(int v) {
		// Example: -20 becomes 0 and 300 becomes 255.
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	private static int pack(int a, int r, int g, int b) {
		// Example: alpha 128, red 255, green 0, blue 64 gives 0x80FF0040; an alpha of 128 or more
		// makes the int negative, which changes nothing in the packed layout.
		return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	/** Colour from a packed 0xAARRGGBB value. */
	public static Color fromArgb(int argb) {
		return new Color(argb, false);
	}

	/** Opaque colour from red, green and blue. */
	public static Color fromArgb(int r, int g, int b) {
		return new Color(r, g, b, 255);
	}

	/** Colour from alpha, red, green and blue (note the alpha comes first). */
	public static Color fromArgb(int a, int r, int g, int b) {
		// The argument order here is a, r, g, b, while the constructor takes r, g, b, a.
		return new Color(r, g, b, a);
	}

	/** The red, green and blue of c with alpha a. */
	public static Color fromArgb(int a, Color c) {
		// Keeps c's red, green and blue but replaces its alpha; c itself is not changed.
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	/** Packed 0xAARRGGBB value, as android.graphics.Paint.setColor expects. */
	public int getRGB() {
		return value;
	}

	/** Same as getRGB(). */
	public int toArgb() {
		return value;
	}

	public int getAlpha() {
		// The unsigned shift and the mask give 0..255 even when the int is negative.
		return (value >>> 24) & 0xFF;
	}

	public int getRed() {
		// A signed shift is enough here because the mask drops the sign bits.
		return (value >> 16) & 0xFF;
	}

	public int getGreen() {
		return (value >> 8) & 0xFF;
	}

	public int getBlue() {
		return value & 0xFF;
	}

	/** True only for the "no colour" value EMPTY. */
	public boolean isEmpty() {
		return empty;
	}

	/**
	 * True for a fully transparent colour (alpha 0) such as TRANSPARENT, the colour of null
	 * points; false for EMPTY, which means "no colour chosen" (a default replaces it).
	 */
	public boolean isNull() {
		// EMPTY has alpha 0 too, hence the check of the flag.
		return !empty && (getAlpha() == 0);
	}

	/**
	 * Darkens this colour in place: each of red, green and blue loses howMuch (clamped at 0);
	 * alpha is kept.
	 */
	public void applyDark(int howMuch) {
		// EMPTY is never altered, so the shared no-colour value keeps its meaning.
		if (empty)
			return;
		// Example: (200, 100, 30) darkened by 50 gives (150, 50, 0).
		value = pack(getAlpha(), getRed() - howMuch, getGreen() - howMuch, getBlue() - howMuch);
	}

	/**
	 * Brightens this colour in place: each of red, green and blue gains howMuch (clamped at 255);
	 * alpha is kept.
	 */
	public void applyBright(int howMuch) {
		if (empty)
			return;
		// Example: (200, 100, 30) brightened by 80 gives (255, 180, 110).
		value = pack(getAlpha(), getRed() + howMuch, getGreen() + howMuch, getBlue() + howMuch);
	}

	/**
	 * Returns a new colour with the same red, green and blue and the given transparency
	 * percentage: 0 gives alpha 255 (opaque), 100 gives alpha 0. For example 20 gives alpha 204.
	 */
	public Color transparentColor(int transparency) {
		// Clamped, so values outside 0..100 give a fully opaque or fully transparent colour.
		int t = transparency < 0 ? 0 : (transparency > 100 ? 100 : transparency);
		// The division is in float and then rounded: 20 gives 204.0, and 33 gives 170.85, rounded
		// to 171.
		return new Color(getRed(), getGreen(), getBlue(), Math.round(255 * (100 - t) / 100f));
	}

	/**
	 * Transparency percentage of c (0 = opaque, 100 = invisible): the inverse of
	 * transparentColor.
	 */
	public static int transparencyOf(Color c) {
		// Example: alpha 204 gives 100 * 51 / 255 = 20; an alpha error of at most 0.5 moves the
		// percentage by under 0.2, so whole percentages survive the round trip through
		// transparentColor.
		return Math.round(100 * (255 - c.getAlpha()) / 255f);
	}

	/**
	 * Converts a packed colour to hue (0..360), saturation (0..1) and value (0..1), stored in
	 * hsv[0], hsv[1] and hsv[2] (the same ranges as android.graphics.Color.colorToHSV).
	 */
	public static void colorToHSV(int argb, float[] hsv) {
		// Alpha is ignored and each component is scaled to 0..1.
		float r = ((argb >> 16) & 0xFF) / 255f;
		float g = ((argb >> 8) & 0xFF) / 255f;
		float b = (argb & 0xFF) / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;
		float h;
		// Grey has no hue, so h is 0, and the saturation below is 0 as well.
		if (delta == 0)
			h = 0;
		else if (max == r)
			h = 60 * (((g - b) / delta) % 6);
		else if (max == g)
			h = 60 * (((b - r) / delta) + 2);
		else
			h = 60 * (((r - g) / delta) + 4);
		if (h < 0)
			h += 360;
		hsv[0] = h;
		// Guard for black, where max and delta are both 0 and the division would give NaN.
		hsv[1] = max == 0 ? 0 : delta / max;
		hsv[2] = max;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Color))
			return false;
		Color c = (Color) o;
		// Comparing the flag keeps EMPTY unequal to new Color(0), whose int is the same.
		return (c.empty == empty) && (c.value == value);
	}

	public int hashCode() {
		// -1 gives EMPTY a hash apart from transparent black's 0; it matches opaque white's packed
		// value, which equal hashes allow.
		return empty ? -1 : value;
	}

	public String toString() {
		// %08X pads to eight hex digits so the alpha shows too; for example opaque red prints
		// Color[#FFFF0000].
		return empty ? "Color.EMPTY" : String.format("Color[#%08X]", value);
	}

	/** Keeps EMPTY a single instance after deserialization. */
	private Object readResolve() throws ObjectStreamException {
		// A deserialized EMPTY is swapped for the constant, so comparisons with EMPTY by reference
		// keep working.
		return empty ? EMPTY : this;
	}
}
