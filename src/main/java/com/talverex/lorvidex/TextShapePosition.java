/*
 * Adds a flag that tells the chart's layout to leave the text shape where its bounds put it.
 * Changing the flag repaints.
 */
package com.talverex.lorvidex;

/**
 * A text shape the chart places automatically, or at a custom position (its shape bounds)
 * when customPosition is true.
 */
public class TextShapePosition extends TextShape {

	private static final long serialVersionUID = 1L;

	/**
	 * False by default, so a new shape is placed by the chart.
	 */
	protected boolean bCustomPosition;

	public TextShapePosition(IBaseChart c) {
		super(c);
	}

	/** When true the shape stays where its bounds say instead of being laid out by the chart. */
	public boolean getCustomPosition() {
		return bCustomPosition;
	}

	public void setCustomPosition(boolean value) {
		bCustomPosition = setBooleanProperty(bCustomPosition, value);
	}
}
