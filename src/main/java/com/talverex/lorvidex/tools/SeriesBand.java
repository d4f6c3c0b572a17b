/*
 * Fills a polygon between the tool's series and series2 before the series are drawn, so both lines
 * lie on top of the band. getBandPoints() builds the outline from pixel positions, and
 * chartEvent() fills it with the lazily created translucent brush, clipped to the chart rectangle.
 * Nothing is drawn while either series has no points.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

/**
 * Fills the area between the lines of two series, series and series2. Without series2 the area
 * goes down to the bottom of the chart rectangle.
 */
public class SeriesBand extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private Series series2;
	private ChartBrush brush;

	public SeriesBand() {
		this((IBaseChart) null);
	}

	public SeriesBand(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (brush != null)
			brush.setChart(value);
	}

	public Series getSeries2() {
		return series2;
	}

	public void setSeries2(Series value) {
		series2 = value;
		invalidate();
	}

	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(chart, new Color(128, 128, 255, 128));
		return brush;
	}

	/**
	 * The band outline: the points of series from first to last, then the points of series2 from
	 * last to first (or the two bottom corners).
	 */
	private Point[] getBandPoints() {
		Series s = getSeries();
		int n1 = s.getCount();
		// Without series2, two extra points close the band along the bottom of the chart
		// rectangle.
		int n2 = (series2 != null) ? series2.getCount() : 2;
		Point[] p = new Point[n1 + n2];
		for (int t = 0; t < n1; t++)
			p[t] = new Point(s.calcXPos(t), s.calcYPos(t));
		// series2 is walked backwards so that the outline runs out along one line and back along
		// the other without crossing itself. Example: 3 points of series and 4 of series2 give 7
		// points, the last being series2's first point.
		if (series2 != null)
			for (int t = 0; t < n2; t++)
				p[n1 + t] = new Point(series2.calcXPos(n2 - 1 - t), series2.calcYPos(n2 - 1 - t));
		else {
			int bottom = chart.getChartRect().getBottom();
			// This needs at least one point of series, which chartEvent checks before calling.
			p[n1] = new Point(p[n1 - 1].x, bottom);
			p[n1 + 1] = new Point(p[0].x, bottom);
		}
		return p;
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, after the axes and behind the series.
		if ((e.getID() != ChartDrawEvent.PAINTING) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		Series s = getSeries();
		if (!getActive() || (chart == null) || (s == null) || (s.getCount() == 0) || !getBrush().getVisible())
			return;
		if ((series2 != null) && (series2.getCount() == 0))
			return;
		IGraphics3D g = chart.getGraphics3D();
		// Clipping keeps the band inside the chart rectangle, and unClip() lifts the clip again
		// for the rest of the paint.
		g.clipRectangle(chart.getChartRect());
		g.polygon(getBrush(), getBandPoints());
		g.unClip();
	}

	public String getDescription() {
		return Language.getString("SeriesBandTool");
	}

	public String getSummary() {
		return Language.getString("SeriesBandSummary");
	}
}
