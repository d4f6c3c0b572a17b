/*
 * Empty seriesClicked implementation, so a subclass may override it or leave clicks ignored.
 */
package com.talverex.lorvidex.events;

/**
 * SeriesMouseListener that does nothing; subclasses override what they need.
 */
public class SeriesMouseAdapter implements SeriesMouseListener {

	public void seriesClicked(SeriesMouseEvent e) {
	}
}
