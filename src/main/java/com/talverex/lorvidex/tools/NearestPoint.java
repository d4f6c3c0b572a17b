/*
 * Tracks the pointer on presses, moves and drags, finds the point of the tool's series drawn
 * nearest to it, and after the series are painted circles that point and joins it to the pointer
 * with a line. mouseEvent() stores the pointer position and the point index in fields that
 * chartEvent() reads on the next paint. A press inside the chart rectangle also sets cancelMouse
 * on the chart.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

/**
 * Marks, with a circle, the point of the series nearest to the mouse or finger, and draws a line
 * from the finger to it.
 */
public class NearestPoint extends ToolSeries {

	private static final long serialVersionUID = 1L;

	/**
	 * Radius in pixels of the circle around the point.
	 */
	private static final int SIZE = 10;

	private int point = -1;
	private int mouseX, mouseY;

	public NearestPoint() {
		this((IBaseChart) null);
	}

	public NearestPoint(IBaseChart c) {
		super(c);
	}

	public NearestPoint(Series s) {
		super(s);
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	/**
	 * Index of the nearest point, or -1 before the first move.
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * Index of the series point whose pixel position is nearest to x,y, or -1 when the series has
	 * no points.
	 */
	public int getNearestPoint(int x, int y) {
		Series s = getSeries();
		int result = -1;
		if (s == null)
			return result;
		double best = Double.MAX_VALUE;
		// Squared distances are compared, which orders points the same way as true distances
		// without a square root; with the strict less-than, the lowest index wins a tie. Example:
		// with the pointer at (10,10), points at (13,14) and (16,10) give 9+16=25 and 36+0=36, so
		// the first is chosen.
		for (int t = 0; t < s.getCount(); t++) {
			double dx = s.calcXPos(t) - x;
			double dy = s.calcYPos(t) - y;
			double dist = (dx * dx) + (dy * dy);
			if (dist < best) {
				best = dist;
				result = t;
			}
		}
		return result;
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (getSeries() == null))
			return c;
		int id = e.getID();
		if ((id == FrameworkMouseEvent.MOUSE_PRESSED) || (id == FrameworkMouseEvent.MOUSE_MOVED)
				|| (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			mouseX = e.getX();
			mouseY = e.getY();
			point = getNearestPoint(mouseX, mouseY);
			invalidate();
			if ((id == FrameworkMouseEvent.MOUSE_PRESSED) && chart.getChartRect().contains(mouseX, mouseY))
				chart.setCancelMouse(true);
		}
		return c;
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		Series s = getSeries();
		// point is checked against the count because the series may have lost points since the
		// last move.
		if (!getActive() || (s == null) || (point < 0) || (point >= s.getCount()))
			return;
		IGraphics3D g = chart.getGraphics3D();
		int x = s.calcXPos(point);
		int y = s.calcYPos(point);
		g.setPen(getPen());
		// The brush is hidden for the circle so that it is drawn as an outline only, and its
		// visibility is then put back for whatever paints next.
		boolean oldBrush = g.getBrush().getVisible();
		g.getBrush().setVisible(false);
		g.ellipse(x - SIZE, y - SIZE, x + SIZE, y + SIZE);
		g.getBrush().setVisible(oldBrush);
		g.line(mouseX, mouseY, x, y);
	}

	public String getDescription() {
		return Language.getString("NearestTool");
	}

	public String getSummary() {
		return Language.getString("NearestToolSummary");
	}
}
