/*
 * Paints an image stretched over the chart rectangle on every repaint. It draws during the
 * PAINTING phase of the series part, so the series appear on top of it. Nothing is drawn while the
 * tool is inactive, has no chart, or has no image.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Draws an image stretched over the chart rectangle.
 */
public class ChartImage extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized tool comes back with no image.
	 */
	private transient Image image;

	public ChartImage() {
		this((IBaseChart) null);
	}

	public ChartImage(IBaseChart c) {
		super(c);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image value) {
		image = value;
		invalidate();
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, after the axes and behind the series.
		if ((e.getID() != ChartDrawEvent.PAINTING) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (getActive() && (chart != null) && (image != null)) {
			Rectangle r = chart.getChartRect();
			chart.getGraphics3D().draw(new Rectangle(r.x, r.y, r.width, r.height), image, false);
		}
	}

	public String getDescription() {
		return Language.getString("ChartImageTool");
	}

	public String getSummary() {
		return Language.getString("ChartImageSummary");
	}
}
