/*
 * Paints an extra legend in the VALUES style for the tool's series, once per paint after the
 * series are drawn. getLegend() creates the legend lazily on the current chart, and setChart()
 * passes later chart changes on to it. On each paint, chartEvent places the legend 10 pixels in
 * from the chart rectangle's top-left corner and points it at the tool's series. The legend stands
 * in as the chart's own legend only while its paint call runs.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.Legend;
import com.talverex.lorvidex.legend.LegendStyle;
import com.talverex.lorvidex.styles.Series;

/**
 * Draws a second legend, listing the values of its series, 10 pixels inside the chart
 * rectangle's top-left corner.
 */
public class ExtraLegend extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private Legend legend;

	public ExtraLegend() {
		this((IBaseChart) null);
	}

	public ExtraLegend(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (legend != null)
			legend.setChart(value);
	}

	public Legend getLegend() {
		if (legend == null) {
			legend = new Legend(chart);
			legend.setLegendStyle(LegendStyle.VALUES);
		}
		return legend;
	}

	public void setSeries(Series value) {
		super.setSeries(value);
		getLegend().setSeries(value);
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		// Only a Chart can have its legend swapped, so other IBaseChart kinds get no extra legend;
		// a hidden legend skips all the work below.
		if (!getActive() || !(chart instanceof Chart) || (getSeries() == null) || !getLegend().getVisible())
			return;
		Rectangle r = chart.getChartRect();
		getLegend().setCustomPosition(true);
		getLegend().setLeft(r.getLeft() + 10);
		getLegend().setTop(r.getTop() + 10);
		getLegend().setSeries(getSeries());
		// A legend takes its item texts from the chart's legend (chart.formattedLegend), so this
		// one stands in for it while it paints.
		Chart c = (Chart) chart;
		Legend main = c.getLegend();
		c.setLegend(getLegend());
		// The finally block puts the chart's own legend back even when painting throws, so the
		// extra legend never stays in its place after this event.
		try {
			getLegend().paint(chart.getGraphics3D(), new Rectangle(r.x, r.y, r.width, r.height));
		} finally {
			c.setLegend(main);
		}
	}

	public String getDescription() {
		return Language.getString("ExtraLegendTool");
	}

	public String getSummary() {
		return Language.getString("ExtraLegendSummary");
	}
}
