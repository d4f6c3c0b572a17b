/*
 * Empty implementation of all five ChartPaintListener callbacks, so a subclass registered as a
 * paint listener need override only the methods it cares about.
 */
package com.talverex.lorvidex.events;

/**
 * ChartPaintListener that does nothing; subclasses override only the events they need.
 */
public class ChartPaintAdapter implements ChartPaintListener {

	public void chartPainting(ChartDrawEvent e) {
	}

	public void chartPainted(ChartDrawEvent e) {
	}

	public void axesPainting(ChartDrawEvent e) {
	}

	public void seriesPainting(ChartDrawEvent e) {
	}

	public void seriesPainted(ChartDrawEvent e) {
	}
}
