/*
 * Empty implementation of both SeriesPaintListener callbacks; subclasses override either one as
 * needed.
 */
package com.talverex.lorvidex.events;

/**
 * SeriesPaintListener that does nothing; subclasses override what they need.
 */
public class SeriesPaintAdapter implements SeriesPaintListener {

	public void seriesPainting(ChartDrawEvent e) {
	}

	public void seriesPainted(ChartDrawEvent e) {
	}
}
