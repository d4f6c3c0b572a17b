/*
 * Draws a filled area series. draw walks the points in order and builds a four-cornered polygon
 * from each drawn point back to the previous one, down to the base given by getBasePos. It fills
 * each polygon in the ending point's colour, adds the optional base line and top line, and draws
 * the pointers last. The min and max overrides widen the value range by the origin, so the base
 * stays on the axis.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * A line with the space between it and its base filled: the base is the origin value when
 * getUseOrigin() is true, else the minimum of the value axis (the bottom of the chart).
 * Each segment, from one point to the next, is filled in the colour of the point it ends at.
 */
public class Area extends Line {

	private static final long serialVersionUID = 1L;

	private boolean useOrigin = false;
	private double origin = 0;
	private ChartPen areaLinesPen;

	public Area() {
		this(null);
	}

	public Area(IBaseChart c) {
		super(c);
		// Areas start with hidden pointers and hidden base lines, so only the filled segments and
		// the top line show by default.
		getPointer().setVisible(false);
		getAreaLinesPen().setVisible(false);
	}

	/** True when the area reaches down to getOrigin() instead of the axis minimum. */
	public boolean getUseOrigin() {
		return useOrigin;
	}

	public void setUseOrigin(boolean value) {
		useOrigin = setBooleanProperty(useOrigin, value);
	}

	public double getOrigin() {
		return origin;
	}

	public void setOrigin(double value) {
		origin = setDoubleProperty(origin, value);
	}

	/** Brush that fills the area (the series brush). */
	public ChartBrush getAreaBrush() {
		return getBrush();
	}

	/** Pen of the lines drawn from each point down to the base (hidden by default). */
	public ChartPen getAreaLinesPen() {
		// Created on first use. That is why setChart rebinds it only when it already exists: a
		// later first call creates it with the current chart.
		if (areaLinesPen == null) {
			areaLinesPen = new ChartPen(chart, Color.BLACK);
		}
		return areaLinesPen;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (areaLinesPen != null) {
			areaLinesPen.setChart(c);
		}
	}

	public void assign(Series source) {
		if (source instanceof Area) {
			Area a = (Area) source;
			useOrigin = a.useOrigin;
			origin = a.origin;
			// The area settings are copied before super.assign runs, and the pen's settings are
			// copied into this series' own pen rather than sharing the source's pen object.
			getAreaLinesPen().assign(a.getAreaLinesPen());
		}
		super.assign(source);
	}

	/** True when the area lies on its side (values along the horizontal axis). */
	protected boolean isHorizontalArea() {
		return false;
	}

	/** Value of the base the area is filled down to. */
	public double getBaseValue() {
		if (useOrigin) {
			return origin;
		}
		Axis a = isHorizontalArea() ? getHorizAxis() : getVertAxis();
		// On an inverted axis the maximum is at the bottom, so it is taken as the base instead of
		// the minimum.
		return a.getInverted() ? a.getMaximum() : a.getMinimum();
	}

	/** Pixel of the base on the value axis. */
	public int getBasePos() {
		double v = getBaseValue();
		return isHorizontalArea() ? calcXPosValue(v) : calcYPosValue(v);
	}

	/** The four corners of the filled segment from point a to point b. */
	public Point[] segmentPolygon(int a, int b) {
		int base = getBasePos();
		Point p0 = new Point(calcXPos(a), calcYPos(a));
		Point p1 = new Point(calcXPos(b), calcYPos(b));
		if (isHorizontalArea()) {
			return new Point[] { p0, p1, new Point(base, p1.y), new Point(base, p0.y) };
		}
		// The corners run along the top and then back along the base. For example, points (10, 50)
		// and (30, 40) with base 200 give (10, 50), (30, 40), (30, 200), (10, 200).
		return new Point[] { p0, p1, new Point(p1.x, base), new Point(p0.x, base) };
	}

	private boolean skip(int index) {
		// A null point breaks the area unless nulls are ignored. With IGNORE the null is passed
		// over and the segment bridges it.
		return isNull(index) && (getTreatNulls() != TreatNullsStyle.IGNORE);
	}

