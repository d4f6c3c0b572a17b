/*
 * Draws its points as a plain sequence of line segments in the line pen, at the series' middle
 * depth when the view is 3D. The range follows calcMinMaxValue when Y is mandatory. The legend
 * uses the same pen preparation as the line.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Series that draws a plain polyline through its points with the line pen, without
 * pointers or per-point colours: the quickest line.
 */
public class FastLine extends BaseLine {

	private static final long serialVersionUID = 1L;

	public FastLine() {
		this(null);
	}

	public FastLine(IBaseChart c) {
		super(c);
	}

	public boolean getAllowSinglePoint() {
		// One point makes no segment, so single points are not allowed.
		return false;
	}

	public double getMinYValue() {
		return getYMandatory() ? calcMinMaxValue(true) : super.getMinYValue();
	}

	public double getMaxYValue() {
		return getYMandatory() ? calcMinMaxValue(false) : super.getMaxYValue();
	}

	/**
	 * The line pen with its colour, or the series colour when the pen has none.
	 */
	private void preparePen(IGraphics3D g) {
		g.setPen(getLinePen());
		Color c = getLinePen().getColor();
		if ((c == null) || c.isEmpty()) {
			g.getPen().setColor(getColor());
		}
	}

	/**
	 * Draws the polyline through the visible points. A null point breaks it, or is skipped
	 * when nulls are ignored.
	 */
	protected void draw() {
		if ((firstVisible == -1) || !getLinePen().getVisible()) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		boolean is3D = chart.getAspect().getView3D();
		int z = getMiddleZ();
		preparePen(g);

		boolean hasOld = false;
		int oldX = 0, oldY = 0;
		// When clipped, one extra index on each side is included, so the segments crossing the
		// chart edges are drawn too.
		int first = iClipped ? Math.max(0, firstVisible - 1) : firstVisible;
		int last = iClipped ? Math.min(getCount() - 1, lastVisible + 1) : lastVisible;
		for (int t = first; t <= last; t++) {
			if (isNull(t)) {
				// With doNotPaintNull a null point breaks the line; otherwise it is skipped, and
				// the line joins its neighbours.
				if (doNotPaintNull()) {
					hasOld = false;
				}
				continue;
			}
			int x = calcXPos(t);
			int y = calcYPos(t);
			if (hasOld) {
				if (is3D) {
					g.line(oldX, oldY, z, x, y, z);
				} else {
					g.line(oldX, oldY, x, y);
				}
			}
			oldX = x;
			oldY = y;
			hasOld = true;
		}
	}

	/**
	 * The legend symbol is a line across the middle of rect.
	 */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		preparePen(g);
		int y = rect.y + (rect.height / 2);
		g.line(rect.x, y, rect.x + rect.width, y);
	}

	public String getDescription() {
		return Language.getString("GalleryFastLine");
	}
}
