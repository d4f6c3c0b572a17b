/*
 * Draws the gauge value as digits on a rounded, dark display panel. The constructor makes the
 * maximum unbounded and sets up the panel brush and a bold monospace green font; setChart passes
 * the chart on to both. calcOrigRectangle takes the placed rectangle without squaring it, and
 * calcPanel cuts a centred panel from it. draw paints the panel, formats the value through
 * getValueText, and then resizes a working copy of the font until the text fits the panel.
 */
package com.talverex.lorvidex.styles;

import java.text.DecimalFormat;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;

/**
 * Digital gauge: the value written as digits (in the series value format) on a display
 * panel, the digits sized to fill the panel. The maximum is unbounded by default.
 *
 * Not round: it fills its rectangle whatever getCircled says.
 */
public class NumericGauge extends CustomGauge {

	private static final long serialVersionUID = 1L;

	private ChartBrush faceBrush;
	private ChartFont valueFont;
	/**
	 * Working copy of valueFont whose size draw changes on every paint, so the user's font keeps
	 * its own size. Because it is transient, draw rebuilds it after deserialization.
	 */
	private transient ChartFont drawFont;

	public NumericGauge() {
		this(null);
	}

	public NumericGauge(IBaseChart c) {
		super(c);
		maximum = Double.POSITIVE_INFINITY;
		faceBrush = new ChartBrush(c, Color.fromArgb(24, 28, 32));
		valueFont = new ChartFont(c);
		valueFont.setName("monospace");
		valueFont.setBold(true);
		valueFont.setColor(Color.fromArgb(80, 230, 110));
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The brush and the font are created together in the constructor, so checking one covers
		// both.
		if (faceBrush != null) {
			faceBrush.setChart(c);
			valueFont.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryNumericGauge");
	}

	/**
	 * The display panel brush.
	 */
	public ChartBrush getFaceBrush() {
		return faceBrush;
	}

	/**
	 * Font of the digits (name, style, colour; the size is fitted to the panel).
	 */
	public ChartFont getValueFont() {
		return valueFont;
	}

	/**
	 * The value as written on the panel.
	 */
	public String getValueText() {
		// Builds a new DecimalFormat from getValueFormat on every call and formats the clamped
		// value.
		return new DecimalFormat(getValueFormat()).format(clampValue(getValue()));
	}

	/**
	 * The rectangle is used as placed (no squaring).
	 */
	protected void calcOrigRectangle() {
		adjustCircleRect();
		iXRadius = rCircleRect.width / 2;
		iYRadius = rCircleRect.height / 2;
		iCircleXCenter = rCircleRect.x + iXRadius;
		iCircleYCenter = rCircleRect.y + iYRadius;
	}

	/**
	 * The panel: the rectangle's width (less a margin) and a height in proportion, centred.
	 */
	protected Rectangle calcPanel() {
		Rectangle r = rCircleRect;
		// Example: a 200 x 100 rectangle gives w = 180 and h = min(90, max(1, 72)) = 72, so the
		// panel sits at offsets 10 and 14 from the rectangle's corner.
		int w = r.width * 9 / 10;
		int h = Math.min(r.height * 9 / 10, Math.max(1, w * 2 / 5));
		return new Rectangle(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h);
	}

	protected void draw() {
		Graphics3D g = (Graphics3D) chart.getGraphics3D();
		Rectangle panel = calcPanel();
		// A rectangle only 1 px wide gives w = 0, so the method draws nothing at all.
		if ((panel.width <= 0) || (panel.height <= 0)) {
			return;
		}
		g.getPen().setVisible(false);
		g.setBrush(faceBrush);
		g.roundRectangle(panel, panel.height / 8, panel.height / 8);
		g.getPen().setVisible(true);

		// The empty panel is still drawn when there are no points; only the digits are skipped.
		if (getCount() == 0) {
			return;
		}
		String s = getValueText();
		if (drawFont == null) {
			drawFont = new ChartFont(chart);
		}
		drawFont.assign(valueFont);
		// The text is measured at size 20 and the size is then scaled by the spare room. Example:
		// text 100 x 24 px against a 180 x 72 panel gives fit = min(1.53, 2.25), so the size
		// becomes 30.
		int size = 20;
		drawFont.setSize(size);
		g.setFont(drawFont);
		int tw = Math.max(1, g.textWidth(s));
		int th = Math.max(1, g.getFontHeight());
		double fit = Math.min(panel.width * 0.85 / tw, panel.height * 0.75 / th);
		drawFont.setSize(Math.max(1, (int) (size * fit)));
		g.setFont(drawFont);
		// The height is read again after resizing because the vertical centring needs the height
		// of the new size.
		th = g.getFontHeight();

		g.setTextAlign(StringAlignment.CENTER);
		g.textOut(panel.x + panel.width / 2, panel.y + (panel.height - th) / 2, s);
		// Puts the alignment back to NEAR so that later text drawn with the same graphics is not
		// centred.
		g.setTextAlign(StringAlignment.NEAR);
	}
}
