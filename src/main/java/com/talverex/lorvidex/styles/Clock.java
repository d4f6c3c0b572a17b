/*
 * Places date-time points on a twelve-hour dial. The constructor sets the zero angle to 90 and
 * clockwise turning and marks X as date-time. getPointAngle turns the fraction of the day in each
 * X value into an hour-hand angle, and spokeAngles with spokeLabel give the twelve spokes and
 * their numbers.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Polar series on a twelve-hour clock face: the X values are date-times and each point is at
 * the angle of the hand of the hours at its time of day (12 o'clock at the top, clockwise),
 * at the distance of its Y value from the centre. The spokes are the twelve hours.
 */
public class Clock extends Polar {

	private static final long serialVersionUID = 1L;

	public Clock() {
		this(null);
	}

	public Clock(IBaseChart c) {
		super(c);
		iZeroAngle = 90;
		iClockWise = true;
		vxValues.setDateTime(true);
	}

	public String getDescription() {
		return Language.getString("GalleryClock");
	}

	/**
	 * The angle of the hour hand at the time of day of the X value (days): 30 degrees per hour,
	 * a full turn every twelve hours.
	 */
	public double getPointAngle(int valueIndex) {
		// Only the fraction of the day counts: X = 10.75 gives 0.75 day, which is 18 hours, 18 %
		// 12 = 6, so 180 degrees. Morning and evening times share an angle.
		double hours = 24.0 * (vxValues.value[valueIndex] - Math.floor(vxValues.value[valueIndex]));
		return 30.0 * (hours % 12);
	}

	protected double[] spokeAngles() {
		double[] result = new double[12];
		for (int t = 0; t < 12; t++) {
			// Spoke t sits at 30 * t degrees (0, 30 ... 330), and spoke 0 is labelled 12.
			result[t] = 30.0 * t;
		}
		return result;
	}

	/**
	 * The hours 12, 1, 2 ... 11.
	 */
	protected String spokeLabel(int spokeIndex, double angle) {
		return Integer.toString((spokeIndex == 0) ? 12 : spokeIndex);
	}

	/**
	 * Sample points: today, from midnight to noon at even steps, with random values.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The floor of the start X is midnight of that day.
		double today = Math.floor(r.tmpX);
		for (int t = 0; t < numValues; t++) {
			// X steps by 0.5 / numValues of a day, so with 10 points the step is 1.2 hours and the
			// last point is at 0.45 day (10:48), short of noon.
			add(today + 0.5 * t / numValues, Math.round(r.MinY + r.DifY * (0.2 + 0.8 * r.Random())));
		}
	}
}
