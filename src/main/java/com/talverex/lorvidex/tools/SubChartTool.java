/*
 * Lets inner charts be drawn on top of a host chart and handle their own touches. getCharts lazily
 * builds the list, and addChart creates each InnerChart with a context taken from the parent view
 * or the host's parent. On the host's PAINTED/CHART event, chartEvent paints every inner chart
 * onto the host canvas in list order. mouseEvent hit-tests a press against the inner charts'
 * bounds and holds on to the chart it hits until the release. While it holds one, it passes each
 * event to that chart's active tools and cancels the host's own mouse handling.
 */
package com.talverex.lorvidex.tools;

import android.content.Context;
import android.view.View;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

import java.util.ArrayList;

/**
 * Holds charts (InnerChart) that are drawn inside the host chart, each in its own bounds, after
 * the host series. Touches inside an inner chart go to that chart's tools.
 */
public class SubChartTool extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Set when another tool (ScrollPager) owns this one.
	 */
	public boolean InternalUse;

	/**
	 * Only used by getContext; because it is transient, it is null after deserialization, and the
	 * context then comes from the host chart's parent.
	 */
	private transient View parentView;
	private int style;
	/**
	 * Transient, so it is null after deserialization; getCharts then starts a new, empty list.
	 */
	private transient SubChartList charts;

	/**
	 * The inner chart that got the last press; it keeps the following moves and the release.
	 */
	private transient SubChart captured;

	public SubChartTool() {
		this((IBaseChart) null);
	}

	public SubChartTool(IBaseChart c) {
		super(c);
	}

	/**
	 * Creates the tool for the given parent view, whose context makes the inner charts.
	 */
	public SubChartTool(View parent, int style) {
		this((IBaseChart) null);
		parentView = parent;
		this.style = style;
	}

	/**
	 * A tool for internal use shares the host chart without joining its tools: its owner passes it
	 * the events.
	 */
	public void setChart(IBaseChart value) {
		// InternalUse bypasses Tool.setChart, so the tool is neither added to nor removed from any
		// tools collection; only the chart field changes.
		if (InternalUse)
			chart = value;
		else
			super.setChart(value);
	}

	public SubChartList getCharts() {
		if (charts == null)
			charts = new SubChartList();
		return charts;
	}

	/**
	 * Prefers the view given to the constructor; otherwise uses the host's parent when that parent
	 * is a View; otherwise returns null, which is what addChart then passes to InnerChart.
	 */
	private Context getContext() {
		if (parentView != null)
			return parentView.getContext();
		if ((chart != null) && (chart.getParent() instanceof View))
			return ((View) chart.getParent()).getContext();
		return null;
	}

	/**
	 * Draws each inner chart on the host canvas.
	 */
	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, when the host chart is done.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.CHART))
			return;
		if (!getActive() || (chart == null))
			return;
		// One canvas object is shared, so inner charts later in the list paint over earlier ones
		// where they overlap.
		Object canvas = chart.getGraphics3D().getGraphics();
		for (int t = 0; t < getCharts().size(); t++)
			getCharts().get(t).getChart().paintOn(canvas);
	}

	/**
	 * A press inside an inner chart is sent to that chart's tools and is kept from the host (its
	 * zoom and scroll). Moves and the release go to the chart that got the press.
	 */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive())
			return c;
		SubChart target = captured;
		if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {
			target = null;
			// Searches from the last chart to the first, so a press where charts overlap goes to
			// the one painted last. For example, with charts 0 and 1 overlapping, the press goes
			// to 1.
			for (int t = getCharts().size() - 1; t >= 0; t--)
				if (getCharts().get(t).getBounds().contains(e.getX(), e.getY())) {
					target = getCharts().get(t);
					break;
				}
			// A press that hits no chart clears the captured chart, so the following moves fall
			// through to the host.
			captured = target;
		}
		if (target == null)
			return c;
		// Keeps the host's own zoom and scroll from acting on this event as well.
		if (chart != null)
			chart.setCancelMouse(true);
		InnerChart inner = target.getChart();
		for (int t = 0; t < inner.getTools().size(); t++) {
			Tool tool = inner.getTools().getTool(t);
			if (tool.getActive())
				c = tool.mouseEvent(e, c);
		}
		// Cleared only after the release has reached the inner tools, so they still see the end of
		// the drag.
		if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED)
			captured = null;
		return c;
	}

	public String getDescription() {
		return Language.getString("SubChartTool");
	}

	public String getSummary() {
		return Language.getString("SubChartSummary");
	}

	/**
	 * One inner chart and its name. The bounds are the inner chart's own, in host pixels.
	 */
	public static class SubChart {
		private String name;
		private InnerChart chart;

		public SubChart(String name, InnerChart chart) {
			this.name = name;
			this.chart = chart;
		}

		public InnerChart getChart() {
			return chart;
		}

		public Rectangle getBounds() {
			// Returns the inner chart's own Rectangle rather than a copy, so setLeft and setTop
			// move the chart in place and also move the area that mouseEvent hit-tests.
			return chart.getChart().chartBounds;
		}

		public void setLeft(int value) {
			getBounds().x = value;
			chart.invalidate();
		}

		public void setTop(int value) {
			getBounds().y = value;
			chart.invalidate();
		}

		public int getHeight() {
			return getBounds().height;
		}
	}

	public class SubChartList extends ArrayList<SubChart> {
		private static final long serialVersionUID = 1L;

		/**
		 * Makes a new inner chart of the host, named name, and returns it.
		 */
		public TChart addChart(String name) {
			// This list is an inner class so it can reach the tool's host chart and context. Its
			// invalidate call goes to the enclosing SubChartTool, because ArrayList has no such
			// method.
			InnerChart c = new InnerChart(getContext(), chart);
			add(new SubChart(name, c));
			invalidate();
			return c;
		}
	}
}
