/*
 * Drags a series mark by the pointer. A press records the series and mark index under the pointer
 * along with the pointer position. Each move shifts that mark's stored position by the pointer's
 * change since the last event. A release drops the grab. Only the set series is searched, or every
 * series when none is set.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesMarks;
import com.talverex.lorvidex.styles.SeriesMarksPosition;

/**
 * Moves series marks with the mouse or finger. The moved mark keeps its new (custom) position;
 * its arrow still starts at the point. Without a series set, marks of every active series can be
 * dragged.
 */
public class DragMarks extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private transient Series dragSeries;
	private transient int dragIndex = -1;
	/**
	 * Pointer position at the last event, so each move applies only the change since then.
	 */
	private transient int oldX, oldY;

	public DragMarks() {
		this((IBaseChart) null);
	}

	public DragMarks(IBaseChart c) {
		super(c);
	}

	private boolean grab(Series s, int x, int y) {
		if ((s != null) && s.getActive() && s.getMarks().getVisible()) {
			// An index of -1 means no mark of this series was hit.
			int index = s.getMarks().clicked(x, y);
			if (index != -1) {
				dragSeries = s;
				dragIndex = index;
				oldX = x;
				oldY = y;
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the mark and the end of its arrow by dx,dy pixels.
	 */
	private void moveMark(int dx, int dy) {
		SeriesMarks m = dragSeries.getMarks();
		SeriesMarksPosition p = m.getPositions().getPosition(dragIndex);
		// With no stored position for that index, the mark is left as it is.
		if (p == null)
			return;
		p.custom = true;
		p.leftTop.x += dx;
		p.leftTop.y += dy;
		p.arrowTo.x += dx;
		p.arrowTo.y += dy;
		chart.invalidate();
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (chart == null))
			return c;
		int id = e.getID();
		if (id == FrameworkMouseEvent.MOUSE_PRESSED) {
			dragIndex = -1;
			dragSeries = null;
			// Only the set series is tried. Without one, series are tried from the highest index
			// down, and the first hit ends the search.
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
				// Example: a press at 100,50 followed by a move to 104,47 moves the mark 4 right
				// and 3 up, and 104,47 becomes the new reference.
				moveMark(e.getX() - oldX, e.getY() - oldY);
				oldX = e.getX();
				oldY = e.getY();
				chart.setCancelMouse(true);
				c = Cursor.HAND;
			}
		} else if (id == FrameworkMouseEvent.MOUSE_RELEASED) {
			// Any release ends the grab, even if it started elsewhere.
			dragIndex = -1;
			dragSeries = null;
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("DragMarksTool");
	}

	public String getSummary() {
		return Language.getString("DragMarksSummary");
	}
}
