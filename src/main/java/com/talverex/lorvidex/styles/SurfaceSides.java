/*
 * Groups side-drawing settings for one Surface: the brush comes from the series, while the pen and
 * the levels flag are kept here, and changing levels invalidates the series.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;

final class SurfaceSides {
	private Surface series;

	private boolean levels = true;

	private ChartPen pen;

	public SurfaceSides(Surface surface) {
		series = surface;
		pen = new ChartPen(series.getChart(), false);
	}

	@SuppressWarnings("unused")
	private void canvasChanged() {
		series.invalidate();
	}

	/**
	 * No brush is stored here; the series creates its side brush on first request and returns that
	 * same object afterwards.
	 */
	public ChartBrush getBrush() {
		return series.getSideBrush();
	}

	public ChartPen getPen() {
		return pen;
	}

	public boolean getLevels() {
		return levels;
	}

	public void setLevels(boolean value) {
		// Invalidates only on a real change, so setting the current value again does nothing.
		if (levels != value) {
			levels = value;
			series.invalidate();
		}
	}
}
