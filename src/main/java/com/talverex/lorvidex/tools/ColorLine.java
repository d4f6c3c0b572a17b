/*
 * Draws a line across the chart rectangle at a value of an axis and lets the pointer drag it along
 * the axis. A press near the line sets dragging. Each later move converts the pointer position
 * back to an axis value, stores it and tells the drag listeners. A release clears the flag and
 * sends the finish notice. ColorBand uses two of these as edges, calling draw and mouseEvent
 * itself after attaching them with setOwnerChart.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChangeEvent;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.DragListener;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

import java.util.ArrayList;

/**
 * Draws a line across the chart rectangle at a value of an axis. The line can be dragged with the
 * mouse or finger, which changes its value and notifies the drag listeners.
 */
public class ColorLine extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * A press within this many pixels of the line grabs it.
	 */
	private static final int TOLERANCE = 3;

	private Axis axis;
	private double value;
	/**
	 * Drag is on by default for a line used on its own; ColorBand turns it off for its edges.
	 */
	private boolean allowDrag = true;
	private boolean dragging;
	/**
	 * Transient and created by the first addDragListener, so a deserialized line has no listeners.
	 * fireDrag treats null as having none.
	 */
	private transient ArrayList<DragListener> dragListeners;

	public ColorLine() {
		this((IBaseChart) null);
	}

	public ColorLine(IBaseChart c) {
		super(c);
	}

	/**
	 * Lines owned by another tool (ColorBand) share its chart without joining the chart's tools.
	 */
	void setOwnerChart(IBaseChart c) {
		// Sets the field directly rather than going through setChart, and moves an existing pen to
		// the same chart.
		chart = c;
		if (pPen != null)
			pPen.setChart(c);
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis value) {
		if (axis != value) {
			axis = value;
			invalidate();
		}
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = setDoubleProperty(this.value, value);
	}

	public boolean getAllowDrag() {
		return allowDrag;
	}

	public void setAllowDrag(boolean value) {
		allowDrag = value;
	}

	public boolean getDragging() {
		return dragging;
	}

	public void setDragging(boolean value) {
		dragging = value;
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	public void addDragListener(DragListener l) {
		if (dragListeners == null)
			dragListeners = new ArrayList<DragListener>();
		dragListeners.add(l);
	}

	private void fireDrag(boolean finished) {
		if (dragListeners != null) {
			ChangeEvent e = new ChangeEvent(this);
			// Iterates over a copy, so a listener can add listeners during the notice without
			// breaking the loop. Those new listeners hear only later drags.
			for (DragListener l : new ArrayList<DragListener>(dragListeners)) {
				if (finished)
					l.dragFinished(e);
				else
					l.dragMoving(e);
			}
		}
	}

	/**
	 * Pixel position of the line on its axis.
	 */
	public int calcPosition() {
		// Needs axis to be set; callers check it first.
		return axis.calcPosValue(value);
	}

	/**
	 * True when x,y is within a few pixels of the line, inside the chart rectangle.
	 */
	public boolean clicked(int x, int y) {
		if ((axis == null) || (chart == null))
			return false;
		Rectangle r = chart.getChartRect();
		int pos = calcPosition();
		if (axis.getHorizontal())
			return (Math.abs(x - pos) <= TOLERANCE) && (y >= r.getTop()) && (y <= r.getBottom());
		else
			return (Math.abs(y - pos) <= TOLERANCE) && (x >= r.getLeft()) && (x <= r.getRight());
	}

	/**
	 * Draws the line from edge to edge of the chart rectangle, across the axis.
	 */
	public void draw() {
		if ((axis == null) || (chart == null) || !getPen().getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = chart.getChartRect();
		int pos = calcPosition();
		g.setPen(getPen());
		if (axis.getHorizontal()) {
			// A value outside the visible range gives a pixel outside the rectangle, and then
			// nothing is drawn.
			if ((pos >= r.getLeft()) && (pos <= r.getRight()))
				g.verticalLine(pos, r.getTop(), r.getBottom());
		} else if ((pos >= r.getTop()) && (pos <= r.getBottom()))
			g.horizontalLine(r.getLeft(), r.getRight(), pos);
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (getActive())
			draw();
	}

	/**
	 * A press on the line starts a drag; each move sets the value under the pointer; the release
	 * ends it. Listeners hear every move and the end.
	 */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (axis == null) || (chart == null))
			return c;
		if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {
			// A press away from the line, or with drag disabled, leaves dragging false, and the
			// later moves only set the cursor.
			if (allowDrag && clicked(e.getX(), e.getY())) {
				dragging = true;
				chart.setCancelMouse(true);
			}
		} else if ((e.getID() == FrameworkMouseEvent.MOUSE_MOVED) || (e.getID() == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			if (dragging) {
				// Takes the value under the pointer along the axis: X on a horizontal axis, Y on a
				// vertical one. The value is not limited to the axis range.
				setValue(axis.calcPosPoint(axis.getHorizontal() ? e.getX() : e.getY()));
				chart.setCancelMouse(true);
				fireDrag(false);
				c = Cursor.HSPLIT;
			} else if (allowDrag && clicked(e.getX(), e.getY()))
				c = Cursor.HSPLIT;
		} else if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED) {
			if (dragging) {
				// Cleared before the listeners are told, so getDragging already returns false
				// inside dragFinished.
				dragging = false;
				fireDrag(true);
			}
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("ColorLineTool");
	}

	public String getSummary() {
		return Language.getString("ColorLineSummary");
	}
}
