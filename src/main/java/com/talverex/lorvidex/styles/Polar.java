/*
 * Plots points by angle and radius: addPolar stores the angle as the X value and the distance as
 * the Y value through the plain add, and the sample data spreads points evenly over one full turn.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Polar series: each point is at the angle of its X value (degrees, counter-clockwise from
 * 3 o'clock) and at the distance of its Y value from the centre.
 */
public class Polar extends CustomPolar {

	private static final long serialVersionUID = 1L;

	public Polar() {
		this(null);
	}

	public Polar(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryPolar");
	}

	/**
	 * Adds a point at angle (degrees) with value as its distance from the centre.
	 */
	public int addPolar(double angle, double value) {
		return add(angle, value);
	}

	/**
	 * Sample points: evenly spread around the circle, with random values.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// For Random() between 0 and 1 the factor 0.2 + 0.8 * Random() lies between 0.2 and 1,
			// so no sample sits nearer the centre than a fifth of DifY above MinY; with 8 points
			// the angles are 0, 45, ..., 315.
			add(360.0 * t / numValues, Math.round(r.MinY + r.DifY * (0.2 + 0.8 * r.Random())));
		}
	}
}
