/*
 * Stores the highs in the Y values and the lows in a second list with the same indexes. drawValue
 * draws each point with the point before it. It fills the band between the two pairs, draws the
 * high and low connecting lines in the point colour, and then draws its own vertical line. clicked
 * tests clicks against those vertical lines. The Y range covers both lists.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * A high and a low value at each X: the highs are joined by one line, the lows by another,
 * and the high and low of each point are joined by a vertical line drawn with getPen(). The
 * band between the two lines is filled with the series brush.
 */
public class HighLow extends Series {

	private static final long serialVersionUID = 1L;

	/**
	 * Low values. Entry i belongs to the point at index i in vyValues.
	 */
	protected ValueList vLowValues;
	private ChartPen pen;

	public HighLow() {
		this(null);
	}

	public HighLow(IBaseChart c) {
		super(c);
		vLowValues = new ValueList(this, Language.getString("ValuesLow"));
		// The band brush is 70 percent transparent, so the lines and anything behind the band stay
		// visible.
		getBrush().setTransparency(70);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/** Pen of the lines joining the high and low values. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public ValueList getHighValues() {
		return vyValues;
	}

	public ValueList getLowValues() {
		return vLowValues;
	}

	public int add(double x, double high, double low, String text, Color color) {
		// The low value is stored before the inherited add runs, so it is already there when that
		// call appends the point with its X and high.
		vLowValues.tempValue = low;
		return add(x, high, text, color);
	}

	public int add(double x, double high, double low) {
		return add(x, high, low, "", Color.EMPTY);
	}

	public double getMinYValue() {
		// The minimum and maximum are taken over both lists, so the range still fits if a low is
		// above its high.
		return Math.min(vyValues.getMinimum(), vLowValues.getMinimum());
	}

	public double getMaxYValue() {
		return Math.max(vyValues.getMaximum(), vLowValues.getMaximum());
	}

	private Point highPoint(int valueIndex) {
		return new Point(calcXPos(valueIndex), calcYPosValue(vyValues.value[valueIndex]));
	}

	private Point lowPoint(int valueIndex) {
		return new Point(calcXPos(valueIndex), calcYPosValue(vLowValues.value[valueIndex]));
	}

	/**
	 * Each point draws the band and the high and low lines from the previous point, then its
	 * own vertical line.
	 */
	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int z = getMiddleZ();
		Point h1 = highPoint(valueIndex);
		Point l1 = lowPoint(valueIndex);
		Color c = getValueColor(valueIndex);

		// The band and the connecting lines need a previous point that is not null, so a null
		// point leaves a gap on both of its sides.
		if ((valueIndex > 0) && !isNull(valueIndex - 1)) {
			Point h0 = highPoint(valueIndex - 1);
			Point l0 = lowPoint(valueIndex - 1);
			if (getBrush().getVisible()) {
				// The band is filled with an invisible pen so it has no outline. The high and low
				// lines are drawn over it afterwards.
				g.setPen(new ChartPen(chart, false));
				g.setBrush(getBrush());
				g.getBrush().setColor(c);
				g.polygon(z, new Point[] { h0, h1, l1, l0 });
			}
			// The connecting lines take the point colour but the width of getPen.
			ChartPen linePen = new ChartPen(chart, c);
			linePen.setWidth(getPen().getWidth());
			g.setPen(linePen);
			g.line(h0, h1, z);
			g.line(l0, l1, z);
		}

		if (getPen().getVisible()) {
			g.setPen(getPen());
			g.verticalLine(h1.x, h1.y, l1.y, z);
		}
	}

	public int clicked(int x, int y) {
		if (chart == null) {
			return -1;
		}
		if (firstVisible == -1) {
			calcFirstLastVisibleIndex();
		}
		for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
			Point h = highPoint(t);
			Point l = lowPoint(t);
			// A click hits a point if it is within 3 pixels of its X and within its vertical span
			// widened by 3 pixels. With the high at y = 50, the low at y = 120 and x = 200, a
			// click at (202, 47) hits.
			if ((Math.abs(x - h.x) <= 3) && (y >= Math.min(h.y, l.y) - 3) && (y <= Math.max(h.y, l.y) + 3)) {
				return t;
			}
		}
		return -1;
	}

	/** Sample highs and lows: two random walks, the low some way under the high. */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The first high starts between 50 and 90 percent of the way up the sample range.
		double tmpHigh = r.MinY + r.DifY * (0.5 + 0.4 * r.Random());
		for (int t = 0; t < numValues; t++) {
			// Each low lies 10 to 30 percent of the range below its high.
			double tmpLow = tmpHigh - r.DifY * (0.1 + 0.2 * r.Random());
			add(r.tmpX, Math.round(tmpHigh), Math.round(tmpLow));
			r.tmpX += r.StepX;
			// The high moves by up to 5 percent of the range in either direction at each step.
			tmpHigh += r.DifY * 0.1 * (r.Random() - 0.5);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryHighLow");
	}
}
