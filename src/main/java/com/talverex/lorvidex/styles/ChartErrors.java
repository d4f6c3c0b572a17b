/*
 * Holds the error data of a CustomErrorPoint series: four value lists named ErrorLeft, ErrorRight,
 * ErrorTop and ErrorBottom, an ErrorsFormat of four pens, and the cap size setting. Drawing code
 * calls preparePen to select a side's pen for a point, then drawError to draw that side's line and
 * cap. Both methods first call graphics(), which moves these errors onto the series' current
 * chart, so they always draw on that chart.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * The four errors of each point of an error point series: the left, right, top and bottom
 * error value lists (extra value lists of the series, filled from their tempValue when a point
 * is added), their format (a pen for each side) and the size of the caps at their ends.
 */
public class ChartErrors extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The pens of the four errors. A pen without a colour of its own (the default) draws in the
	 * colour of each point.
	 */
	public static class ErrorsFormat extends TeeBase {

		private static final long serialVersionUID = 1L;

		/** The chart the pens belong to. */
		public IBaseChart IntChart;

		/**
		 * Made with an empty colour, which preparePen reads as "use the point's colour".
		 */
		private ChartPen left, right, top, bottom;

		public ErrorsFormat(IBaseChart c) {
			super(c);
			IntChart = c;
			left = new ChartPen(c, Color.EMPTY);
			right = new ChartPen(c, Color.EMPTY);
			top = new ChartPen(c, Color.EMPTY);
			bottom = new ChartPen(c, Color.EMPTY);
		}

		public void setChart(IBaseChart c) {
			super.setChart(c);
			IntChart = c;
			left.setChart(c);
			right.setChart(c);
			top.setChart(c);
			bottom.setChart(c);
		}

		public ChartPen getLeft() {
			return left;
		}

		public ChartPen getRight() {
			return right;
		}

		public ChartPen getTop() {
			return top;
		}

		public ChartPen getBottom() {
			return bottom;
		}
	}

	private CustomErrorPoint series;
	private ValueList left, right, top, bottom;
	private ErrorsFormat format;
	private int size;
	private ErrorWidthUnit errorSizeUnits = ErrorWidthUnit.PERCENT;

	public ChartErrors(CustomErrorPoint s) {
		super(s.getChart());
		series = s;
		left = newList("ErrorLeft");
		right = newList("ErrorRight");
		top = newList("ErrorTop");
		bottom = newList("ErrorBottom");
		format = new ErrorsFormat(chart);
	}

	/** A new error list of the series, with a zero error for each point it already has. */
	private ValueList newList(String name) {
		// Pads the list with one zero for each point the series already holds, so every list has
		// the same count as the series.
		ValueList v = new ValueList(series, name);
		for (int t = 0; t < series.getCount(); t++) {
			v.insert(t, 0);
		}
		return v;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		format.setChart(c);
	}

	public ValueList getLeft() {
		return left;
	}

	public ValueList getRight() {
		return right;
	}

	public ValueList getTop() {
		return top;
	}

	public ValueList getBottom() {
		return bottom;
	}

	public ErrorsFormat getFormat() {
		return format;
	}

	/**
	 * Half size of the caps at the ends of the errors: 0 uses the pointer sizes, otherwise a
	 * percent of them or pixels, as getErrorSizeUnits() says.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIntegerProperty(size, value);
	}

	public ErrorWidthUnit getErrorSizeUnits() {
		return errorSizeUnits;
	}

	public void setErrorSizeUnits(ErrorWidthUnit value) {
		if (errorSizeUnits != value) {
			errorSizeUnits = value;
			invalidate();
		}
	}

	/**
	 * The graphics of the series' chart (the series may have moved to a chart after these errors
	 * were made).
	 */
	private IGraphics3D graphics() {
		// Re-attaches the errors and their pens to the series' chart before drawing whenever the
		// two differ.
		if (chart != series.getChart()) {
			setChart(series.getChart());
		}
		return chart.getGraphics3D();
	}

	/**
	 * Sets the chart graphics pen to pen, in the colour of the point valueIndex when the pen
	 * has no colour of its own.
	 */
	public void preparePen(int valueIndex, ChartPen pen) {
		IGraphics3D g = graphics();
		// Draws with a copy that carries the point's colour, so the shared pen keeps its empty
		// colour and the next point also gets its own colour.
		if (pen.getColor().isEmpty()) {
			ChartPen tmp = new ChartPen(series.getChart());
			tmp.assign(pen);
			tmp.setColor(series.getValueColor(valueIndex));
			g.setPen(tmp);
		} else {
			g.setPen(pen);
		}
	}

	/**
	 * Draws one error: a line from x,y of length len (to the left, or up, for positive len;
	 * the other way for negative), and at its far end a cap across it, size pixels to each
	 * side. horiz tells a horizontal error (left, right) from a vertical one (top, bottom).
	 */
	public void drawError(int x, int y, int len, int size, int z, boolean horiz) {
		IGraphics3D g = graphics();
		if (horiz) {
			// A positive len runs toward smaller x, as in x = 100 with len = 10, which ends at 90
			// where the cap is drawn.
			int x1 = x - len;
			g.line(x, y, x1, y, z);
			// The cap runs from size above y to one pixel past size below it, centred on the error
			// line.
			g.line(x1, y - size, x1, y + size + 1, z);
		} else {
			int y1 = y - len;
			g.line(x, y, x, y1, z);
			g.line(x - size, y1, x + size + 1, y1, z);
		}
	}
}
