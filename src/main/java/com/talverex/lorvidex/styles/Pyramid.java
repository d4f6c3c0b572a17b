/*
 * Turns the points into the stacked trapezoids of a triangle. levelOf places each layer boundary
 * at the running share of the absolute values times iBounds.height. halfWidthAt narrows the width
 * linearly to nothing at the apex. layerPoints joins the two into four corners, which
 * polygonPoints hands to StackedPolygons for drawing. Every levelOf call sums all points again, so
 * nothing is cached between layers or between draws.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Pyramid series: a triangle cut into stacked layers, the first point at the base and the
 * next ones above it; the height of each layer is proportional to its share of the total of
 * the absolute values. The series does not use the axes.
 */
public class Pyramid extends StackedPolygons {

	private static final long serialVersionUID = 1L;

	private static final String[] SAMPLE_LABELS = { "Base", "Staff", "Seniors", "Leads", "Managers",
			"Directors", "Board", "Chair", "Owners", "Founders" };

	public Pyramid() {
		this(null);
	}

	public Pyramid(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryPyramid");
	}

	/**
	 * The base of the pyramid is as wide as its height (or the rectangle when narrower).
	 */
	protected double widthToHeight() {
		return 1;
	}

	private double total() {
		double result = 0;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				// Null points add nothing, so they get a layer of zero height and do not shrink
				// the others.
				result += Math.abs(mandatory.value[t]);
			}
		}
		return result;
	}

	/**
	 * Distance from the base to the bottom of layer index, in pixels.
	 */
	private double levelOf(int index) {
		double tot = total();
		// With no non-zero value every boundary is at the base and every layer is flat, which also
		// avoids dividing by zero below.
		if (tot == 0) {
			return 0;
		}
		double sum = 0;
		for (int t = 0; t < index; t++) {
			if (!isNull(t)) {
				sum += Math.abs(mandatory.value[t]);
			}
		}
		// Example: values 100 and 300 with a height of 200 give levelOf(0) = 0, levelOf(1) = 50
		// and levelOf(2) = 200.
		return iBounds.height * sum / tot;
	}

	/**
	 * Height of layer index: its share of the total times the pyramid height.
	 */
	public int layerHeight(int index) {
		// Each boundary is rounded on its own before subtracting, so the rounded heights always
		// add up to the rounded full height with no gap or overlap; in the example above the
		// heights are 50 and 150.
		return (int) Math.round(levelOf(index + 1)) - (int) Math.round(levelOf(index));
	}

	private int halfWidthAt(double level) {
		// At level 0 this is half the width and at the full height it is 0; with width 200 and
		// height 200, level 50 gives 100 * 0.75 = 75.
		return (iBounds.height == 0) ? 0 : (int) Math.round(iBounds.width * 0.5 * (1 - level / iBounds.height));
	}

	/**
	 * The corners of layer index (top left, top right, bottom right, bottom left).
	 */
	public Point[] layerPoints(int index) {
		double low = levelOf(index);
		double high = levelOf(index + 1);
		// Screen y grows downward, so levels are subtracted from the bottom edge of iBounds.
		int base = iBounds.y + iBounds.height;
		int cx = iBounds.x + iBounds.width / 2;
		// The upper boundary (index + 1) gives the smaller y and the narrower half width.
		int top = base - (int) Math.round(high);
		int bottom = base - (int) Math.round(low);
		int wTop = halfWidthAt(high);
		int wBottom = halfWidthAt(low);
		return new Point[] { new Point(cx - wTop, top), new Point(cx + wTop, top), new Point(cx + wBottom, bottom),
				new Point(cx - wBottom, bottom) };
	}

	protected Point[] polygonPoints(int index) {
		return layerPoints(index);
	}

	/**
	 * A layer of value zero is not drawn.
	 */
	public void drawValue(int valueIndex) {
		// Null and zero layers are skipped; a zero layer has no height anyway, so nothing visible
		// is lost.
		if (isNull(valueIndex) || (mandatory.value[valueIndex] == 0)) {
			return;
		}
		super.drawValue(valueIndex);
	}

	/**
	 * Sample layers: random values between 100 and 1000 with the ranks of a company as labels.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = new SeriesRandom();
		for (int t = 0; t < numValues; t++) {
			// For Random() between 0 and 1 the values run from 100 to 1000; after ten points the
			// labels start over.
			add(100 + Math.round(900 * r.Random()), SAMPLE_LABELS[t % SAMPLE_LABELS.length], Color.EMPTY);
		}
	}

	public void assign(Series source) {
		if (source instanceof Pyramid) {
			// The pen is copied only from another Pyramid, before the base class copies the common
			// settings and the points.
			getPen().assign(((Pyramid) source).getPen());
		}
		super.assign(source);
	}
}
