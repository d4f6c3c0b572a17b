/*
 * Base class for chart tools. A tool joins its chart's ToolsCollection when it is constructed with
 * a chart or given one through setChart, and leaves it when the chart changes or dispose runs. The
 * chart then calls mouseEvent and chartEvent, which subclasses override. setChart and
 * ToolsCollection.add each call the other; the contains check in add stops the cycle.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;

/**
 * Base of the chart tools. A tool lives in its chart's tools collection; the chart sends it
 * the mouse events (mouseEvent) and the painting events (chartEvent).
 */
public class Tool extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Subclass handlers read this through getActive before acting, as SubChartTool does for both
	 * painting and mouse events.
	 */
	protected boolean bActive = true;
	/**
	 * When set, setChart moves the pen to the tool's new chart as well.
	 */
	protected ChartPen pPen;

	public Tool() {
		this((IBaseChart) null);
	}

	/**
	 * Creates the tool and adds it to the tools of chart c (when c is not null).
	 *
	 * @param c the chart the tool works on
	 */
	public Tool(IBaseChart c) {
		super(c);
		// ToolsCollection.add may call setChart back when the tool's chart differs from the
		// collection's; by then the tool is already in the list, so that call adds nothing twice.
		if (c != null)
			c.getTools().add(this);
	}

	/**
	 * Moves the tool to another chart: it leaves the tools of the old chart and joins the
	 * tools of the new one.
	 */
	public void setChart(IBaseChart value) {
		// Setting the same chart again does nothing, so the tool is not removed and re-added, and
		// the chart is not invalidated.
		if (value != chart) {
			if ((chart != null) && (chart.getTools() != null))
				chart.getTools().remove(this);
			// The chart field changes before the add below. When the collection's add checks
			// getChart, it matches, so setChart is not called again.
			super.setChart(value);
			if (value != null)
				value.getTools().add(this);
			if (pPen != null)
				pPen.setChart(value);
		}
	}

	/**
	 * Whether the tool takes part in the chart's mouse and painting events.
	 *
	 * @return true when active (the default)
	 */
	public boolean getActive() {
		return bActive;
	}

	public void setActive(boolean value) {
		bActive = setBooleanProperty(bActive, value);
	}

	/**
	 * Receives the chart's mouse events (FrameworkMouseEvent ids: 3 pressed, 4 released,
	 * 5 moved). The base tool does nothing and returns the cursor it was given.
	 *
	 * @param e mouse event
	 * @param c the cursor chosen so far
	 * @return the cursor to show
	 */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		return c;
	}

	/**
	 * Receives the chart's painting events (ChartDrawEvent: before/after drawing the chart,
	 * the axes or the series). The base tool draws nothing.
	 *
	 * @param e the painting event
	 */
	public void chartEvent(ChartDrawEvent e) {
	}

	/**
	 * @return the name of the tool type
	 */
	public String getDescription() {
		return getClass().getSimpleName();
	}

	/**
	 * @return a short text saying what the tool does
	 */
	public String getSummary() {
		return getDescription();
	}

	/**
	 * Removes the tool from its chart.
	 */
	public void dispose() {
		// Only the tools list changes; the chart field still refers to the old chart.
		if ((chart != null) && (chart.getTools() != null))
			chart.getTools().remove(this);
	}
}
