/*
 * Thin wrapper over an Android Bitmap whose sizes can be read even when no bitmap is loaded. Pixel
 * reads and writes go straight to the bitmap.
 */
package com.talverex.lorvidex.drawing;

import android.graphics.Bitmap;

/**
 * Picture held in an android.graphics.Bitmap (32-bit ARGB when created by size).
 */
public class Image implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** The pixels; null when the image is not loaded. Not serialized. */
	public transient Bitmap bitmap;

	/** A transparent image of width x height pixels. */
	public Image(int width, int height) {
		// Each side is raised to at least 1 because Bitmap.createBitmap rejects a width or height
		// of zero or less; Image(0, 5) gives a 1x5 image.
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
				Bitmap.Config.ARGB_8888);
	}

	/**
	 * A transparent image of width x height pixels. The third argument (an image type or the
	 * control it is made for, in the desktop versions) is not needed on Android.
	 */
	public Image(int width, int height, Object unused) {
		this(width, height);
	}

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return (bitmap == null) ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return (bitmap == null) ? 0 : bitmap.getHeight();
	}

	/** Same as getWidth(); observer is not used. */
	public int getWidth(Object observer) {
		return getWidth();
	}

	/** Same as getHeight(); observer is not used. */
	public int getHeight(Object observer) {
		return getHeight();
	}

	/** Colour of the pixel x,y as 0xAARRGGBB. */
	public int getRGB(int x, int y) {
		// Needs a loaded bitmap and x,y inside it, or the call throws; getWidth and getHeight
		// instead report 0 for a missing bitmap.
		return bitmap.getPixel(x, y);
	}

	/** Sets the pixel x,y to argb (0xAARRGGBB). */
	public void setRGB(int x, int y, int argb) {
		bitmap.setPixel(x, y, argb);
	}
}
