/*
 * Listener with callbacks for an added series and an added tool, each given a ChartEvent.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice of series and tools added to a chart.
 */
public interface ChartListener extends EventListener {
	public void seriesAdded(ChartEvent e);

	public void toolAdded(ChartEvent e);
}
