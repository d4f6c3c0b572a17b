/*
 * Places each point by its position in the series rather than its X value: getPointAngle splits
 * the turn evenly by index, spokeAngles draws one spoke per point, and spokeLabel names each spoke
 * after its point.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Radar series: the points are spread evenly around the circle in their order, the first at
 * 12 o'clock and the next ones clockwise, each at the distance of its value from the centre.
 * There is one spoke per point, with the point's label (or its number) at its end.
 */
public class Radar extends CustomPolar {

	private static final long serialVersionUID = 1L;

	private static final String[] SAMPLE_LABELS = { "Speed", "Power", "Range", "Comfort", "Safety",
			"Price", "Design", "Economy", "Space", "Noise" };

	public Radar() {
		this(null);
	}

	public Radar(IBaseChart c) {
		super(c);
		// Angles start at 90 and run clockwise.
		iZeroAngle = 90;
		iClockWise = true;
	}

	public String getDescription() {
		return Language.getString("GalleryRadar");
	}

	/**
	 * The angle of point valueIndex: its share of the turn by its index.
	 */
	public double getPointAngle(int valueIndex) {
		int n = getCount();
		// With 4 points the angles are 0, 90, 180 and 270; an empty series gives 0.
		return (n == 0) ? 0 : 360.0 * valueIndex / n;
	}

	protected double[] spokeAngles() {
		int n = getCount();
		// With fewer than 3 points the spokes and labels of CustomPolar are used instead.
		if (n < 3) {
			return super.spokeAngles();
		}
		double[] result = new double[n];
		for (int t = 0; t < n; t++) {
			result[t] = getPointAngle(t);
		}
		return result;
	}

	/**
	 * The label of the point of the spoke, or its number counting from 1.
	 */
	protected String spokeLabel(int spokeIndex, double angle) {
		if (getCount() < 3) {
			return super.spokeLabel(spokeIndex, angle);
		}
		String st = labels.getString(spokeIndex);
		// An empty or missing label gives the number, so spoke 0 reads "1".
		return ((st == null) || (st.length() == 0)) ? Integer.toString(spokeIndex + 1) : st;
	}

	/**
	 * Sample points: random values with the names of car qualities as labels.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// X is just the index, since Radar takes the angle from the order of the points.
			add(t, Math.round(r.MinY + r.DifY * (0.2 + 0.8 * r.Random())), SAMPLE_LABELS[t % SAMPLE_LABELS.length]);
		}
	}
}
