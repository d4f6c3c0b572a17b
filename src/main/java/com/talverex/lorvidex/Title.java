/*
 * Makes a title start transparent and centres each text line within its bounds. The frame-fitting
 * flag is stored and triggers a repaint when changed.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Graphics3D;

/**
 * Text of a chart title. The chart lays the titles out (headers at the top, footers at the
 * bottom) and paints them; by default a title has no frame nor fill.
 */
public class Title extends TextShapePosition {

	private static final long serialVersionUID = 1L;

	private boolean adjustFrame = true;

	public Title(IBaseChart c) {
		super(c);
		// Set directly instead of through setTransparent, so construction causes no repaint.
		bTransparent = true;
	}

	/**
	 * When true the frame fits the text; when false it spans the whole width of the chart.
	 */
	public boolean getAdjustFrame() {
		return adjustFrame;
	}

	public void setAdjustFrame(boolean value) {
		adjustFrame = setBooleanProperty(adjustFrame, value);
	}

	/** Each line of a title is centred in the title's bounds. */
	protected void drawString(Graphics3D g, int x, int y, int t, int tmpHeight, String[] s) {
		// The x passed in is ignored. Example: bounds x 50 and width 200 with text 80 wide give 50
		// + 60 = 110. Text wider than the bounds starts left of them.
		super.drawString(g, shapeBounds.x + ((shapeBounds.width - g.textWidth(s[t])) / 2), y, t,
				tmpHeight, s);
	}
}
