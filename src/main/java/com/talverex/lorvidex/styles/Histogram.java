/*
 * Each bar is placed from its neighbours' positions: getStartPosition and getEndPosition split the
 * distance to each neighbour in half. The first and last bars reach half of step() outward. The
 * same values decide the bar rectangles, the stepped outline and the axis ranges. posPixel,
 * valuePixel and point swap X and Y when the series lies along the vertical axis, so the same code
 * serves both orientations.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Bars without gaps: each point is a bar from the origin (zero) to its value, reaching from
 * half way to the previous point to half way to the next one (half a step beyond the first
 * and last points). Their outline is one stepped line drawn with getPen(); getLinesPen()
 * draws the lines between neighbouring bars. HorizHistogram lies along the vertical axis.
 */
public class Histogram extends Series {

	private static final long serialVersionUID = 1L;

	private ChartPen pen;
	private ChartPen linesPen;

	public Histogram() {
		this(null);
	}

	public Histogram(IBaseChart c) {
		super(c);
		getMarks().setVisible(false);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
		if (linesPen != null) {
			linesPen.setChart(c);
		}
	}

	/** Pen of the stepped outline. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	/** Pen of the lines between neighbouring bars. */
	public ChartPen getLinesPen() {
		if (linesPen == null) {
			linesPen = new ChartPen(chart, Color.GRAY);
		}
		return linesPen;
	}

	/** True for the histogram lying along the vertical axis (HorizHistogram). */
	protected boolean isHorizontalHistogram() {
		// When Y is not the mandatory list, positions come from Y and bar lengths from X.
		return !getYMandatory();
	}

	/** Smallest distance between two consecutive positions; 1 with fewer than two points. */
	private double step() {
		// Gaps of zero are skipped, so repeated positions do not give a step of zero. Positions 0,
		// 2, 3 give gaps of 2 and 1, so the step is 1.
		double result = 0;
		double[] v = notMandatory.value;
		for (int t = 1; t < getCount(); t++) {
			double d = Math.abs(v[t] - v[t - 1]);
			if ((d > 0) && ((result == 0) || (d < result))) {
				result = d;
			}
		}
		return (result == 0) ? 1 : result;
	}

	/** Position value where the bar of valueIndex starts (half way to the previous point). */
	public double getStartPosition(int valueIndex) {
		double[] v = notMandatory.value;
		// With positions 0, 2, 3 and a step of 1, bar 0 starts at -0.5 and bar 1 starts at (0 + 2)
		// / 2 = 1.
		return (valueIndex == 0) ? v[0] - step() * 0.5 : (v[valueIndex - 1] + v[valueIndex]) * 0.5;
	}

	/** Position value where the bar of valueIndex ends (half way to the next point). */
	public double getEndPosition(int valueIndex) {
		double[] v = notMandatory.value;
		// With positions 0, 2, 3 the last bar ends at 3 + 0.5 = 3.5 and bar 0 ends at 1.
		return (valueIndex == getCount() - 1) ? v[valueIndex] + step() * 0.5
				: (v[valueIndex] + v[valueIndex + 1]) * 0.5;
	}

	private int posPixel(double value) {
		return isHorizontalHistogram() ? calcYPosValue(value) : calcXPosValue(value);
	}

	private int valuePixel(double value) {
		return isHorizontalHistogram() ? calcXPosValue(value) : calcYPosValue(value);
	}

	private Point point(int pos, int val) {
		return isHorizontalHistogram() ? new Point(val, pos) : new Point(pos, val);
	}

	/**
	 * Screen points of the stepped outline of the points first..last: up from the origin at
	 * the start of the first bar, along the top of each bar, and down to the origin at the end
	 * of the last bar.
	 */
	public Point[] getStepPoints(int first, int last) {
		int n = last - first + 1;
		// An empty or reversed range gives no points.
		if (n <= 0) {
			return new Point[0];
		}
		// Each bar adds two corners, plus the first and last points at the origin. Three bars give
		// 8 points.
		Point[] result = new Point[2 * n + 2];
		// The origin is always the value zero, so bars start at zero whatever the axis minimum is.
		int origin = valuePixel(0);
		result[0] = point(posPixel(getStartPosition(first)), origin);
		int k = 1;
		for (int t = first; t <= last; t++) {
			int v = valuePixel(mandatory.value[t]);
			result[k++] = point(posPixel(getStartPosition(t)), v);
			result[k++] = point(posPixel(getEndPosition(t)), v);
		}
		result[k] = point(posPixel(getEndPosition(last)), origin);
		return result;
	}

