/*
 * Draws a SeriesPointer shape at each non-null point and uses the same shape for click tests and
 * the legend symbol. onGetPointerStyle is asked at each draw, click test and legend symbol, so
 * overriding it changes all three together. The pointer follows the series through setChart and
 * assign.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Base of the series that draw a pointer (SeriesPointer) at their points.
 */
public class CustomPoint extends BaseLine {

	private static final long serialVersionUID = 1L;

	protected SeriesPointer point;

	public CustomPoint() {
		this(null);
	}

	public CustomPoint(IBaseChart c) {
		super(c);
		// Made after super so it receives the chart the base stored.
		point = new SeriesPointer(chart, this);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (point != null) {
			point.setChart(c);
		}
	}

	public SeriesPointer getPointer() {
		return point;
	}

	public void assign(Series source) {
		if (source instanceof CustomPoint) {
			point.assign(((CustomPoint) source).point);
		}
		super.assign(source);
	}

	/**
	 * Hook to change the pointer style of one point; returns style unchanged.
	 */
	public PointerStyle onGetPointerStyle(int valueIndex, PointerStyle style) {
		return style;
	}

	/**
	 * Draws the pointer of the point valueIndex at the screen position x,y (in 3D at the
	 * middle depth of the series).
	 */
	public void drawPointer(int x, int y, Color color, int valueIndex) {
		IGraphics3D g = chart.getGraphics3D();
		PointerStyle tmpStyle = onGetPointerStyle(valueIndex, point.getStyle());
		boolean is3D = chart.getAspect().getView3D();
		if (is3D) {
			// Moves the screen point into the 3D view at the series' middle depth, the same depth
			// clicked uses to map back.
			Point p = g.calc3DPoint(x, y, getMiddleZ());
			x = p.x;
			y = p.y;
		}
		point.prepareCanvas(g, color);
		point.draw(g, is3D, x, y, point.getHorizSize(), point.getVertSize(), color, tmpStyle);
	}

	public void drawValue(int valueIndex) {
		if (point.getVisible() && !isNull(valueIndex)) {
			drawPointer(calcXPos(valueIndex), calcYPos(valueIndex), getValueColor(valueIndex), valueIndex);
		}
	}

	/**
	 * Whether x,y is inside the pointer drawn at px,py.
	 */
	public boolean clickedPointer(int valueIndex, int px, int py, int x, int y) {
		// Whatever the shape, the test is a box reaching the pointer size either side of the
		// centre; size 4 at x 100 accepts 96..104. NOTHING is never hit.
		return (onGetPointerStyle(valueIndex, point.getStyle()) != PointerStyle.NOTHING)
				&& (Math.abs(px - x) <= point.getHorizSize()) && (Math.abs(py - y) <= point.getVertSize());
	}

	/**
	 * Index of the point whose pointer is at x,y, or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart != null) && point.getVisible()) {
			// -1 means the visible range has not been computed yet, so it is computed here before
			// the scan.
			if (firstVisible == -1) {
				calcFirstLastVisibleIndex();
			}
			if (chart.getAspect().getView3D()) {
				Point p = chart.getGraphics3D().calculate2DPosition(x, y, getMiddleZ());
				x = p.x;
				y = p.y;
			}
			// When the range stays -1 the loop does not run and -1 is returned.
			for (int t = firstVisible; (t != -1) && (t <= lastVisible); t++) {
				if (!isNull(t) && clickedPointer(t, calcXPos(t), calcYPos(t), x, y)) {
					return t;
				}
			}
			return -1;
		}
		// With the pointer hidden, the base hit test decides.
		return super.clicked(x, y);
	}

	/**
	 * Extra left and right axis margins the pointers need.
	 */
	protected void calcHorizMargins(int leftMargin, int rightMargin) {
	}

	/**
	 * Extra top and bottom axis margins the pointers need.
	 */
	protected void calcVerticalMargins(int topMargin, int bottomMargin) {
	}

	/**
	 * The legend symbol is the pointer, centred in rect and no bigger than it.
	 */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		if (point.getVisible()) {
			Color c = (valueIndex == -1) ? getColor() : getValueColor(valueIndex);
			Point center = rect.center();
			// Size 6 in an 8-pixel-wide rectangle is cut to 4, and never falls below 1.
			int h = Math.max(1, Math.min(point.getHorizSize(), rect.width / 2));
			int v = Math.max(1, Math.min(point.getVertSize(), rect.height / 2));
			point.prepareCanvas(g, c);
			// Always drawn flat, even when the chart shows 3D.
			point.draw(g, false, center.x, center.y, h, v, c,
					onGetPointerStyle(valueIndex, point.getStyle()));
		} else {
			super.drawLegendShape(g, valueIndex, rect);
		}
	}
}
