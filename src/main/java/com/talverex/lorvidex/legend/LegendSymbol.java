/*
 * Holds the symbol settings the legend reads when it lays out and draws its items. calcWidth turns
 * the percent width into pixels from the widest item text, and draw paints a plain box for entries
 * that belong to no series. The pen is only created when first asked for, and when defaultPen is
 * true draw leaves the graphics pen exactly as it finds it.
 */
package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.misc.Utils;

/**
 * The colour box drawn beside each legend item: its width (percent of the widest item text),
 * side, whether boxes of consecutive items touch, and its pen.
 */
public class LegendSymbol extends TeeBase {
	private static final long serialVersionUID = 1L;

	/** Percent of the widest item text used as symbol width by default. */
	public static final int DEFAULT_WIDTH = 20;

	/**
	 * Transient, so it is null after deserialization; draw reads the legend colour through it.
	 */
	protected transient Legend legend;

	/** Side of the text the symbol is drawn at. */
	protected LegendSymbolPosition position = LegendSymbolPosition.LEFT;

	/** Consecutive symbols touch, forming one continuous bar. */
	protected boolean continuous;

	private int width = DEFAULT_WIDTH;
	private boolean defaultPen = true;
	private ChartPen pen;

	public LegendSymbol(Legend legend) {
		super(legend.getChart());
		this.legend = legend;
	}

	/**
	 * Symbol width in percent of the widest legend text.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIntegerProperty(width, value);
	}

	/**
	 * True: symbols are outlined with each series' own pen. False: with getPen().
	 */
	public boolean getDefaultPen() {
		return defaultPen;
	}

	public ChartPen getPen() {
		if (pen == null)
			pen = new ChartPen(chart, Color.BLACK);
		return pen;
	}

	/**
	 * Width in pixels for the given widest item text.
	 */
	public int calcWidth(int maxTextWidth) {
		// Example: width 20 and a widest text of 150 pixels give 20 * 0.01 * 150 = 30 pixels.
		return Utils.round(width * 0.01 * maxTextWidth);
	}

	/**
	 * Draws a symbol that belongs to no series: a box in the legend's colour.
	 */
	public void draw(Rectangle r) {
		IGraphics3D g = chart.getGraphics3D();

		if (!defaultPen)
			g.setPen(getPen());

		// The brush is made visible before its colour is set, so the box is filled whatever
		// visibility the brush had before.
		g.getBrush().setVisible(true);
		g.getBrush().setColor(legend.getColor());
		g.rectangle(r);
	}
}
