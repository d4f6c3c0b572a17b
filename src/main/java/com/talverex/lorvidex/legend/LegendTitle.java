/*
 * Measures and draws the legend's title block. calcHeight stores the block height in a transient
 * field, and internalDraw uses that stored height. calcHeight must therefore run before drawing,
 * or the block is drawn with a stale or zero height.
 */
package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.Title;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;

/**
 * Title drawn at the top of the legend, inside its frame, centred.
 */
public class LegendTitle extends Title {
	private static final long serialVersionUID = 1L;

	/** Margin in pixels around the text. */
	private static final int MARGIN = 2;

	/**
	 * Transient, so it is zero after deserialization until calcHeight runs again.
	 */
	private transient int iHeight;

	public LegendTitle(IBaseChart c) {
		super(c);
	}

	/**
	 * Width of the widest title line plus margins.
	 */
	public int getTotalWidth() {
		int result = 0;
		String[] tmpLines = getLines();

		if (tmpLines != null)
			for (int t = 0; t < tmpLines.length; t++)
				result = Math.max(result, chart.getGraphics3D().textWidth(getFont(), tmpLines[t]));

		return result + 4 * MARGIN;
	}

	/**
	 * Height found by the last calcHeight.
	 */
	public int getHeight() {
		return iHeight;
	}

	/**
	 * Height of all title lines plus margins.
	 */
	public void calcHeight() {
		int lines = (getLines() == null) ? 0 : getLines().length;
		// Example: a font height of 12 and two lines give 12 * 2 + 4 = 28.
		iHeight = chart.getGraphics3D().fontTextHeight(getFont()) * lines + 2 * MARGIN;
	}

	/**
	 * Draws the title across the top of the legend rectangle.
	 */
	public void internalDraw(IGraphics3D g, Rectangle rect) {
		Rectangle r = new Rectangle(rect.x, rect.y, rect.width, iHeight);
		setShapeBounds(r);

		if (!getTransparent())
			drawRectRotated(g, r, 0, 0);

		String[] tmpLines = getLines();

		if (tmpLines == null)
			return;

		// The caller's text alignment is saved here and restored at the end, because the title
		// forces centring.
		StringAlignment old = g.getTextAlign();
		g.setFont(getFont());
		g.setTextAlign(StringAlignment.CENTER);

		int x = r.x + r.width / 2;
		int y = r.y + MARGIN;
		// Lines are stepped by the height of the font just set on g, starting one margin below the
		// top.
		int h = g.getFontHeight();

		for (int t = 0; t < tmpLines.length; t++)
			g.textOut(x, y + t * h, tmpLines[t]);

		g.setTextAlign(old);
	}
}
