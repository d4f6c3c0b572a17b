/*
 * Ordered, duplicate-free list of a chart's tools. It keeps each tool's chart field equal to its
 * own chart and invalidates that chart whenever the list changes.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;

import java.util.ArrayList;

/**
 * The tools of a chart, in the order they receive events.
 */
public class ToolsCollection extends ArrayList {

	private static final long serialVersionUID = 1L;

	protected IBaseChart chart;

	public ToolsCollection(IBaseChart c) {
		super();
		chart = c;
	}

	/**
	 * Adds the tool unless it is there already, and attaches it to this collection's chart.
	 *
	 * @param tool the tool to add
	 * @return the tool
	 */
	public Tool add(Tool tool) {
		// The contains check is what stops the cycle in which Tool.setChart calls add. A tool
		// already in the list is returned unchanged.
		if ((tool != null) && (!contains(tool))) {
			super.add(tool);
			if (tool.getChart() != chart)
				tool.setChart(chart);
			if (chart != null)
				chart.invalidate();
		}
		return tool;
	}

	public Tool getTool(int index) {
		return (Tool) get(index);
	}

	/**
	 * Calls with a Tool-typed argument, such as Tool.setChart and dispose, pick this overload and
	 * so invalidate the chart; ArrayList.remove(Object) does not invalidate.
	 */
	public boolean remove(Tool tool) {
		boolean result = super.remove(tool);
		if (result && (chart != null))
			chart.invalidate();
		return result;
	}
}
