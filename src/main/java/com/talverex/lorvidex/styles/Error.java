/*
 * Draws one value per point, with an error amount kept in a second value list, as a vertical line
 * from value minus error to value plus error with caps at both ends. The drawBar field, which
 * subclasses set, decides whether the CustomBar bar is painted first, and it also changes the
 * range, the hit test and the legend. The bar layout (barStartPos, iBarSize) places and sizes the
 * error lines even when no bar is drawn. The error is staged in its list before the add call that
 * adds the point.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Values with an error amount each: at every X a vertical error line from value minus error
 * to value plus error, with a cross cap at both ends and at the value, drawn with
 * getErrorPen(). The caps take getErrorWidth() percent of the bar width the point would have.
 * ErrorBar draws the bars too.
 */
public class Error extends CustomBar {

	private static final long serialVersionUID = 1L;

	protected ValueList vErrorValues;
	private ChartPen errorPen;
	private int errorWidth = 100;
	/**
	 * When false no bar is drawn and the value itself gets a shorter middle cap; ErrorBar sets it
	 * to true.
	 */
	protected boolean drawBar;

	public Error() {
		this(null);
	}

	public Error(IBaseChart c) {
		super(c);
		vErrorValues = new ValueList(this, Language.getString("ValuesStdError"));
		getMarks().setVisible(false);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (errorPen != null) {
			errorPen.setChart(c);
		}
	}

	protected boolean isHorizontalBar() {
		return false;
	}

	/**
	 * Pen of the error lines and caps. Without a colour of its own (the default of Error) it
	 * draws in the colour of each point.
	 */
	public ChartPen getErrorPen() {
		if (errorPen == null) {
			errorPen = new ChartPen(chart, Color.EMPTY);
		}
		return errorPen;
	}

	/** Width of the caps in percent of the bar width. */
	public int getErrorWidth() {
		return errorWidth;
	}

	public void setErrorWidth(int value) {
		errorWidth = setIntegerProperty(errorWidth, value);
	}

	public ValueList getErrorValues() {
		return vErrorValues;
	}

	public int add(double x, double y, double error, String text, Color color) {
		// The error must be staged before add(x, y, text, color) is called.
		vErrorValues.tempValue = error;
		return add(x, y, text, color);
	}

	public int add(double x, double y, double error) {
		return add(x, y, error, "", Color.EMPTY);
	}

	/** Pixel X of the centre of the point. */
	public int calcXPos(int valueIndex) {
		// The centre of the bar slot, so error lines line up with the bars when drawBar is set.
		return barStartPos(valueIndex) + iBarSize / 2;
	}

	public int calcYPos(int valueIndex) {
		return valuePos(getEndValue(valueIndex));
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		if (drawBar) {
			super.drawValue(valueIndex);
		}
		drawError(valueIndex);
	}

	/** Draws the error line and caps of one point. */
	protected void drawError(int valueIndex) {
		IGraphics3D g = chart.getGraphics3D();
		if (!getErrorPen().getVisible()) {
			return;
		}
		double v = getEndValue(valueIndex);
		double e = vErrorValues.value[valueIndex];
		int x = calcXPos(valueIndex);
		int yTop = valuePos(v + e);
		int yBottom = valuePos(v - e);
		// half is half the cap width, because iBarSize * errorWidth / 200 = (iBarSize * errorWidth
		// / 100) / 2. A 20 px bar with width 100 gives half 10 and a cap 21 px wide; width 50
		// gives half 5. It never drops below 1.
		int half = Math.max(1, iBarSize * errorWidth / 200);
		int z = getMiddleZ();
		g.setPen(getErrorPen());
		// An empty colour means each point's own colour.
		if (getErrorPen().getColor().isEmpty()) {
			g.getPen().setColor(getValueColor(valueIndex));
		}
		g.verticalLine(x, yTop, yBottom, z);
		g.horizontalLine(x - half, x + half + 1, yTop, z);
		g.horizontalLine(x - half, x + half + 1, yBottom, z);
		if (!drawBar) {
			// Without a bar, a cap half as wide marks the value itself.
			g.horizontalLine(x - half / 2, x + half / 2 + 1, valuePos(v), z);
		}
	}

	public double getMinXValue() {
		return minBarPosition();
	}

	public double getMaxXValue() {
		return maxBarPosition();
	}

	/** The lowest value minus its error (and the bars' origins when drawn). */
	public double getMinYValue() {
		// Starts from the bars' minimum when bars are drawn, or else from a sentinel that becomes
		// 0 when no point is counted. Example: value 10 with error 2 reaches down to 8, and up to
		// 12 in getMaxYValue.
		double result = drawBar ? minBarValue() : Double.MAX_VALUE;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				result = Math.min(result, getEndValue(t) - vErrorValues.value[t]);
			}
		}
		return (result == Double.MAX_VALUE) ? 0 : result;
	}

	/** The highest value plus its error. */
	public double getMaxYValue() {
		double result = drawBar ? maxBarValue() : -Double.MAX_VALUE;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				result = Math.max(result, getEndValue(t) + vErrorValues.value[t]);
			}
		}
		return (result == -Double.MAX_VALUE) ? 0 : result;
	}

	public int clicked(int x, int y) {
		// A hit on the bar wins; otherwise the error line is tested.
		if (drawBar) {
			int result = super.clicked(x, y);
			if (result != -1) {
				return result;
			}
		}
		if (chart == null) {
			return -1;
		}
		// The visible range is computed on demand; if firstVisible is still -1, the loop below
		// does not run.
		if (firstVisible == -1) {
			calcFirstLastVisibleIndex();
		}
		for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
			double v = getEndValue(t);
			double e = vErrorValues.value[t];
			int yTop = valuePos(v + e), yBottom = valuePos(v - e);
			// A hit is within max(3, half the bar width) of the line across, and within 2 pixels
			// beyond either cap.
			if ((Math.abs(x - calcXPos(t)) <= Math.max(3, iBarSize / 2)) && (y >= Math.min(yTop, yBottom) - 2)
					&& (y <= Math.max(yTop, yBottom) + 2)) {
				return t;
			}
		}
		return -1;
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		if (drawBar) {
			super.drawLegendShape(g, valueIndex, r);
		} else {
			ChartPen p = new ChartPen(chart, (valueIndex == -1) ? getColor() : getValueColor(valueIndex));
			p.setWidth(getErrorPen().getWidth());
			g.setPen(p);
			int x = r.x + r.width / 2;
			g.verticalLine(x, r.y, r.y + r.height);
			g.horizontalLine(r.x, r.x + r.width, r.y);
			g.horizontalLine(r.x, r.x + r.width, r.y + r.height);
		}
	}

	/** Positive random values, each with an error of 5 to 15 percent of it. */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// Values are 30 to 90 percent of the random range, with errors of 5 to 15 percent
			// rounded to whole numbers.
			double v = Math.round(r.DifY * (0.3 + 0.6 * r.Random()));
			add(t, v, Math.round(v * (0.05 + 0.1 * r.Random())));
		}
	}

	public String getDescription() {
		return Language.getString("GalleryError");
	}
}
