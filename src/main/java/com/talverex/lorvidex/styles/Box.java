/*
 * Computes box-plot statistics from the mandatory value list and draws them at one fixed position
 * of the other axis. recalcStats sorts a copy of the samples and sets the median, quartiles,
 * fences and whisker ends in transient fields. Every public statistic getter and draw call
 * recalcStats first, so the results always match the current samples. draw then maps those values
 * to pixels through valuePos and positionPos and draws with along and across, so one body of code
 * serves both the vertical box and the horizontal one chosen by isHorizontalBox.
 */
package com.talverex.lorvidex.styles;

import java.util.Arrays;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * A box plot of the sample values of the series (its mandatory values), all drawn at one
 * position of the other axis: a box from the first to the third quartile with a line at the
 * median, whiskers out to the farthest samples inside the inner fences (1.5 interquartile
 * ranges beyond the quartiles, see getWhiskerLength), and the samples beyond them as outliers:
 * mild ones (up to the outer fences, twice the whisker length away) with getMildOut(), extreme
 * ones with getExtrOut().
 * The quartiles are the medians of the lower and upper halves of the sorted samples (the
 * median itself left out when their count is odd).
 * This is the vertical box; HorizBox lies along the horizontal axis.
 */
public class Box extends Points {

	private static final long serialVersionUID = 1L;

	/**
	 * Every sample's non-mandatory value holds this position; setPosition rewrites them all so the
	 * points stay on the box.
	 */
	private double position;
	private double whiskerLength = 1.5;
	private int boxPercent = 50;
	private SeriesPointer mildOut;
	private SeriesPointer extrOut;
	private ChartPen medianPen;
	private ChartPen whiskerPen;
	private ChartPen pen;

	// statistics of the last recalcStats()
	private transient double median, quartile1, quartile3;
	/**
	 * Only the points drawn with mildOut and extrOut use the fences; the box itself is drawn from
	 * the quartiles.
	 */
	private transient double innerFence1, innerFence3, outerFence1, outerFence3;
	private transient double adjacentPoint1, adjacentPoint3;

	public Box() {
		this(null);
	}

