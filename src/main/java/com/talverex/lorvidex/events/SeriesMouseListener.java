/*
 * Listener with one callback, given a SeriesMouseEvent, for a click on a series.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives clicks on a series.
 */
public interface SeriesMouseListener extends EventListener {
	public void seriesClicked(SeriesMouseEvent e);
}
