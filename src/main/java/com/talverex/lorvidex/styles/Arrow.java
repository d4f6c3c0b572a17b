/*
 * Each point of the arrow series keeps its start in the inherited X and Y lists and its end in two
 * extra value lists. add puts the end coordinates in those lists' tempValue before calling the
 * inherited add. getStartPoint and getEndPoint turn both ends into screen points, and drawValue
 * and clicked work from these.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Draws an arrow for each point, from its start (X, Y) to its end (EndX, EndY).
 * The arrows are filled with the pointer brush in the point colour and outlined with the
 * pointer pen; the pointer sizes give the head: twice the horizontal size wide and twice the
 * vertical size long.
 */
public class Arrow extends Points {

	private static final long serialVersionUID = 1L;

	/**
	 * End coordinates, one per point, read by the same index as the start values.
	 */
	private ValueList endXValues;
	private ValueList endYValues;

	public Arrow() {
		this(null);
	}

	public Arrow(IBaseChart c) {
		super(c);
		endXValues = new ValueList(this, Language.getString("ValuesArrowEndX"));
		endYValues = new ValueList(this, Language.getString("ValuesArrowEndY"));
		point.setInflateMargins(false);
	}

	public ValueList getStartXValues() {
		return getXValues();
	}

	public ValueList getStartYValues() {
		return getYValues();
	}

	public ValueList getEndXValues() {
		return endXValues;
	}

	public void setEndXValues(ValueList value) {
		setValueList(endXValues, value);
	}

	public ValueList getEndYValues() {
		return endYValues;
	}

	public void setEndYValues(ValueList value) {
		setValueList(endYValues, value);
	}

	/** Width of the arrow head, in pixels (the pointer horizontal size is its half). */
	public int getArrowWidth() {
		return getPointer().getHorizSize() * 2;
	}

	public void setArrowWidth(int value) {
		// Integer halving loses the odd pixel: setArrowWidth(9) stores 4, so getArrowWidth then
		// returns 8.
		getPointer().setHorizSize(value / 2);
	}

	/** Length of the arrow head, in pixels (the pointer vertical size is its half). */
	public int getArrowHeight() {
		return getPointer().getVertSize() * 2;
	}

	public void setArrowHeight(int value) {
		getPointer().setVertSize(value / 2);
	}

	public int add(double x0, double y0, double x1, double y1) {
		return add(x0, y0, x1, y1, "", Color.EMPTY);
	}

	public int add(double x0, double y0, double x1, double y1, Color color) {
		return add(x0, y0, x1, y1, "", color);
	}

	public int add(double x0, double y0, double x1, double y1, String text) {
		return add(x0, y0, x1, y1, text, Color.EMPTY);
	}

	/** Adds an arrow from (x0, y0) to (x1, y1). */
	public int add(double x0, double y0, double x1, double y1, String text, Color color) {
		// The end values are set first because the point itself is appended by the inherited add
		// call that follows.
		endXValues.tempValue = x1;
		endYValues.tempValue = y1;
		return add(x0, y0, text, color);
	}

	/** Screen point where the arrow of valueIndex ends. */
	public Point getEndPoint(int valueIndex) {
		// End values have no index-based position helper, so they are converted directly from
		// their values.
		return new Point(calcXPosValue(endXValues.value[valueIndex]), calcYPosValue(endYValues.value[valueIndex]));
	}

	/** Screen point where the arrow of valueIndex starts. */
	public Point getStartPoint(int valueIndex) {
		return new Point(calcXPos(valueIndex), calcYPos(valueIndex));
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		Color c = getValueColor(valueIndex);
		point.prepareCanvas(g, c);
		// The arrow is drawn at getMiddleZ, the same depth clicked uses to map a 3D mouse position
		// back to 2D.
		g.arrow(true, getStartPoint(valueIndex), getEndPoint(valueIndex), getArrowWidth(), getArrowHeight(),
				getMiddleZ());
	}

	/** Index of the arrow passing within 3 pixels of x,y, or -1. */
	public int clicked(int x, int y) {
		// With no chart or no points there is nothing to hit.
		if ((chart == null) || (getCount() == 0)) {
			return -1;
		}
		// In 3D the mouse point is mapped back to 2D at the arrows' middle depth, so it can be
		// compared with the flat start and end points.
		if (chart.getAspect().getView3D()) {
			Point p = chart.getGraphics3D().calculate2DPosition(x, y, getMiddleZ());
			x = p.x;
			y = p.y;
		}
		Point p = new Point(x, y);
		// When arrows overlap, the lowest matching index wins; null points are never hit.
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t) && Graphics3D.pointInLineTolerance(p, getStartPoint(t), getEndPoint(t), 3)) {
				return t;
			}
		}
		return -1;
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		point.prepareCanvas(g, (valueIndex == -1) ? getColor() : getValueColor(valueIndex));
		// A flat arrow pointing right (Graphics3D.arrow would project it in 3D charts).
		int midY = r.y + r.height / 2;
		int right = r.x + r.width;
		// Example: r = (0, 0, 20, 10) gives midY 5, headX 10 and shaft 2. The polygon is then (0,
		// 3), (10, 3), (10, 0), (20, 5), (10, 10), (10, 7), (0, 7).
		int headX = right - Math.max(2, r.width / 2);
		int shaft = Math.max(1, r.height / 4);
		g.polygon(new Point[] { new Point(r.x, midY - shaft), new Point(headX, midY - shaft), new Point(headX, r.y),
				new Point(right, midY), new Point(headX, r.y + r.height), new Point(headX, midY + shaft),
				new Point(r.x, midY + shaft) });
	}

	public double getMinXValue() {
		// The range includes both start and end values, so every arrow fits on the axes.
		return Math.min(super.getMinXValue(), endXValues.getMinimum());
	}

	public double getMaxXValue() {
		return Math.max(super.getMaxXValue(), endXValues.getMaximum());
	}

	public double getMinYValue() {
		return Math.min(super.getMinYValue(), endYValues.getMinimum());
	}

	public double getMaxYValue() {
		return Math.max(super.getMaxYValue(), endYValues.getMaximum());
	}

	/** Arrows starting at random points and ending some steps to the right, up or down. */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// Start X is rounded to one decimal and start Y to a whole number. The end X lies 0.5
			// to 2.5 times r.StepX from the start.
			double x0 = Math.round(10 * (r.tmpX + r.StepX * numValues * r.Random())) / 10.0;
			double y0 = Math.round(r.MinY + r.DifY * r.Random());
			double x1 = Math.round(10 * (x0 + r.StepX * (0.5 + 2 * r.Random()))) / 10.0;
			double y1 = Math.round(r.MinY + r.DifY * r.Random());
			add(x0, y0, x1, y1);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryArrow");
	}
}