	public Box(IBaseChart c) {
		super(c);
		point.setVisible(false);
		mildOut = new SeriesPointer(chart, this);
		mildOut.setStyle(PointerStyle.CIRCLE);
		mildOut.getBrush().setColor(Color.WHITE);
		extrOut = new SeriesPointer(chart, this);
		extrOut.setStyle(PointerStyle.DIAMOND);
		extrOut.getBrush().setColor(Color.RED);
		getMarks().setVisible(false);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (mildOut != null) {
			mildOut.setChart(c);
			extrOut.setChart(c);
		}
		if (medianPen != null) {
			medianPen.setChart(c);
		}
		if (whiskerPen != null) {
			whiskerPen.setChart(c);
		}
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/** True for the box lying along the horizontal axis (HorizBox). */
	protected boolean isHorizontalBox() {
		// The mandatory list holds the samples, so when it is not Y the samples run along X and
		// the box lies horizontally.
		return !getYMandatory();
	}

	/** Pointer of the mild outliers (beyond the inner fences, within the outer ones). */
	public SeriesPointer getMildOut() {
		return mildOut;
	}

	/** Pointer of the extreme outliers (beyond the outer fences). */
	public SeriesPointer getExtrOut() {
		return extrOut;
	}

	public ChartPen getMedianPen() {
		if (medianPen == null) {
			medianPen = new ChartPen(chart, Color.BLACK);
			medianPen.setWidth(2);
		}
		return medianPen;
	}

	/** Pen of the box outline. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public ChartPen getWhiskerPen() {
		if (whiskerPen == null) {
			whiskerPen = new ChartPen(chart, Color.BLACK);
		}
		return whiskerPen;
	}

	/** Value of the other axis where the box stands; every sample gets it. */
	public double getPosition() {
		return position;
	}

	public void setPosition(double value) {
		if (position != value) {
			position = value;
			ValueList v = getNotMandatory();
			for (int t = 0; t < getCount(); t++) {
				v.value[t] = value;
			}
			invalidate();
		}
	}

	/** Length of the whiskers (inner fences) in interquartile ranges; outer fences are twice it. */
	public double getWhiskerLength() {
		return whiskerLength;
	}

	public void setWhiskerLength(double value) {
		whiskerLength = setDoubleProperty(whiskerLength, value);
	}

	/** Width of the box in percent of one unit of the position axis. */
	public int getBoxPercent() {
		return boxPercent;
	}

	public void setBoxPercent(int value) {
		boxPercent = setIntegerProperty(boxPercent, value);
	}

	/** Adds a sample value at the box position. */
	public int add(double value, String text, Color color) {
		// Puts the sample on the value axis and the position on the other one, so callers pass
		// only the sample value.
		return isHorizontalBox() ? add(value, position, text, color) : add(position, value, text,
				color);
	}

	/** Median of the sorted values from index 'from' to 'to' (both included). */
	private static double medianOf(double[] v, int from, int to) {
		int n = to - from + 1;
		if (n <= 0) {
			return 0;
		}
		// For an odd count n this is the middle index; for an even count it is the upper of the
		// two middle indexes, which is averaged with the one below it.
		int mid = from + n / 2;
		return (n % 2 == 1) ? v[mid] : (v[mid - 1] + v[mid]) * 0.5;
	}

	/**
	 * Calculates median, quartiles, fences and adjacent points from the current samples.
	 */
	public void recalcStats() {
		int n = getCount();
		// Sorts a copy, so the series keeps its points in their own order.
		double[] v = Arrays.copyOf(getMandatory().value, n);
		Arrays.sort(v);
		// With no samples, every statistic becomes 0.
		if (n == 0) {
			median = quartile1 = quartile3 = 0;
			innerFence1 = innerFence3 = outerFence1 = outerFence3 = 0;
			adjacentPoint1 = adjacentPoint3 = 0;
			return;
		}
		median = medianOf(v, 0, n - 1);
		// A single sample has empty halves, so both quartiles take that sample's value.
		if (n == 1) {
			quartile1 = quartile3 = v[0];
		} else {
			// Lower half is indexes 0..n/2-1 and upper half is (n+1)/2..n-1, which drops the
			// median from both when n is odd; for samples 1..7 this gives Q1 = 2, median 4 and Q3
			// = 6.
			quartile1 = medianOf(v, 0, n / 2 - 1);
			quartile3 = medianOf(v, (n + 1) / 2, n - 1);
		}
		double iqr = quartile3 - quartile1;
		// For 1..7 the interquartile range is 4, so with whisker length 1.5 the inner fences are
		// -4 and 12 and the outer fences are -10 and 18.
		innerFence1 = quartile1 - whiskerLength * iqr;
		innerFence3 = quartile3 + whiskerLength * iqr;
		outerFence1 = quartile1 - 2 * whiskerLength * iqr;
		outerFence3 = quartile3 + 2 * whiskerLength * iqr;

		// The whisker ends start at the quartiles and move outward only to samples still within
		// the inner fences; when no such sample exists, the whisker has zero length.
		adjacentPoint1 = quartile1;
		adjacentPoint3 = quartile3;
		for (int t = 0; t < n; t++) {
			if ((v[t] >= innerFence1) && (v[t] < adjacentPoint1)) {
				adjacentPoint1 = v[t];
			}
			if ((v[t] <= innerFence3) && (v[t] > adjacentPoint3)) {
				adjacentPoint3 = v[t];
			}
		}
	}

	/**
	 * Each getter recomputes every statistic (copy and sort), so its cost grows with the sample
	 * count on every call.
	 */
	public double getMedian() {
		recalcStats();
		return median;
	}

	public double getQuartile1() {
		recalcStats();
		return quartile1;
	}

	public double getQuartile3() {
		recalcStats();
		return quartile3;
	}

	public double getInnerFence1() {
		recalcStats();
		return innerFence1;
	}

	public double getInnerFence3() {
		recalcStats();
		return innerFence3;
	}

	public double getOuterFence1() {
		recalcStats();
		return outerFence1;
	}

	public double getOuterFence3() {
		recalcStats();
		return outerFence3;
	}

	/** End of the lower whisker: the lowest sample inside the inner fence. */
	public double getAdjacentPoint1() {
		recalcStats();
		return adjacentPoint1;
	}

	/** End of the upper whisker: the highest sample inside the inner fence. */
	public double getAdjacentPoint3() {
		recalcStats();
		return adjacentPoint3;
	}

	/** True for a sample beyond the inner fences but within the outer ones. */
	public boolean isMildOutlier(double value) {
		recalcStats();
		return ((value < innerFence1) && (value >= outerFence1))
				|| ((value > innerFence3) && (value <= outerFence3));
	}

	/** True for a sample beyond the outer fences. */
	public boolean isExtremeOutlier(double value) {
		recalcStats();
		return (value < outerFence1) || (value > outerFence3);
	}

	/** Pixel of a sample value along the value axis. */
	private int valuePos(double value) {
		return isHorizontalBox() ? calcXPosValue(value) : calcYPosValue(value);
	}

	/** Pixel of a position along the position axis. */
	private int positionPos(double value) {
		return isHorizontalBox() ? calcYPosValue(value) : calcXPosValue(value);
	}

	/** Draws a line across (perpendicular to) the value axis at value pixel p, from a to b. */
	private void across(IGraphics3D g, int p, int a, int b, int z) {
		if (isHorizontalBox()) {
			g.verticalLine(p, a, b, z);
		} else {
			g.horizontalLine(a, b, p, z);
		}
	}

	/** Draws a line along the value axis at position pixel c, from value pixel a to b. */
	private void along(IGraphics3D g, int c, int a, int b, int z) {
		if (isHorizontalBox()) {
			g.horizontalLine(a, b, c, z);
		} else {
			g.verticalLine(c, a, b, z);
		}
	}

	/**
	 * Draws the whole box: whiskers, box, median and outliers.
	 */
	protected void draw() {
		if (getCount() == 0) {
			return;
		}
		recalcStats();
		IGraphics3D g = chart.getGraphics3D();
		int z = getMiddleZ();
		int c = positionPos(position);
		// Pixel width of a quarter unit when boxPercent is 50, which makes the full box c -
		// half..c + half half a unit wide; the minimum of 2 keeps a box visible on narrow axes.
		int half = Math.max(2, Math.abs(positionPos(position + boxPercent * 0.005) - c));
		int vQ1 = valuePos(quartile1);
		int vQ3 = valuePos(quartile3);

		// whiskers
		g.setPen(getWhiskerPen());
		along(g, c, vQ1, valuePos(adjacentPoint1), z);
		along(g, c, vQ3, valuePos(adjacentPoint3), z);
		// Whisker caps span half the box width (half / 2 on each side of the centre).
		across(g, valuePos(adjacentPoint1), c - half / 2, c + half / 2, z);
		across(g, valuePos(adjacentPoint3), c - half / 2, c + half / 2, z);

		// box
		g.setPen(getPen());
		g.setBrush(getBrush());
		g.getBrush().setVisible(true);
		g.getBrush().setColor(getColor());
		// Sorted into lo and hi because the quartiles' pixels may run either way along the axis.
		int lo = Math.min(vQ1, vQ3), hi = Math.max(vQ1, vQ3);
		int left, top, right, bottom;
		if (isHorizontalBox()) {
			left = lo;
			right = hi;
			top = c - half;
			bottom = c + half;
		} else {
			left = c - half;
			right = c + half;
			top = lo;
			bottom = hi;
		}
		if (chart.getAspect().getView3D()) {
			g.cube(left, top, right, bottom, getStartZ(), getEndZ(), true);
		} else {
			g.rectangle(left, top, right, bottom, z);
		}

		// median
		g.setPen(getMedianPen());
		across(g, valuePos(median), c - half, c + half, z);

		// outliers
		ValueList v = getMandatory();
		for (int t = 0; t < getCount(); t++) {
			if (isNull(t)) {
				continue;
			}
			double tmp = v.value[t];
			SeriesPointer p = null;
			// Tested against the outer fences first, so an extreme outlier is never drawn as a
			// mild one.
			if ((tmp < outerFence1) || (tmp > outerFence3)) {
				p = extrOut;
			} else if ((tmp < innerFence1) || (tmp > innerFence3)) {
				p = mildOut;
			}
			if ((p != null) && p.getVisible()) {
				int vp = valuePos(tmp);
				if (isHorizontalBox()) {
					p.draw(vp, c, p.getColor());
				} else {
					p.draw(c, vp, p.getColor());
				}
			}
		}
	}

	/** The position axis spans half a unit each side of the box. */
	public double getMinXValue() {
		// Applies to the position axis only; the value axis keeps the extent of the samples from
		// the superclass.
		return isHorizontalBox() ? super.getMinXValue() : position - 0.5;
	}

	public double getMaxXValue() {
		return isHorizontalBox() ? super.getMaxXValue() : position + 0.5;
	}

	public double getMinYValue() {
		return isHorizontalBox() ? position - 0.5 : super.getMinYValue();
	}

	public double getMaxYValue() {
		return isHorizontalBox() ? position + 0.5 : super.getMaxYValue();
	}

	/** One legend item for the whole box. */
	protected int countLegendItems() {
		return (getCount() > 0) ? 1 : 0;
	}

	public Color legendItemColor(int legendIndex) {
		return getColor();
	}

	public String getLegendString(int legendIndex, com.talverex.lorvidex.legend.LegendTextStyle style) {
		return getTitle().length() > 0 ? getTitle() : getDescription();
	}

	/**
	 * Sample values: numValues - 2 values spread around a centre, then one mild and (with at
	 * least 5 values) one extreme outlier placed from their quartiles.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// Below five values, every value is a normal one and no outliers are added.
		int normal = (numValues >= 5) ? numValues - 2 : numValues;
		double centre = r.DifY * 0.5;
		for (int t = 0; t < normal; t++) {
			add(Math.round(centre + r.DifY * 0.1 * (r.Random() + r.Random() - 1)));
		}
		if (normal < numValues) {
			recalcStats();
			// At least 1, so the outliers lie apart from the normal values even when all of them
			// are equal.
			double iqr = Math.max(1, quartile3 - quartile1);
			// With whisker length 1.5 this puts the value 2.25 interquartile ranges above Q3
			// (between the inner fence and the outer fence), and the next value 3.6 ranges below
			// Q1 (beyond the outer fence); both are measured from the quartiles of the normal
			// values only.
			add(Math.round(quartile3 + whiskerLength * 1.5 * iqr));
			add(Math.round(quartile1 - whiskerLength * 2.4 * iqr));
		}
	}

	public String getDescription() {
		return Language.getString("GalleryBox");
	}
}
