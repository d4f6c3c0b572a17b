/*
 * Records lines drawn by the pointer and repaints them over the series. A press inside the chart
 * rectangle adds a new line with both ends at the press point. Moves update its end, and the
 * release stops it, dropping it if the end never moved. Ends are stored as bottom and left axis
 * values through toValues, and chartEvent converts them back to pixels on every paint.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

import java.util.ArrayList;

/**
 * Lets the user draw lines on the chart: a press inside the chart rectangle starts a line, the
 * moves stretch it and the release ends it. The ends are kept as bottom and left axis values, so
 * the lines follow zoom and scroll.
 */
public class DrawLine extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Not transient, so drawn lines are serialized with the tool. The line being stretched is also
	 * held in current and is always the last item here.
	 */
	private ArrayList<DrawLineItem> lines = new ArrayList<DrawLineItem>();
	private transient DrawLineItem current;

	public DrawLine() {
		this((IBaseChart) null);
	}

	public DrawLine(IBaseChart c) {
		super(c);
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	public ArrayList<DrawLineItem> getLines() {
		return lines;
	}

	private Axis horiz() {
		return chart.getAxes().getBottom();
	}

	private Axis vert() {
		return chart.getAxes().getLeft();
	}

	private PointDouble toValues(int x, int y) {
		return new PointDouble(horiz().calcPosPoint(x), vert().calcPosPoint(y));
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (chart == null))
			return c;
		int id = e.getID();
		if (id == FrameworkMouseEvent.MOUSE_PRESSED) {
			if (chart.getChartRect().contains(e.getX(), e.getY())) {
				// Both ends start at the press point and the line joins the list at once, so it
				// paints while being stretched.
				current = new DrawLineItem(toValues(e.getX(), e.getY()), toValues(e.getX(), e.getY()));
				lines.add(current);
				chart.setCancelMouse(true);
			}
		} else if ((id == FrameworkMouseEvent.MOUSE_MOVED) || (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			if (current != null) {
				// MOVED counts as well as DRAGGED, so the end keeps following the pointer until
				// the release.
				current.endPos = toValues(e.getX(), e.getY());
				chart.setCancelMouse(true);
				chart.invalidate();
			}
		} else if (id == FrameworkMouseEvent.MOUSE_RELEASED) {
			// A press without a move leaves no line.
			if ((current != null) && (current.startPos.x == current.endPos.x) && (current.startPos.y == current.endPos.y))
				lines.remove(current);
			// Clearing current ends the stretch, so later moves leave all lines alone.
			current = null;
		}
		return c;
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (chart == null) || lines.isEmpty() || !getPen().getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = chart.getChartRect();
		g.setPen(getPen());
		// Clipped to the chart rectangle so lines whose values now lie beyond the axes are cut at
		// its edges. unClip restores drawing afterwards.
		g.clipRectangle(r);
		for (DrawLineItem l : lines)
			g.line(horiz().calcPosValue(l.startPos.x), vert().calcPosValue(l.startPos.y),
					horiz().calcPosValue(l.endPos.x), vert().calcPosValue(l.endPos.y));
		g.unClip();
	}

	public String getDescription() {
		return Language.getString("DrawLineTool");
	}

	public String getSummary() {
		return Language.getString("DrawLineSummary");
	}

	/**
	 * One drawn line, its ends in axis values.
	 */
	public static class DrawLineItem implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		public PointDouble startPos;
		public PointDouble endPos;

		public DrawLineItem(PointDouble start, PointDouble end) {
			startPos = start;
			endPos = end;
		}
	}
}
