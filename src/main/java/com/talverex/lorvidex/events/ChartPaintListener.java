/*
 * Listener pairing a before and an after callback for the whole chart and for its series, plus a
 * before-only callback for the axes; all take a ChartDrawEvent.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice before and after the chart, its axes and its series are painted.
 */
public interface ChartPaintListener extends EventListener {
	public void chartPainting(ChartDrawEvent e);

	public void chartPainted(ChartDrawEvent e);

	public void axesPainting(ChartDrawEvent e);

	public void seriesPainting(ChartDrawEvent e);

	public void seriesPainted(ChartDrawEvent e);
}
