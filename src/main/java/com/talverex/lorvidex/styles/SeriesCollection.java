/*
 * Keeps a chart's series in drawing order and ties each added series to that chart. add gives a
 * series with no colour the palette colour of its new position, moves the series to this chart and
 * invalidates the chart. internalAdd only appends the series and changes nothing on it. Both skip
 * a series that is already in the list, so a series appears at most once.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.themes.Theme;

/**
 * The series of a chart, in drawing order. (A raw list: its add(Series) returns the series,
 * which an ArrayList<Series> could not declare.)
 */
public class SeriesCollection extends ArrayList {

	private static final long serialVersionUID = 1L;

	/**
	 * Owner chart. When it is null, add only appends and does no colouring, rebinding or
	 * invalidation.
	 */
	protected IBaseChart chart;

	public SeriesCollection(IBaseChart c) {
		super();
		chart = c;
	}

	public Series getSeries(int index) {
		return (Series) get(index);
	}

	public void setSeries(int index, Series value) {
		set(index, value);
	}

	/**
	 * Adds the series to the chart of this collection. Adding a series that is already in the
	 * collection does nothing but return it. A new series without a colour of its own gets
	 * the chart palette colour of its position; a series of another chart is moved here.
	 */
	public Series add(Series s) {
		if ((s == null) || contains(s)) {
			return s;
		}

		// Appended first, so size() - 1 below is this series' index; for example, the third series
		// added gets defaultColor(2).
		internalAdd(s);

		if (chart != null) {
			if (s.getColor().isEmpty()) {
				s.setColor(defaultColor(size() - 1));
			}
			if (s.getChart() != chart) {
				s.setChart(chart);
			}
			chart.invalidate();
		}
		return s;
	}

	/**
	 * Adds the series to the list only, without touching it (used for the per-axis lists).
	 */
	public void internalAdd(Series s) {
		if (!contains(s)) {
			super.add(s);
		}
	}

	/**
	 * Prefers the default colour of a concrete Graphics3D canvas. Any other canvas falls back to
	 * OperaPalette, and the modulo wraps the index: with 8 palette colours, index 10 would give
	 * colour 2.
	 */
	private Color defaultColor(int index) {
		IGraphics3D g = chart.getGraphics3D();
		if (g instanceof Graphics3D) {
			return ((Graphics3D) g).getDefaultColor(index);
		}
		return Theme.OperaPalette[index % Theme.OperaPalette.length];
	}
}
