/*
 * Listener with one callback, given a ChartDrawEvent, once a chart has been printed.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice after a chart has been printed.
 */
public interface ChartPrintListener extends EventListener {
	public void chartPrinted(ChartDrawEvent e);
}
