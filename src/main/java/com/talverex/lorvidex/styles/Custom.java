/*
 * Base for line series. draw walks the visible indexes and joins each non-null point to the
 * previous one with the line pen, colouring each segment through lineColor, and then lets the base
 * class draw the pointers. The min and max getters choose which of X or Y is ranged by
 * calcMinMaxValue from getYMandatory.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Base of the series that join their points with a line (the line pen), with optional
 * pointers at the points.
 */
public class Custom extends CustomPoint {

	private static final long serialVersionUID = 1L;

	public Custom() {
		this(null);
	}

	public Custom(IBaseChart c) {
		super(c);
		// Pointers start hidden, so a new series shows only its line.
		point.setVisible(false);
	}

	public boolean getAllowSinglePoint() {
		return false;
	}

	public double getMinYValue() {
		// When Y is the mandatory list, its extremes come from calcMinMaxValue and the X ones from
		// the base class. Otherwise it is the other way round.
		return getYMandatory() ? calcMinMaxValue(true) : super.getMinYValue();
	}

	public double getMaxYValue() {
		return getYMandatory() ? calcMinMaxValue(false) : super.getMaxYValue();
	}

	public double getMinXValue() {
		return getYMandatory() ? super.getMinXValue() : calcMinMaxValue(true);
	}

	public double getMaxXValue() {
		return getYMandatory() ? super.getMaxXValue() : calcMinMaxValue(false);
	}

	/**
	 * The colour of the line segment that ends at valueIndex: the line pen colour when it has
	 * one, else the colour of the point.
	 */
	protected Color lineColor(int valueIndex) {
		Color c = getLinePen().getColor();
		return ((c == null) || c.isEmpty()) ? getValueColor(valueIndex) : c;
	}

	/**
	 * Draws the line through the visible points, then the pointers. A null point breaks the
	 * line, or is skipped when nulls are ignored.
	 */
	protected void draw() {
		if (firstVisible == -1) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		boolean is3D = chart.getAspect().getView3D();

		if (getLinePen().getVisible()) {
			g.getBrush().setVisible(false);
			Point old = null;
			// When clipped, one more point on each side is walked, clamped to 0 and getCount() -
			// 1, so that segments running to points just outside the visible range are still
			// drawn.
			int first = iClipped ? Math.max(0, firstVisible - 1) : firstVisible;
			int last = iClipped ? Math.min(getCount() - 1, lastVisible + 1) : lastVisible;
			for (int t = first; t <= last; t++) {
				if (isNull(t)) {
					// With nulls not painted, forgetting the previous point starts a new piece
					// after the gap. Otherwise the null is skipped and its neighbours are joined.
					if (doNotPaintNull()) {
						old = null;
					}
					continue;
				}
				Point p = new Point(calcXPos(t), calcYPos(t));
				if (old != null) {
					// The pen is set again for each segment because lineColor can differ from
					// point to point.
					g.setPen(getLinePen());
					g.getPen().setColor(lineColor(t));
					if (is3D) {
						g.line(old, p, getMiddleZ());
					} else {
						g.line(old, p);
					}
				}
				old = p;
			}
		}

		if (point.getVisible()) {
			for (int t = firstVisible; t <= lastVisible; t++) {
				drawValue(t);
			}
		}
	}

	/**
	 * The legend symbol is a line across the middle of rect, with the pointer on it when
	 * pointers are visible.
	 */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		int y = rect.y + (rect.height / 2);
		g.setPen(getLinePen());
		// For -1 this colour is replaced just below by the line pen colour or, when that is empty,
		// by the series colour.
		g.getPen().setColor(lineColor(valueIndex == -1 ? 0 : valueIndex));
		if (valueIndex == -1) {
			Color c = getLinePen().getColor();
			g.getPen().setColor(((c == null) || c.isEmpty()) ? getColor() : c);
		}
		g.line(rect.x, y, rect.x + rect.width, y);
		if (point.getVisible()) {
			// The base class draws the pointer over the line just drawn.
			super.drawLegendShape(g, valueIndex, rect);
		}
	}
}
