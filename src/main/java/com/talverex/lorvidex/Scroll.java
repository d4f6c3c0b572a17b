/*
 * Holds two panning settings: which directions the chart may be dragged in and which mouse button
 * starts the drag. Both setters only assign their field, so unlike the TeeBase property helpers,
 * changing them never repaints the chart.
 */
package com.talverex.lorvidex;

/**
 * Scrolling (panning) of the chart axes by dragging with the mouse or a finger.
 */
public class Scroll extends ZoomScroll {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as BOTH, so both directions can be dragged until setAllow narrows it.
	 */
	private ScrollMode allow = ScrollMode.BOTH;
	/**
	 * Starts at 1; any int is accepted and stored as given.
	 */
	private int mouseButton = 1;

	public Scroll(IBaseChart c) {
		super(c);
	}

	/**
	 * The directions the chart can be scrolled in: NONE, HORIZONTAL, VERTICAL or BOTH.
	 *
	 * @return the scroll mode
	 */
	public ScrollMode getAllow() {
		return allow;
	}

	/**
	 * Sets the directions the chart can be scrolled in.
	 *
	 * @param value NONE, HORIZONTAL, VERTICAL or BOTH
	 */
	public void setAllow(ScrollMode value) {
		allow = value;
	}

	/**
	 * The mouse button that drags the chart (1 = left button or a touch).
	 *
	 * @return the button number
	 */
	public int getMouseButton() {
		return mouseButton;
	}

	public void setMouseButton(int value) {
		mouseButton = value;
	}
}
