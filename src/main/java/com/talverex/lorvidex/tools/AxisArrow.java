/*
 * Draws an outward-pointing arrow at each end of the chosen axis once the series have been
 * painted, and scrolls the axis when an arrow is pressed. arrowPoints supplies the tip and base of
 * each arrow in pixels. Both chartEvent and clickedArrow use those points, so the drawn arrow and
 * its hit box always match. mouseEvent turns a hit into a scroll direction, shifts the axis
 * minimum and maximum together, and reports a hand cursor.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Draws an arrow at each end of an axis, pointing outwards. A press on an arrow scrolls the axis
 * that way by SCROLL_PERCENT of its range.
 */
public class AxisArrow extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Arrow length and head width in pixels, and the scroll step in percent of the axis range.
	 */
	private static final int LENGTH = 16;
	private static final int HEAD_WIDTH = 8;
	private static final int SCROLL_PERCENT = 10;

	/**
	 * Axis the arrows belong to. While it is null, nothing is drawn and mouse events pass through
	 * unchanged.
	 */
	private Axis axis;

	public AxisArrow() {
		this((IBaseChart) null);
	}

	public AxisArrow(IBaseChart c) {
		super(c);
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis value) {
		axis = value;
		invalidate();
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	/**
	 * Tip and base of the arrow at the start (first) or end of the axis.
	 */
	private Point[] arrowPoints(boolean atStart) {
		// Pixel across the axis where it is drawn. Both points share it, so the arrow lies on the
		// axis line.
		int pos = axis.getPosition();
		int edge = atStart ? axis.iStartPos : axis.iEndPos;
		// The base sits LENGTH pixels inside the edge, which makes the arrow point outward. For
		// example, iStartPos 50 gives tip 50 and base 66, and iEndPos 450 gives tip 450 and base
		// 434.
		int inner = atStart ? edge + LENGTH : edge - LENGTH;
		if (axis.getHorizontal())
			return new Point[] { new Point(edge, pos), new Point(inner, pos) };
		else
			return new Point[] { new Point(pos, edge), new Point(pos, inner) };
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (axis == null) || (chart == null) || !axis.getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		g.getBrush().setColor(getPen().getColor());
		for (int t = 0; t < 2; t++) {
			Point[] p = arrowPoints(t == 0);
			// Drawn from base p[1] to tip p[0], with HEAD_WIDTH as both the head width and the
			// head length.
			g.arrow(true, p[1], p[0], HEAD_WIDTH, HEAD_WIDTH, 0);
		}
	}

	/**
	 * 1 for a press on the end arrow, -1 on the start arrow, 0 elsewhere.
	 */
	public int clickedArrow(int x, int y) {
		for (int t = 0; t < 2; t++) {
			Point[] p = arrowPoints(t == 0);
			// The hit box is the box around tip and base, grown by HEAD_WIDTH on each side. Tip
			// (50,300) and base (66,300) give x 42..74 and y 292..308. The start arrow is tested
			// first, so where both boxes overlap the start wins.
			int left = Math.min(p[0].x, p[1].x) - HEAD_WIDTH;
			int right = Math.max(p[0].x, p[1].x) + HEAD_WIDTH;
			int top = Math.min(p[0].y, p[1].y) - HEAD_WIDTH;
			int bottom = Math.max(p[0].y, p[1].y) + HEAD_WIDTH;
			if ((x >= left) && (x <= right) && (y >= top) && (y <= bottom))
				return (t == 0) ? -1 : 1;
		}
		return 0;
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (axis == null) || (chart == null) || !axis.getVisible())
			return c;
		int which = clickedArrow(e.getX(), e.getY());
		if (which != 0) {
			// The hand cursor shows whenever the pointer is over an arrow, but the axis scrolls
			// only on the press.
			if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {
				// The pixel end of a vertical axis is its minimum, so the sign turns for it.
				int dir = axis.getHorizontal() ? which : -which;
				if (axis.getInverted())
					dir = -dir;
				// Both ends shift by the same amount, so the range width is kept. With 0..100, dir
				// 1 gives 10..110 and dir -1 gives -10..90.
				double delta = (axis.getMaximum() - axis.getMinimum()) * SCROLL_PERCENT * 0.01 * dir;
				axis.setMinMax(axis.getMinimum() + delta, axis.getMaximum() + delta);
				chart.setCancelMouse(true);
			}
			c = Cursor.HAND;
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("AxisArrowTool");
	}

	public String getSummary() {
		return Language.getString("AxisArrowSummary");
	}
}
