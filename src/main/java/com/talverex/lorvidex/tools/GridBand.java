/*
 * Paints alternating stripes between the grid positions of one axis before the series are drawn,
 * so the series lie on top. Stripes start at the first multiple of the axis' calculated increment
 * at or above its minimum, and band1 and band2 fill them in turn. band2 is hidden until made
 * visible, so by default only every other stripe is filled. Both brushes are created lazily on the
 * current chart, and setChart() keeps them on it.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Fills the stripes between the grid lines of an axis with two alternating brushes, across the
 * chart rectangle. The stripes start at the first multiple of the axis increment.
 */
public class GridBand extends Tool {

	private static final long serialVersionUID = 1L;

	private Axis axis;
	private ChartBrush band1;
	private ChartBrush band2;

	public GridBand() {
		this((IBaseChart) null);
	}

	public GridBand(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (band1 != null)
			band1.setChart(value);
		if (band2 != null)
			band2.setChart(value);
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis value) {
		axis = value;
		invalidate();
	}

	public ChartBrush getBand1() {
		if (band1 == null)
			band1 = new ChartBrush(chart, new Color(224, 224, 224, 128));
		return band1;
	}

	public ChartBrush getBand2() {
		if (band2 == null) {
			band2 = new ChartBrush(chart, Color.WHITE);
			band2.setVisible(false);
		}
		return band2;
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, after the axes and behind the series.
		if ((e.getID() != ChartDrawEvent.PAINTING) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (axis == null) || (chart == null))
			return;
		double inc = axis.getCalcIncrement();
		double min = axis.getMinimum();
		double max = axis.getMaximum();
		// Nothing is drawn for a zero or negative increment, for an empty range or for more than
		// 1000 stripes, which keeps the loop below bounded.
		if ((inc <= 0) || (max <= min) || ((max - min) / inc > 1000))
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = chart.getChartRect();
		// Example: minimum 3, increment 2 and maximum 9 give v = ceil(1.5) * 2 = 4 and stripes
		// 4-6, 6-8 and 8-9; the part from 3 to 4 stays unfilled.
		double v = Math.ceil(min / inc) * inc;
		int index = 0;
		while (v < max) {
			double next = Math.min(v + inc, max);
			ChartBrush b = (index % 2 == 0) ? getBand1() : getBand2();
			if (b.getVisible()) {
				int p0 = axis.calcPosValue(v);
				int p1 = axis.calcPosValue(next);
				// Math.min and Math.abs keep the stripe width positive when pixel positions fall
				// as values rise.
				if (axis.getHorizontal())
					g.fillRectangle(b, Math.min(p0, p1), r.y, Math.abs(p1 - p0), r.height);
				else
					g.fillRectangle(b, r.x, Math.min(p0, p1), r.width, Math.abs(p1 - p0));
			}
			v += inc;
			index++;
		}
	}

	public String getDescription() {
		return Language.getString("GridBandTool");
	}

	public String getSummary() {
		return Language.getString("GridBandSummary");
	}
}
