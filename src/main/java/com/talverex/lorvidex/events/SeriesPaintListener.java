/*
 * Listener with a callback before and another after a series is painted, both given a
 * ChartDrawEvent.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice before and after a series is painted.
 */
public interface SeriesPaintListener extends EventListener {
	public void seriesPainting(ChartDrawEvent e);

	public void seriesPainted(ChartDrawEvent e);
}
