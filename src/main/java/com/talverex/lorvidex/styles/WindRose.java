/*
 * Sets a Polar series up as a wind rose. The constructor moves the zero angle to 90, makes the
 * series run clockwise and spaces the spokes 22.5 degrees apart. spokeLabel then replaces the
 * numeric label of each spoke on a multiple of 22.5 with one of the sixteen compass names.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Polar series on the points of the compass: the X values are directions in degrees (0 north
 * at the top, 90 east, clockwise) and the Y values the distance from the centre. The spokes
 * are the sixteen points of the compass, N, NNE, NE ... NNW.
 */
public class WindRose extends Polar {

	private static final long serialVersionUID = 1L;

	private static final String[] COMPASS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW",
			"SW", "WSW", "W", "WNW", "NW", "NNW" };

	public WindRose() {
		this(null);
	}

	public WindRose(IBaseChart c) {
		super(c);
		iZeroAngle = 90;
		iClockWise = true;
		setAngleIncrement(22.5);
	}

	public String getDescription() {
		return Language.getString("GalleryWindRose");
	}

	/**
	 * The name of the compass point of the spoke (for the default 22.5 degrees increment), else
	 * the angle.
	 */
	protected String spokeLabel(int spokeIndex, double angle) {
		// The 1e-6 tolerance on the ratio accepts 67.5 (ratio 3, ENE) but hands 30 (ratio 1.33) to
		// the Polar label; the modulo 16 maps 360 (ratio 16) back to N.
		double tmp = angle / 22.5;
		if (Math.abs(tmp - Math.round(tmp)) < 1e-6) {
			return COMPASS[(int) Math.round(tmp) % 16];
		}
		return super.spokeLabel(spokeIndex, angle);
	}

	/**
	 * Sample points: the directions evenly spread (N, NE, E ... for eight), with random values.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			add(360.0 * t / numValues, Math.round(r.MinY + r.DifY * (0.2 + 0.8 * r.Random())));
		}
	}
}
