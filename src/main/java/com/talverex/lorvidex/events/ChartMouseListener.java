/*
 * Listener with a separate callback for clicks on the title, axes, legend and background, each
 * given a ChartMouseEvent.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives clicks on the parts of a chart.
 */
public interface ChartMouseListener extends EventListener {
	public void titleClicked(ChartMouseEvent e);

	public void axesClicked(ChartMouseEvent e);

	public void legendClicked(ChartMouseEvent e);

	public void backgroundClicked(ChartMouseEvent e);
}
