/*
 * Keeps a cross of one vertical and one horizontal line under the pointer inside the chart
 * rectangle. mouseEvent converts the pointer pixel to horizontal and vertical axis values through
 * moveTo. chartEvent converts those values back to pixels on each paint. Because of this, the
 * cross stays on the same values when the axes are zoomed or scrolled. The axes come from the set
 * series if there is one, otherwise from the chart's bottom and left axes.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Draws a cross, a vertical and a horizontal line over the chart rectangle, that follows the
 * mouse or finger. The axis values under the cross are kept in xValue and yValue; the axes are
 * the series' when a series is set, else the bottom and left axes.
 */
public class CursorTool extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private double xValue, yValue;
	/**
	 * False until the first moveTo, so nothing is drawn before the pointer has been inside the
	 * chart rectangle.
	 */
	private boolean placed;

	public CursorTool() {
		this((IBaseChart) null);
	}

	public CursorTool(IBaseChart c) {
		super(c);
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	private Axis getHorizAxis() {
		return (getSeries() != null) ? getSeries().getHorizAxis() : chart.getAxes().getBottom();
	}

	private Axis getVertAxis() {
		return (getSeries() != null) ? getSeries().getVertAxis() : chart.getAxes().getLeft();
	}

	public double getXValue() {
		return xValue;
	}

	public double getYValue() {
		return yValue;
	}

	/**
	 * Moves the cross to the pixel x,y.
	 */
	public void moveTo(int x, int y) {
		xValue = getHorizAxis().calcPosPoint(x);
		yValue = getVertAxis().calcPosPoint(y);
		placed = true;
		invalidate();
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (chart == null))
			return c;
		int id = e.getID();
		if ((id == FrameworkMouseEvent.MOUSE_PRESSED) || (id == FrameworkMouseEvent.MOUSE_MOVED)
				|| (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			// Only events inside the chart rectangle move the cross; outside it, the cross stays
			// where it was.
			if (chart.getChartRect().contains(e.getX(), e.getY())) {
				moveTo(e.getX(), e.getY());
				c = Cursor.HAND;
				// Only the press sets the cancel flag; moves and drags shift the cross without it.
				if (id == FrameworkMouseEvent.MOUSE_PRESSED)
					chart.setCancelMouse(true);
			}
		}
		return c;
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (chart == null) || !placed || !getPen().getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = chart.getChartRect();
		int x = getHorizAxis().calcPosValue(xValue);
		int y = getVertAxis().calcPosValue(yValue);
		g.setPen(getPen());
		// Each line is drawn only while its pixel lies inside the chart rectangle, so one line can
		// show without the other.
		if ((x >= r.getLeft()) && (x <= r.getRight()))
			g.verticalLine(x, r.getTop(), r.getBottom());
		if ((y >= r.getTop()) && (y <= r.getBottom()))
			g.horizontalLine(r.getLeft(), r.getRight(), y);
	}

	public String getDescription() {
		return Language.getString("CursorTool");
	}

	public String getSummary() {
		return Language.getString("CursorSummary");
	}
}
