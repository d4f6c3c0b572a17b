/*
 * Holds the style, half-sizes, visibility and lazily created pen and brush of a series pointer,
 * and draws it. prepareCanvas must run first to load the pen, and a brush in the point colour,
 * into the canvas. draw then builds the figure around the point from the half-sizes. Setters go
 * through the TeeBase property helpers so that a change is reported to the chart, and setChart
 * passes the chart on to the pen and brush once they exist.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * The small shape (square, circle, triangle, ...) drawn at the points of a series. Its
 * sizes are half the width and half the height, in pixels.
 */
public class SeriesPointer extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The owning series, kept as given at construction.
	 */
	protected ISeries series;
	protected boolean draw3D = true;
	protected boolean bVisible = true;

	/**
	 * False when the series sets the sizes itself for each point (Bubble).
	 */
	public boolean allowChangeSize = true;

	private PointerStyle style = PointerStyle.RECTANGLE;
	/**
	 * Half-sizes of 4 give a 9 by 9 pixel rectangle, because draw adds one pixel to the right and
	 * bottom edges.
	 */
	private int horizSize = 4;
	private int vertSize = 4;
	private boolean inflateMargins = true;
	private ChartPen pen;
	private ChartBrush brush;

	public SeriesPointer(IBaseChart c, ISeries s) {
		super(c);
		series = s;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// Pen and brush are created lazily, so only the ones already made need the new chart; ones
		// made later get the current chart from getPen or getBrush.
		if (pen != null) {
			pen.setChart(c);
		}
		if (brush != null) {
			brush.setChart(c);
		}
	}

	public PointerStyle getStyle() {
		return style;
	}

	public void setStyle(PointerStyle value) {
		if (style != value) {
			style = value;
			invalidate();
		}
	}

	public boolean getVisible() {
		return bVisible;
	}

	public void setVisible(boolean value) {
		bVisible = setBooleanProperty(bVisible, value);
	}

	public int getHorizSize() {
		return horizSize;
	}

	public void setHorizSize(int value) {
		horizSize = setIntegerProperty(horizSize, value);
	}

	public int getVertSize() {
		return vertSize;
	}

	public void setVertSize(int value) {
		vertSize = setIntegerProperty(vertSize, value);
	}

	public boolean getDraw3D() {
		return draw3D;
	}

	public void setDraw3D(boolean value) {
		draw3D = setBooleanProperty(draw3D, value);
	}

	/**
	 * Whether the axes leave room for the pointer size at the first and last points.
	 */
	public void setInflateMargins(boolean value) {
		inflateMargins = setBooleanProperty(inflateMargins, value);
	}

	public ChartPen getPen() {
		if (pen == null) {
			// Created on first use with the pointer's current chart and black as its colour.
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public ChartBrush getBrush() {
		if (brush == null) {
			brush = new ChartBrush(chart);
		}
		return brush;
	}

	public Color getColor() {
		return getBrush().getColor();
	}

	/**
	 * Sets the pen and the brush (in colorValue) of g for drawing the pointer.
	 */
	public void prepareCanvas(IGraphics3D g, Color colorValue) {
		g.setPen(getPen());
		g.setBrush(getBrush());
		// Set after setBrush, so the point colour replaces the brush's own colour on g.
		g.getBrush().setColor(colorValue);
	}

	/**
	 * Draws the pointer at the screen position px,py with the canvas as prepared.
	 */
	public void draw(IGraphics3D g, boolean is3D, int px, int py, int tmpHoriz, int tmpVert,
			Color colorValue, PointerStyle aStyle) {
		if (aStyle == PointerStyle.NOTHING) {
			return;
		}
		// The +1 makes the box 2*size+1 pixels across, centred on the point: px 10 with tmpHoriz 4
		// gives left 6 and right 15. The triangles and the diamond use the exact plus or minus
		// size points instead.
		Rectangle r = Rectangle.fromLTRB(px - tmpHoriz, py - tmpVert, px + tmpHoriz + 1, py + tmpVert + 1);

		if (aStyle == PointerStyle.CIRCLE) {
			g.ellipse(r);
		} else if (aStyle == PointerStyle.TRIANGLE) {
			// TRIANGLE points up, because screen y grows downward: the base lies on py+tmpVert and
			// the apex at py-tmpVert.
			g.polygon(new Point[] { new Point(px - tmpHoriz, py + tmpVert), new Point(px + tmpHoriz, py + tmpVert),
					new Point(px, py - tmpVert) });
		} else if (aStyle == PointerStyle.DOWNTRIANGLE) {
			g.polygon(new Point[] { new Point(px - tmpHoriz, py - tmpVert), new Point(px + tmpHoriz, py - tmpVert),
					new Point(px, py + tmpVert) });
		} else if (aStyle == PointerStyle.LEFTTRIANGLE) {
			g.polygon(new Point[] { new Point(px + tmpHoriz, py - tmpVert), new Point(px + tmpHoriz, py + tmpVert),
					new Point(px - tmpHoriz, py) });
		} else if (aStyle == PointerStyle.RIGHTTRIANGLE) {
			g.polygon(new Point[] { new Point(px - tmpHoriz, py - tmpVert), new Point(px - tmpHoriz, py + tmpVert),
					new Point(px + tmpHoriz, py) });
		} else if (aStyle == PointerStyle.DIAMOND) {
			g.polygon(new Point[] { new Point(px, py - tmpVert), new Point(px + tmpHoriz, py), new Point(px, py + tmpVert),
					new Point(px - tmpHoriz, py) });
		} else {
			// RECTANGLE and any style not matched above draw the rectangle.
			g.rectangle(r);
		}
	}

	/**
	 * Draws the pointer at x,y in its own style and sizes, filled with colorValue.
	 */
	public void draw(int x, int y, Color colorValue) {
		// Uses the chart's current canvas and passes false for is3D, with the pointer's own style
		// and half-sizes.
		IGraphics3D g = chart.getGraphics3D();
		prepareCanvas(g, colorValue);
		draw(g, false, x, y, horizSize, vertSize, colorValue, style);
	}

	public void assign(SeriesPointer source) {
		style = source.style;
		horizSize = source.horizSize;
		vertSize = source.vertSize;
		bVisible = source.bVisible;
		draw3D = source.draw3D;
		inflateMargins = source.inflateMargins;
		// Pen and brush are copied only when the source has created them, so copying never forces
		// creation on the source; this pointer's own pen or brush is created to receive the
		// values.
		if (source.pen != null) {
			getPen().assign(source.pen);
		}
		if (source.brush != null) {
			getBrush().assign(source.brush);
		}
	}
}
