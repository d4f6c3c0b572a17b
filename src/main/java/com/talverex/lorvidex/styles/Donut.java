/*
 * Pie variant whose constructor starts with a hole of half the radius; the setter clamps the
 * percent into 0..100.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * A pie with a hole in the middle: the hole takes getDonutPercent() percent of the radius.
 */
public class Donut extends Pie {

	private static final long serialVersionUID = 1L;

	public Donut() {
		this(null);
	}

	public Donut(IBaseChart c) {
		super(c);
		iDonutPercent = 50;
	}

	public String getDescription() {
		return Language.getString("GalleryDonut");
	}

	/**
	 * Percent of the radius taken by the hole, 0..100.
	 */
	public int getDonutPercent() {
		return iDonutPercent;
	}

	public void setDonutPercent(int value) {
		// Out-of-range input is clamped before it is stored: 150 becomes 100 and -5 becomes 0.
		iDonutPercent = setIntegerProperty(iDonutPercent, Math.max(0, Math.min(100, value)));
	}
}
