/*
 * A chart pen for grid lines that defaults to a gray dotted line and adds a centered flag, a draw
 * interval and a Z position.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;

public class GridPen extends ChartPen {
	private static final long serialVersionUID = 1L;

	protected boolean centered;
	private int drawEvery;
	private double zPosition;

	public GridPen(IBaseChart ichart) {
		super(ichart, Color.GRAY, DashStyle.DOT);

		drawEvery = 1;
	}

	public DashStyle getStyle() {
	    return super.getStyle();  
	}
	
	public boolean getCentered() {
		return centered;
	}

	public void setCentered(boolean value) {
		centered = setBooleanProperty(centered, value);
	}

	public double getZPosition() {
		return zPosition;
	}

	/**
	 * Invalidates only when the position actually changes.
	 */
	public void setZPosition(double value) {
		if (zPosition != value) {
			zPosition = value;
			invalidate();
		}
	}

	public void setDrawEvery(int value) {
		// A negative value is always stored and invalidates, even when it equals the current one;
		// any other value does so only when it differs.
		if ((value != drawEvery) || (value < 0)) {
			drawEvery = value;
			invalidate();
		}
	}

	public int getDrawEvery() {
		return drawEvery;
	}
}
