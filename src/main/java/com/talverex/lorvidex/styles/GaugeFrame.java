/*
 * Keeps the visibility, width, brush and pen of a gauge's outer ring; the drawing itself is done
 * elsewhere. The brush and pen are only created when first asked for, and setChart moves them to a
 * new chart.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;

/**
 * The ring around a round gauge dial. Its width is a percentage of the dial radius.
 */
public class GaugeFrame extends TeeBase {

	private static final long serialVersionUID = 1L;

	private boolean visible = true;
	private int width = 8;
	private ChartBrush brush;
	private ChartPen pen;

	public GaugeFrame(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// Only a brush or pen that already exists is moved to the new chart. One created later
		// takes the chart that is current at that time.
		if (brush != null) {
			brush.setChart(c);
		}
		if (pen != null) {
			pen.setChart(c);
		}
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/**
	 * Width of the ring, in percent of the radius.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIntegerProperty(width, value);
	}

	public ChartBrush getBrush() {
		if (brush == null) {
			// The brush is created on first request, filled gray; the pen is created the same way
			// in dark gray.
			brush = new ChartBrush(chart, Color.GRAY);
		}
		return brush;
	}

	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.DARK_GRAY);
		}
		return pen;
	}
}
