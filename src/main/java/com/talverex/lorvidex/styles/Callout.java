/*
 * Draws a callout for a series mark: an optional line or arrow from pFrom to pTo with the arrow
 * pen, then the pointer shape at pFrom, but only when no arrow head is set. Setters repaint only
 * when a value changes; distance is stored here but draw does not read it.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

public class Callout extends SeriesPointer {
	private static final long serialVersionUID = 1L;
	private static final boolean CHECKMARKARROWCOLOR = false;
	private ChartPen arrow;
	private ArrowHeadStyle arrowHead = ArrowHeadStyle.NONE;
	private int distance = 0;
	private int arrowHeadSize = 8;

	public Callout() {
		this(null);
	}

	public Callout(ISeries s) {
		// Gets its chart from the owning series, or null without one.
		super(s != null ? s.getChart() : null, s);
		setStyle(PointerStyle.RECTANGLE);
		getBrush().setDefaultColor(Color.BLACK);
		draw3D = false;
		bVisible = true;
	}

	public void draw(Color c, Point pFrom, Point pTo, int z) {
		IGraphics3D tmpGra = chart.getGraphics3D();

		if (getArrow().getVisible()) {
			prepareCanvas(tmpGra, getColor());

			tmpGra.setPen(getArrow());

			// LINE and SOLID give an open or filled head of arrowHeadSize in both directions; NONE
			// draws a plain line, at depth z in a 3D view.
			if (arrowHead == ArrowHeadStyle.LINE)
				tmpGra.arrow(false, pFrom, pTo, arrowHeadSize,
						arrowHeadSize, z);
			else if (arrowHead == ArrowHeadStyle.SOLID)
				tmpGra.arrow(true, pFrom, pTo, arrowHeadSize,
						arrowHeadSize, z);
			else if (arrowHead == ArrowHeadStyle.NONE) {
				if (chart.getAspect().getView3D()) {
					tmpGra.moveTo(pFrom, z);
					tmpGra.lineTo(pTo, z);
				} else
					tmpGra.line(pFrom, pTo);
			}
		}

		// Drawn after the line so the shape covers its start; in a 3D view pFrom is projected to
		// depth z first.
		if (arrowHead == ArrowHeadStyle.NONE) // draw callout at origin
		{
			if (getVisible()) {
				prepareCanvas(tmpGra, c);
				Point tmpFrom = pFrom;
				
				if (chart.getAspect().getView3D())
					tmpFrom = tmpGra.calc3DPoint(pFrom, z);

				super.draw(tmpGra, chart.getAspect().getView3D(),
						tmpFrom.x, tmpFrom.y, getHorizSize(),
						getVertSize(), c, getStyle());
			}
		}
	}

	public ChartPen getArrow() {
		if (arrow == null) {
			arrow = new ChartPen(chart, Color.WHITE);
		}
		return arrow;
	}

	public void setArrow(ChartPen value) {
		// Copies the settings into the existing pen instead of keeping the reference to value.
		getArrow().assign(value);
	}

	public ArrowHeadStyle getArrowHead() {
		return arrowHead;
	}

	public void setArrowHead(ArrowHeadStyle value) {
		if (arrowHead != value) {
			arrowHead = value;
			invalidate();
		}
	}

	public int getArrowHeadSize() {
		return arrowHeadSize;
	}

	public void setArrowHeadSize(int value) {
		if (arrowHeadSize != value) {
			arrowHeadSize = value;
			invalidate();
		}
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int value) {
		if (distance != value) {
			distance = value;
			invalidate();
		}
	}
}
