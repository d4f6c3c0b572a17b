/*
 * Fills, before the series are drawn, the area under the tool's series down to the pixel position
 * of its vertical axis minimum. getRegionPoints() keeps the points whose X value is in bounds and
 * adds two baseline points below the last and first kept points. chartEvent() fills the resulting
 * outline with the lazily created brush, clipped to the chart rectangle.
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

import java.util.ArrayList;

/**
 * Fills the region between a series' line and the minimum of its vertical axis, for the points whose X lies between lowerBound and upperBound (all
 * points while useBounds is false).
 */
public class SeriesRegion extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private ChartBrush brush;
	private double lowerBound;
	private double upperBound;
	private boolean useBounds;

	public SeriesRegion() {
		this((IBaseChart) null);
	}

	public SeriesRegion(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (brush != null)
			brush.setChart(value);
	}

	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(chart, new Color(255, 128, 0, 128));
		return brush;
	}

	public void setLowerBound(double value) {
		lowerBound = setDoubleProperty(lowerBound, value);
	}

	public void setUpperBound(double value) {
		upperBound = setDoubleProperty(upperBound, value);
	}

	public void setUseBounds(boolean value) {
		useBounds = setBooleanProperty(useBounds, value);
	}

	/**
	 * The region outline, or null when fewer than two points are in bounds.
	 */
	public Point[] getRegionPoints() {
		Series s = getSeries();
		ArrayList<Point> line = new ArrayList<Point>();
		for (int t = 0; t < s.getCount(); t++) {
			double x = s.getXValues().getValue(t);
			// Bounds are inclusive and compared with X values, not pixels. Example: bounds 2 and 5
			// over X values 1 to 6 keep the points at 2, 3, 4 and 5, and the two baseline points
			// make an outline of 6.
			if (!useBounds || ((x >= lowerBound) && (x <= upperBound)))
				line.add(new Point(s.calcXPos(t), s.calcYPos(t)));
		}
		// A single point cannot enclose an area, so fewer than two give null and chartEvent draws
		// nothing.
		if (line.size() < 2)
			return null;
		// The baseline is the axis minimum, so a vertical axis that starts above zero is filled
		// down to its own bottom rather than to zero.
		int y = s.getVertAxis().calcPosValue(s.getVertAxis().getMinimum());
		line.add(new Point(line.get(line.size() - 1).x, y));
		line.add(new Point(line.get(0).x, y));
		return line.toArray(new Point[line.size()]);
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, after the axes and behind the series.
		if ((e.getID() != ChartDrawEvent.PAINTING) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		Series s = getSeries();
		if (!getActive() || (chart == null) || (s == null) || !getBrush().getVisible())
			return;
		Point[] p = getRegionPoints();
		if (p == null)
			return;
		IGraphics3D g = chart.getGraphics3D();
		g.clipRectangle(chart.getChartRect());
		g.polygon(getBrush(), p);
		g.unClip();
	}

	public String getDescription() {
		return Language.getString("SeriesRegionTool");
	}

	public String getSummary() {
		return Language.getString("SeriesRegionSummary");
	}
}
