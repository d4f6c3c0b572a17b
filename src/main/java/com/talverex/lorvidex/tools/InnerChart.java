/*
 * Holds a chart that a host chart paints onto its own canvas through paintOn(), instead of laying
 * it out as a view. Its invalidations are passed on to the host so that the host repaints it,
 * except while it is disposing or painting. dispose() releases its contents and its host
 * reference, after which invalidations stay local.
 */
package com.talverex.lorvidex.tools;

import android.content.Context;
import android.graphics.Canvas;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;

/**
 * A chart drawn inside another (host) chart by a SubChartTool. It is never laid out as a view of
 * its own: the host hands it its canvas and it paints within its bounds, given in host pixels.
 */
public class InnerChart extends TChart {

	private transient IBaseChart host;
	private boolean disposing;
	private transient boolean painting;

	public InnerChart(Context context, IBaseChart host) {
		super(context);
		this.host = host;
	}

	/**
	 * The view takes the size too, so getWidth() and getHeight() give it although the view is
	 * never laid out.
	 */
	public void setWidth(int value) {
		super.setWidth(value);
		setRight(getLeft() + value);
	}

	public void setHeight(int value) {
		super.setHeight(value);
		setBottom(getTop() + value);
	}

	public boolean isDisposing() {
		return disposing;
	}

	public void setDisposing(boolean value) {
		disposing = value;
	}

	/**
	 * Releases the series, tools and cached bitmap of this chart.
	 */
	public void dispose() {
		removeAllSeries();
		getTools().clear();
		cachedImage = null;
		host = null;
	}

	/**
	 * Changes of an inner chart are shown by repainting the host chart that draws it.
	 */
	public void invalidate() {
		super.invalidate();
		// The host is reached only through this reference, so once dispose() has cleared it,
		// changes here no longer repaint anything outside.
		if ((host != null) && !disposing && !painting)
			host.invalidate();
	}

	public void postInvalidate() {
		super.postInvalidate();
		if ((host != null) && !disposing && !painting)
			host.invalidate();
	}

	/**
	 * Paints this chart on the host canvas, inside its bounds.
	 */
	public void paintOn(Object canvas) {
		if (disposing)
			return;
		Rectangle b = getBounds();
		if ((b.width <= 0) || (b.height <= 0) || !(canvas instanceof Canvas))
			return;
		// The paint below then draws through this chart's graphics onto the host's canvas.
		getGraphics3D().setGraphics(canvas);
		// Changes made while painting (axis ranges, positions) must not repaint the host again.
		painting = true;
		try {
			getChart().paint();
		} finally {
			// The finally block clears the flag even when paint throws; otherwise later changes
			// would never reach the host again.
			painting = false;
		}
	}
}
