/*
 * Lets the user drag the bars of the tool's Gantt series along the horizontal axis. A press on a
 * bar records its index in dragIndex, chooses which of its ends move (moveStart, moveEnd) and
 * keeps the pressed position, in axis units, in oldValue. Each following move or drag adds the
 * change since the previous event to the chosen values and repaints. A release ends the drag, and
 * with no drag under way a move over a bar only sets the hand cursor.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Gantt;
import com.talverex.lorvidex.styles.Series;

/**
 * Drags the bars of a Gantt series with the mouse or finger: pressing inside a bar and moving
 * shifts its start and end by the same amount; pressing near its start or end edge moves that
 * edge only, resizing the bar.
 */
public class GanttTool extends ToolSeries {

	private static final long serialVersionUID = 1L;

	/**
	 * A press within this many pixels of a bar edge resizes the bar.
	 */
	private static final int EDGE = 4;

	private transient int dragIndex = -1;
	private transient boolean moveStart, moveEnd;
	private transient double oldValue;

	public GanttTool() {
		this((IBaseChart) null);
	}

	public GanttTool(IBaseChart c) {
		super(c);
	}

	public GanttTool(Series s) {
		super(s);
	}

	private Gantt gantt() {
		return (getSeries() instanceof Gantt) ? (Gantt) getSeries() : null;
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		Gantt g = gantt();
		if (!getActive() || (g == null) || !g.getActive())
			return c;
		int id = e.getID();
		if (id == FrameworkMouseEvent.MOUSE_PRESSED) {
			dragIndex = g.clicked(e.getX(), e.getY());
			if (dragIndex != -1) {
				int x0 = g.getHorizAxis().calcPosValue(g.getStartValues().getValue(dragIndex));
				int x1 = g.getHorizAxis().calcPosValue(g.getEndValues().getValue(dragIndex));
				// The start edge is tested first, so on a bar narrower than twice EDGE a press
				// near both edges resizes from the start. Example: with the start drawn at x=100
				// and the end at x=200, a press at 102 moves the start only, one at 197 the end
				// only, and one at 150 both.
				moveStart = Math.abs(e.getX() - x0) <= EDGE;
				moveEnd = !moveStart && (Math.abs(e.getX() - x1) <= EDGE);
				if (!moveStart && !moveEnd) {
					moveStart = true;
					moveEnd = true;
				}
				// oldValue is in axis units, so the delta below is too: dragging from 3.0 to 5.0
				// adds 2.0 to each moved value.
				oldValue = g.getHorizAxis().calcPosPoint(e.getX());
				chart.setCancelMouse(true);
			}
		} else if ((id == FrameworkMouseEvent.MOUSE_MOVED) || (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			if (dragIndex != -1) {
				double value = g.getHorizAxis().calcPosPoint(e.getX());
				double delta = value - oldValue;
				oldValue = value;
				if (moveStart)
					g.getStartValues().setValue(dragIndex, g.getStartValues().getValue(dragIndex) + delta);
				if (moveEnd)
					g.getEndValues().setValue(dragIndex, g.getEndValues().getValue(dragIndex) + delta);
				chart.setCancelMouse(true);
				chart.invalidate();
				c = (moveStart && moveEnd) ? Cursor.HAND : Cursor.HSPLIT;
			} else if (g.clicked(e.getX(), e.getY()) != -1)
				c = Cursor.HAND;
		} else if (id == FrameworkMouseEvent.MOUSE_RELEASED)
			dragIndex = -1;
		return c;
	}

	public String getDescription() {
		return Language.getString("GanttTool");
	}

	public String getSummary() {
		return Language.getString("GanttToolSummary");
	}
}
