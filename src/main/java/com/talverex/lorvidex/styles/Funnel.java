/*
 * Lays out each non-axis point as a trapezoid stacked in order inside iBounds, and StackedPolygons
 * asks for the shapes through polygonPoints. Widths come from each value's share of the largest
 * absolute value, heights from an equal share of the bounds. Each bottom edge matches the next
 * segment's top, and the last one narrows to a third.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Funnel series: the points are segments of equal height stacked from top to bottom in their
 * order, centred. The width of the top edge of each segment is proportional to its value (the
 * biggest value takes the whole width) and its bottom edge is as wide as the top of the next
 * segment, so decreasing values make a funnel; the last segment ends in a stem.
 * The series does not use the axes.
 */
public class Funnel extends StackedPolygons {

	private static final long serialVersionUID = 1L;

	/**
	 * Sample labels are reused from the start once more than ten points are added.
	 */
	private static final String[] SAMPLE_LABELS = { "Visits", "Sign-ups", "Trials", "Quotes", "Orders",
			"Payments", "Deliveries", "Repeats", "Reviews", "Referrals" };

	public Funnel() {
		this(null);
	}

	public Funnel(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryFunnel");
	}

	/**
	 * The funnel is no wider than one and a half times its height.
	 */
	protected double widthToHeight() {
		return 1.5;
	}

	/**
	 * The largest absolute non-null value, or 0 when there is none.
	 */
	private double maxAbs() {
		double result = 0;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				result = Math.max(result, Math.abs(mandatory.value[t]));
			}
		}
		return result;
	}

	/**
	 * Width of the top edge of segment index.
	 */
	public int segmentWidth(int index) {
		double max = maxAbs();
		if ((max == 0) || isNull(index)) {
			return 0;
		}
		// Example: bounds width 300 and values 200 and 100 give widths 300 and 150. Null or
		// all-zero segments have width 0.
		return (int) Math.round(iBounds.width * Math.abs(mandatory.value[index]) / max);
	}

	/**
	 * Height of each segment: the funnel height shared equally.
	 */
	public int segmentHeight() {
		// Integer division: a height of 100 with 3 points gives 33 each, leaving 1 pixel unused at
		// the bottom.
		return (getCount() == 0) ? 0 : iBounds.height / getCount();
	}

	/**
	 * The four corners of segment index (top left, top right, bottom right, bottom left).
	 */
	public Point[] segmentPoints(int index) {
		int h = segmentHeight();
		int top = iBounds.y + index * h;
		int bottom = top + h;
		int cx = iBounds.x + iBounds.width / 2;
		int wTop = segmentWidth(index);
		// The last segment narrows to a third of its own top width, which forms the stem.
		int wBottom = (index < getCount() - 1) ? segmentWidth(index + 1) : wTop / 3;
		return new Point[] { new Point(cx - wTop / 2, top), new Point(cx + wTop / 2, top),
				new Point(cx + wBottom / 2, bottom), new Point(cx - wBottom / 2, bottom) };
	}

	protected Point[] polygonPoints(int index) {
		return segmentPoints(index);
	}

	/**
	 * Sample segments: decreasing values (each a random 55..90 % of the one before) with the
	 * steps of a sales funnel as labels.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = new SeriesRandom();
		double v = 1000;
		for (int t = 0; t < numValues; t++) {
			// Starts at 1000, and each later value is 55 to 90 percent of the one before, so the
			// segments shrink downward.
			add(Math.round(v), SAMPLE_LABELS[t % SAMPLE_LABELS.length], Color.EMPTY);
			v *= 0.55 + 0.35 * r.Random();
		}
	}

	public void assign(Series source) {
		if (source instanceof Funnel) {
			// Only the pen is copied here; everything else is left to super.assign.
			getPen().assign(((Funnel) source).getPen());
		}
		super.assign(source);
	}
}