	/** Fills each segment, then draws the line on top and the pointers, if visible. */
	protected void draw() {
		IGraphics3D g = chart.getGraphics3D();
		boolean is3D = chart.getAspect().getView3D();
		int z0 = getStartZ(), z1 = getEndZ();
		// One point beyond each visible end is included, so segments running off the edge of the
		// view are still drawn.
		int first = Math.max(0, getFirstVisible() - 1);
		int last = Math.min(getCount() - 1, getLastVisible() + 1);
		// With no points, last is -1 and nothing is drawn, not even pointers.
		if (last < 0) {
			return;
		}
		// prev is the last drawn point, and -1 means no segment can end at t; after a break, the
		// next point only starts a new run.
		int prev = -1;
		for (int t = first; t <= last; t++) {
			if (skip(t)) {
				prev = -1;
				continue;
			}
			if (isNull(t)) {
				continue;
			}
			if (prev != -1) {
				Point[] p = segmentPolygon(prev, t);
				g.setBrush(getBrush());
				// Each segment takes the colour of the point it ends at.
				g.getBrush().setColor(getValueColor(t));
				g.getPen().setVisible(false);
				if (is3D) {
					// The top of the segment, going back in depth, then its front face.
					g.plane(p[0], p[1], z0, z1);
					// polygon(z, points) projects the points in place: give it a copy.
					g.polygon(z0, p.clone());
				} else {
					g.polygon(p);
				}
				if (getAreaLinesPen().getVisible()) {
					g.setPen(getAreaLinesPen());
					// The line runs from the ending point to its base corner, so every point after
					// the first in a run gets one line down to the base.
					g.line(p[1], p[2], is3D ? z0 : 0);
				}
				if (getLinePen().getVisible()) {
					g.setPen(getLinePen());
					// With no line colour set, the top line takes the ending point's colour,
					// darkened by Graphics3D.DARKCOLORQUANTITY.
					if ((getLinePen().getColor() == null) || getLinePen().getColor().isEmpty()) {
						Color c = new Color(getValueColor(t));
						c.applyDark(Graphics3D.DARKCOLORQUANTITY);
						g.getPen().setColor(c);
					}
					if (is3D) {
						g.line(p[0], p[1], z0);
					} else {
						g.line(p[0], p[1]);
					}
				}
			}
			prev = t;
		}
		if (getPointer().getVisible()) {
			// Pointers are drawn after all segments so they lie over the areas. They cover only
			// the visible range, not the extra point at each end.
			for (int t = getFirstVisible(); t <= getLastVisible(); t++) {
				if (!isNull(t)) {
					drawPointer(calcXPos(t), calcYPos(t), getValueColor(t), t);
				}
			}
		}
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		g.setPen(getLinePen());
		g.setBrush(getBrush());
		// A valueIndex of -1 stands for the series as a whole, drawn in the series colour.
		g.getBrush().setColor((valueIndex == -1) ? getColor() : getValueColor(valueIndex));
		g.rectangle(r);
	}

	public double getMinYValue() {
		double result = super.getMinYValue();
		// With useOrigin set, the origin joins the value range. Values 5 to 20 with origin 0 give
		// a minimum of 0, so the base stays in view.
		return (useOrigin && !isHorizontalArea()) ? Math.min(result, origin) : result;
	}

	public double getMaxYValue() {
		double result = super.getMaxYValue();
		return (useOrigin && !isHorizontalArea()) ? Math.max(result, origin) : result;
	}

	public double getMinXValue() {
		double result = super.getMinXValue();
		return (useOrigin && isHorizontalArea()) ? Math.min(result, origin) : result;
	}

	public double getMaxXValue() {
		double result = super.getMaxXValue();
		return (useOrigin && isHorizontalArea()) ? Math.max(result, origin) : result;
	}

	public String getDescription() {
		return Language.getString("GalleryArea");
	}
}
