/*
 * A tool bound to one series, which also takes its chart from that series when it has none.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.styles.Series;

/**
 * A tool that works on one series.
 */
public class ToolSeries extends Tool {

	private static final long serialVersionUID = 1L;

	protected Series iSeries;

	public ToolSeries() {
		this((IBaseChart) null);
	}

	public ToolSeries(IBaseChart c) {
		super(c);
	}

	public ToolSeries(Series s) {
		// A tool made from a series joins that series' chart; a null series gives a tool with no
		// chart.
		this((s == null) ? null : s.getChart());
		iSeries = s;
	}

	/**
	 * @return the series the tool works on
	 */
	public Series getSeries() {
		return iSeries;
	}

	public void setSeries(Series value) {
		if (iSeries != value) {
			iSeries = value;
			// A tool that already has a chart keeps it, even when the new series belongs to
			// another chart.
			if ((value != null) && (chart == null) && (value.getChart() != null))
				setChart(value.getChart());
			invalidate();
		}
	}
}
