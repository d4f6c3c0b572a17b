/*
 * Draws an OHLC series as candles, one per non-null point, at the point's X pixel. drawValue turns
 * open, close, high and low into pixels, draws the wick above and below the body, then fills the
 * body with getCandleColor. clicked uses the same X pixel and the high-to-low span to find the
 * candle under a mouse point. The X-range getters widen the axis so the outermost bodies fit.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Financial candles: for each date a body from the open to the close price and a wick from the
 * low to the high price. Bodies of points that closed at or above their open are filled with
 * the up colour, the others with the down colour.
 */
public class Candle extends OHLC {

	private static final long serialVersionUID = 1L;

	private int candleWidth = 6;
	private Color upCloseColor = new Color(38, 166, 91);
	private Color downCloseColor = Color.RED;
	private ChartPen pen;

	public Candle() {
		this(null);
	}

	public Candle(IBaseChart c) {
		super(c);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/** Width of the bodies in pixels. */
	public int getCandleWidth() {
		return candleWidth;
	}

	public void setCandleWidth(int value) {
		candleWidth = setIntegerProperty(candleWidth, value);
	}

	/** Fill of the bodies of the points whose close is at or above their open. */
	public Color getUpCloseColor() {
		return upCloseColor;
	}

	public void setUpCloseColor(Color value) {
		upCloseColor = setColorProperty(upCloseColor, value);
	}

	/** Fill of the bodies of the points whose close is below their open. */
	public Color getDownCloseColor() {
		return downCloseColor;
	}

	public void setDownCloseColor(Color value) {
		downCloseColor = setColorProperty(downCloseColor, value);
	}

	/** Pen of the wicks and of the body outlines. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	/**
	 * The body colour of a point: its own colour when it has one, else the up or down colour.
	 */
	public Color getCandleColor(int valueIndex) {
		// A colour set on the point itself wins over the up and down colours.
		Color c = iColors.getColor(valueIndex);
		if ((c != null) && !c.isEmpty()) {
			return c;
		}
		return isUp(valueIndex) ? upCloseColor : downCloseColor;
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int x = calcXPos(valueIndex);
		int yOpen = calcYPosValue(vOpenValues.value[valueIndex]);
		int yClose = calcYPosValue(vyValues.value[valueIndex]);
		int yHigh = calcYPosValue(vHighValues.value[valueIndex]);
		int yLow = calcYPosValue(vLowValues.value[valueIndex]);
		// The body runs between the open and close pixels in whichever order they fall, so up and
		// down candles use the same drawing code.
		int top = Math.min(yOpen, yClose);
		int bottom = Math.max(yOpen, yClose);
		// A width of 6 gives half = 3, so the body spans x - 3 to x + 3; widths 0 and 1 still get
		// half = 1.
		int half = Math.max(1, candleWidth / 2);
		int z = getMiddleZ();

		g.setPen(getPen());
		// wick: high down to the body, body down to low
		if (getPen().getVisible()) {
			// Each wick ends at the body edge instead of crossing it, so the two parts never
			// overdraw the filled body.
			g.verticalLine(x, yHigh, top, z);
			g.verticalLine(x, bottom, yLow, z);
		}

		g.setBrush(getBrush());
		g.getBrush().setVisible(true);
		g.getBrush().setColor(getCandleColor(valueIndex));
		// An open equal to the close would give a zero-height body; the extra pixel keeps it
		// visible as a line.
		if (bottom == top) {
			bottom++;
		}
		if (chart.getAspect().getView3D()) {
			g.cube(x - half, top, x + half, bottom, getStartZ(), getEndZ(), true);
		} else {
			g.rectangle(x - half, top, x + half + 1, bottom + 1, z);
		}
	}

	/**
	 * Index of the candle whose body or wick is at x,y, or -1.
	 */
	public int clicked(int x, int y) {
		if (chart == null) {
			return -1;
		}
		// The visible index range is computed on demand when it is still unset (-1).
		if (firstVisible == -1) {
			calcFirstLastVisibleIndex();
		}
		// The hit zone is at least 2 pixels each side of x, and the vertical test allows one pixel
		// beyond the high and low.
		int half = Math.max(2, candleWidth / 2);
		for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
			int tmpX = calcXPos(t);
			int yHigh = calcYPosValue(vHighValues.value[t]);
			int yLow = calcYPosValue(vLowValues.value[t]);
			if ((Math.abs(x - tmpX) <= half) && (y >= Math.min(yHigh, yLow) - 1)
					&& (y <= Math.max(yHigh, yLow) + 1)) {
				return t;
			}
		}
		return -1;
	}

	/** The first and last candles get half a date step of room so their bodies fit. */
	public double getMinXValue() {
		// The half-step margin is added only when there are two or more points.
		return super.getMinXValue() - ((getCount() > 1) ? 0.5 : 0);
	}

	public double getMaxXValue() {
		return super.getMaxXValue() + ((getCount() > 1) ? 0.5 : 0);
	}

	public Color legendItemColor(int legendIndex) {
		return getCandleColor(legendToValueIndex(legendIndex));
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, com.talverex.lorvidex.Rectangle rect) {
		if (valueIndex != -1) {
			g.getBrush().setColor(getCandleColor(valueIndex));
		}
		g.setPen(getPen());
		g.rectangle(rect);
	}

	public String getDescription() {
		return Language.getString("GalleryCandle");
	}
}