	/** Rectangle of the bar of valueIndex, from the origin to its value. */
	public Rectangle calcBarBounds(int valueIndex) {
		int p0 = posPixel(getStartPosition(valueIndex));
		int p1 = posPixel(getEndPosition(valueIndex));
		int v0 = valuePixel(0);
		int v1 = valuePixel(mandatory.value[valueIndex]);
		Point a = point(Math.min(p0, p1), Math.min(v0, v1));
		Point b = point(Math.max(p0, p1), Math.max(v0, v1));
		return Rectangle.fromLTRB(a.x, a.y, b.x, b.y);
	}

	protected void draw() {
		if (firstVisible == -1) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int z = getMiddleZ();

		// the bars, without outline
		g.setPen(new ChartPen(chart, false));
		g.setBrush(getBrush());
		for (int t = firstVisible; t <= lastVisible; t++) {
			if (!isNull(t)) {
				// Brush visibility is turned on for every bar, so a hidden series brush still
				// fills the bars.
				g.getBrush().setVisible(true);
				g.getBrush().setColor(getValueColor(t));
				g.rectangle(calcBarBounds(t), z);
			}
		}

		// lines between the bars, up to the lower of the two
		if (getLinesPen().getVisible()) {
			g.setPen(getLinesPen());
			int origin = valuePixel(0);
			for (int t = firstVisible; t < lastVisible; t++) {
				int p = posPixel(getEndPosition(t));
				// The dividing line reaches the shorter of the two bars on the side of the left
				// one. Values 5 and -3 give a line from zero up to 3.
				double low = Math.min(Math.abs(mandatory.value[t]), Math.abs(mandatory.value[t + 1]));
				int v = valuePixel(Math.signum(mandatory.value[t]) * low);
				Point a = point(p, origin);
				Point b = point(p, v);
				g.line(a.x, a.y, b.x, b.y, z);
			}
		}

		// stepped outline
		if (getPen().getVisible()) {
			g.setPen(getPen());
			// The outline is drawn last, over the bars and the dividing lines.
			g.polyLine(z, getStepPoints(firstVisible, lastVisible));
		}
	}

	/** Index of the bar at x,y, or -1. */
	public int clicked(int x, int y) {
		if (chart == null) {
			return -1;
		}
		if (firstVisible == -1) {
			calcFirstLastVisibleIndex();
		}
		// If the visible range is still -1 after it is computed, the loop does not run and -1 is
		// returned.
		for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
			if (calcBarBounds(t).contains(x, y)) {
				return t;
			}
		}
		return -1;
	}

	public double getMinXValue() {
		// The value axis always takes in zero, and the position axis reaches half a step past the
		// first and last points.
		return isHorizontalHistogram() ? Math.min(0, super.getMinXValue()) : minPosition();
	}

	public double getMaxXValue() {
		return isHorizontalHistogram() ? Math.max(0, super.getMaxXValue()) : maxPosition();
	}

	public double getMinYValue() {
		return isHorizontalHistogram() ? minPosition() : Math.min(0, super.getMinYValue());
	}

	public double getMaxYValue() {
		return isHorizontalHistogram() ? maxPosition() : Math.max(0, super.getMaxYValue());
	}

	private double minPosition() {
		// An empty series gives 0 for both ends of the position range.
		return (getCount() == 0) ? 0 : notMandatory.getMinimum() - step() * 0.5;
	}

	private double maxPosition() {
		return (getCount() == 0) ? 0 : notMandatory.getMaximum() + step() * 0.5;
	}

	/** Positive random values, one per position 0, 1, 2... */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// Sample values are 10 to 100 percent of the range, so every bar is positive. The
			// value and the position go to X or Y to match the orientation.
			double v = Math.round(r.DifY * (0.1 + 0.9 * r.Random()));
			if (isHorizontalHistogram()) {
				add(v, t);
			} else {
				add(t, v);
			}
		}
	}

	public String getDescription() {
		return Language.getString("GalleryHistogram");
	}
}
