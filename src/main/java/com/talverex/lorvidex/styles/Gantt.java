/*
 * Stores each task's start in the X values and its end in a second value list with the same
 * indexes. Every add overload ends in the five-argument add, which stores the end date and then
 * calls the inherited add. calcBarBounds turns the start, end and row of one index into a screen
 * rectangle. drawValue paints that rectangle and clicked tests clicks against it. The X range is
 * widened to take in the end dates and the Y range gets half a row on each side, so every bar fits
 * on the axes.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.LegendTextStyle;

/**
 * Gantt (task) chart: each point is a horizontal bar from its start date (X) to its end date,
 * in the row given by its Y value (one row per task in the sample values).
 * The bar is as thick as twice the pointer vertical size and is drawn with the pointer pen and
 * brush in the point colour.
 */
public class Gantt extends Points {

	private static final long serialVersionUID = 1L;

	/**
	 * End date of each task. Entry i belongs to the point at index i, and calcBarBounds reads
	 * endValues.value[valueIndex] for the same index as the start.
	 */
	private ValueList endValues;

	public Gantt() {
		this(null);
	}

	public Gantt(IBaseChart c) {
		super(c);
		// The start dates are the mandatory values and the points are kept in row order, so
		// the task names label the vertical axis.
		setHorizontal();
		endValues = new ValueList(this, Language.getString("ValuesGanttEnd"));
		getXValues().setDateTime(true);
		endValues.setDateTime(true);
		point.setInflateMargins(false);
		point.setStyle(PointerStyle.RECTANGLE);
		// The bar reaches the vertical size above and below its row, so a size of at least 6 makes
		// bars at least 12 pixels thick. A larger inherited size is kept.
		point.setVertSize(Math.max(point.getVertSize(), 6));
		// Each task bar is painted in its own colour, taken from getValueColor.
		bColorEach = true;
	}

	/** Start dates (the X values). */
	public ValueList getStartValues() {
		return getXValues();
	}

	public void setStartValues(ValueList value) {
		setValueList(getXValues(), value);
	}

	/** End dates. */
	public ValueList getEndValues() {
		return endValues;
	}

	public void setEndValues(ValueList value) {
		setValueList(endValues, value);
	}

	public int add(double start, double end, double y) {
		return add(start, end, y, "", Color.EMPTY);
	}

	public int add(double start, double end, double y, String text) {
		return add(start, end, y, text, Color.EMPTY);
	}

	public int add(DateTime start, DateTime end, double y, String text) {
		return add(start.toDouble(), end.toDouble(), y, text, Color.EMPTY);
	}

	/** Adds a task bar from start to end in row y. */
	public int add(double start, double end, double y, String text, Color color) {
		// The end date is stored in endValues.tempValue before the inherited add runs, so it is
		// already there when that call appends the point with its start and row.
		endValues.tempValue = end;
		return add(start, y, text, color);
	}

	/** Screen rectangle of the task bar of valueIndex. */
	public Rectangle calcBarBounds(int valueIndex) {
		int x0 = calcXPos(valueIndex);
		int x1 = calcXPosValue(endValues.value[valueIndex]);
		int y = calcYPos(valueIndex);
		int h = getPointer().getVertSize();
		// Start and end may come in either order. With x0 = 100 and x1 = 40 the rectangle starts
		// at 40 and is 60 wide. With a vertical size of 6 it runs from y - 6 to y + 6.
		return new Rectangle(Math.min(x0, x1), y - h, Math.abs(x1 - x0), 2 * h);
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		point.prepareCanvas(g, getValueColor(valueIndex));
		Rectangle r = calcBarBounds(valueIndex);
		if (chart.getAspect().getView3D()) {
			// In 3D the bar becomes a cube across the series' Z range instead of a flat rectangle.
			g.cube(r, getStartZ(), getEndZ(), true);
		} else {
			g.rectangle(r);
		}
	}

	/** Index of the task bar that contains x,y, or -1. */
	public int clicked(int x, int y) {
		if ((chart == null) || (getCount() == 0)) {
			return -1;
		}
		if (chart.getAspect().getView3D()) {
			// In 3D the click is projected back onto the plane at the start Z, so it can be
			// compared with the flat rectangles from calcBarBounds.
			Point p = chart.getGraphics3D().calculate2DPosition(x, y, getStartZ());
			x = p.x;
			y = p.y;
		}
		// Bars are tested in index order and the first hit is returned, so where bars overlap the
		// lower index wins. Null points are skipped.
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t) && calcBarBounds(t).contains(x, y)) {
				return t;
			}
		}
		return -1;
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		// A valueIndex of -1 stands for the series as a whole, drawn in the series colour.
		point.prepareCanvas(g, (valueIndex == -1) ? getColor() : getValueColor(valueIndex));
		g.rectangle(r);
	}

	/** The task name, when the task has one. */
	public String getLegendString(int legendIndex, LegendTextStyle legendTextStyle) {
		String label = getLabels().getString(legendToValueIndex(legendIndex));
		return (label.length() == 0) ? super.getLegendString(legendIndex, legendTextStyle) : label;
	}

	public double getMinXValue() {
		return Math.min(super.getMinXValue(), endValues.getMinimum());
	}

	public double getMaxXValue() {
		return Math.max(super.getMaxXValue(), endValues.getMaximum());
	}

	/** Half a row of room above the top task and below the bottom one. */
	public double getMinYValue() {
		// Rows 0 to 4 give a vertical range of -0.5 to 4.5.
		return super.getMinYValue() - 0.5;
	}

	public double getMaxYValue() {
		return super.getMaxYValue() + 0.5;
	}

	/**
	 * Tasks starting from today, one row per task: each starts within a few days of the
	 * previous one and lasts 2 to 9 days.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// floor drops the fractional part, so the first task starts on a whole-day value.
		double start = Math.floor(DateTime.getNow().toDouble());
		for (int t = 0; t < numValues; t++) {
			// Each task lasts 2 to 9 days, and the next one starts 1 to 4 days after this one, so
			// neighbouring tasks often overlap.
			double end = start + 2 + Math.round(7 * r.Random());
			add(start, end, t, "Task " + (t + 1));
			start += 1 + Math.round(3 * r.Random());
		}
	}

	public String getDescription() {
		return Language.getString("GalleryGantt");
	}
}
