/*
 * Drags a series point by the pointer. A press stores which series and point index are under the
 * pointer. Each later move writes the axis values under the pointer into that point's X and Y,
 * then repaints. A release clears the grab. The search covers the set series only, or every series
 * from the highest index down when none is set.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

/**
 * Moves a series point with the mouse or finger: a press on a point grabs it, each move sets its
 * X and Y values to the axis values under the finger, and the release drops it. Without a series
 * set, the point is looked for in every active series.
 */
public class DragPoint extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private transient Series dragSeries;
	private transient int dragIndex = -1;

	public DragPoint() {
		this((IBaseChart) null);
	}

	public DragPoint(IBaseChart c) {
		super(c);
	}

	public DragPoint(Series s) {
		super(s);
	}

	/**
	 * Index of the point being dragged, or -1.
	 */
	public int getDragIndex() {
		return dragIndex;
	}

	private boolean grab(Series s, int x, int y) {
		if ((s != null) && s.getActive()) {
			int index = s.clicked(x, y);
			if (index != -1) {
				dragSeries = s;
				dragIndex = index;
				return true;
			}
		}
		return false;
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (chart == null))
			return c;
		int id = e.getID();
		if (id == FrameworkMouseEvent.MOUSE_PRESSED) {
			dragIndex = -1;
			dragSeries = null;
			if (getSeries() != null)
				grab(getSeries(), e.getX(), e.getY());
			else
				for (int t = chart.getSeriesCount() - 1; t >= 0; t--)
					if (grab(chart.getSeries(t), e.getX(), e.getY()))
						break;
			if (dragIndex != -1)
				chart.setCancelMouse(true);
		} else if ((id == FrameworkMouseEvent.MOUSE_MOVED) || (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			if (dragIndex != -1) {
				// Both X and Y take the values under the pointer, even if the pointer moved along
				// one direction only. The values are not limited to the axis ranges.
				dragSeries.getXValues().setValue(dragIndex, dragSeries.getHorizAxis().calcPosPoint(e.getX()));
				dragSeries.getYValues().setValue(dragIndex, dragSeries.getVertAxis().calcPosPoint(e.getY()));
				chart.setCancelMouse(true);
				chart.invalidate();
				c = Cursor.HAND;
			} else {
				// Hovering checks only the set series, so without one no hand cursor shows before
				// a press.
				Series s = getSeries();
				if ((s != null) && s.getActive() && (s.clicked(e.getX(), e.getY()) != -1))
					c = Cursor.HAND;
			}
		} else if (id == FrameworkMouseEvent.MOUSE_RELEASED) {
			dragIndex = -1;
			dragSeries = null;
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("DragPoint");
	}

	public String getSummary() {
		return Language.getString("DragPointSummary");
	}
}
