/*
 * Keeps financial points in four value lists: dates as X, close as Y, and open, high and low as
 * extra lists created with the series as owner. Every add overload ends in add(x, y, text, color),
 * which fills the extra lists' tempValue before the base add stores the point. The staged flag
 * tells that overload whether the caller gave full prices or only one value. getMinYValue and
 * getMaxYValue look across several price lists so the axis spans the bars.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * Base of the financial series: each point is a date (the X values) with its open, high, low
 * and close prices. Close is the mandatory list (the Y values); open, high and low are extra
 * value lists.
 */
public class OHLC extends Series {

	private static final long serialVersionUID = 1L;

	protected ValueList vOpenValues;
	protected ValueList vHighValues;
	protected ValueList vLowValues;

	public OHLC() {
		this(null);
	}

	public OHLC(IBaseChart c) {
		super(c);
		// The X values of these series are dates.
		vxValues.setDateTime(true);
		vOpenValues = new ValueList(this, Language.getString("ValuesOpen"));
		vHighValues = new ValueList(this, Language.getString("ValuesHigh"));
		vLowValues = new ValueList(this, Language.getString("ValuesLow"));
	}

	public ValueList getDateValues() {
		return vxValues;
	}

	public ValueList getOpenValues() {
		return vOpenValues;
	}

	public ValueList getHighValues() {
		return vHighValues;
	}

	public ValueList getLowValues() {
		return vLowValues;
	}

	public ValueList getCloseValues() {
		return vyValues;
	}

	/**
	 * Adds a point at the date (an X value) with its four prices; returns its index.
	 */
	public int add(double date, double open, double high, double low, double close, String text,
			Color color) {
		// The prices are placed in the extra lists before delegating. staged stops the
		// four-argument add from overwriting them with the close, and finally clears the flag even
		// when add throws.
		vOpenValues.tempValue = open;
		vHighValues.tempValue = high;
		vLowValues.tempValue = low;
		staged = true;
		try {
			return add(date, close, text, color);
		} finally {
			staged = false;
		}
	}

	public int add(double date, double open, double high, double low, double close) {
		return add(date, open, high, low, close, "", Color.EMPTY);
	}

	public int add(DateTime date, double open, double high, double low, double close) {
		return add(date.toDouble(), open, high, low, close, "", Color.EMPTY);
	}

	/**
	 * Adds a point one step after the last one (X 0 for the first).
	 */
	public int add(double open, double high, double low, double close) {
		// The new point goes one after the largest X, not after the last one. Example: X values 3,
		// 7, 5 place the next point at 8.
		double tmp = (getCount() == 0) ? 0 : vxValues.getMaximum() + 1;
		return add(tmp, open, high, low, close, "", Color.EMPTY);
	}

	/**
	 * A point added with only a value gets that value as its four prices.
	 */
	public int add(double x, double y, String text, Color color) {
		// When add is called directly, staged is false, so open, high and low all take y and the
		// point is a flat bar at that value.
		if (!staged) {
			vOpenValues.tempValue = y;
			vHighValues.tempValue = y;
			vLowValues.tempValue = y;
		}
		return super.add(x, y, text, color);
	}

	/** True while add(date,open,high,low,close) passes its staged prices to the lists. */
	private transient boolean staged;

	/**
	 * The lowest of all prices.
	 */
	public double getMinYValue() {
		// The minimum is taken over the low, close and open lists.
		double result = Math.min(vLowValues.getMinimum(), vyValues.getMinimum());
		return Math.min(result, vOpenValues.getMinimum());
	}

	/**
	 * The highest of all prices.
	 */
	public double getMaxYValue() {
		// The maximum is taken over the high, close and open lists.
		double result = Math.max(vHighValues.getMaximum(), vyValues.getMaximum());
		return Math.max(result, vOpenValues.getMaximum());
	}

	/**
	 * Whether the point closed at or above its open.
	 */
	public boolean isUp(int valueIndex) {
		// There is no bounds check, so valueIndex must be below the point count. An equal close
		// and open counts as up.
		return vyValues.value[valueIndex] >= vOpenValues.value[valueIndex];
	}

	/**
	 * Sample prices: a random walk of daily bars starting from a random price.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The first open falls in the middle half of the Y range: MinY + DifY * [0.25, 0.75).
		double tmpOpen = r.MinY + r.DifY * (0.25 + 0.5 * r.Random());
		// Example: DifY = 1000 gives a step of 50, so each close lies within ±50 of its open, and
		// the high and low reach up to 25 beyond the body.
		double tmpStep = r.DifY / 20.0;
		for (int t = 0; t < numValues; t++) {
			double tmpClose = tmpOpen + tmpStep * (r.Random() * 2 - 1);
			double tmpHigh = Math.max(tmpOpen, tmpClose) + tmpStep * r.Random() * 0.5;
			double tmpLow = Math.min(tmpOpen, tmpClose) - tmpStep * r.Random() * 0.5;
			// The prices are rounded to whole numbers, and each close becomes the next open, so
			// the bars join up.
			add(r.tmpX, Math.round(tmpOpen), Math.round(tmpHigh), Math.round(tmpLow), Math.round(tmpClose));
			r.tmpX += r.StepX;
			tmpOpen = tmpClose;
		}
	}

	public String getDescription() {
		return Language.getString("GalleryOHLC");
	}
}
