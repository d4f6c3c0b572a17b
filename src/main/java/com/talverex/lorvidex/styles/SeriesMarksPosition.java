/*
 * Holds the geometry of one series mark: its box as a top-left point plus width and height, and
 * the arrow points from the data point to the box, with flags telling whether the user placed it.
 * getBounds turns the box into a Rectangle, and assign makes a deep copy of another position.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Point;

/**
 * Where a mark is drawn: its box (leftTop, width, height) and its arrow from the point
 * (arrowFrom) to the box (arrowTo), with an optional middle point.
 */
public class SeriesMarksPosition {

	public Point leftTop = new Point();
	public Point arrowFrom = new Point();
	public Point arrowTo = new Point();
	public Point midPoint = new Point();
	public int width;
	public int height;
	/**
	 * True when the position was set by the user (it then wins over the computed one).
	 */
	public boolean custom;
	/**
	 * With custom, keeps the computed arrow start.
	 */
	public boolean arrowFix;
	/**
	 * Whether midPoint is used as the middle point of the arrow between arrowFrom and arrowTo.
	 */
	public boolean hasMid;

	public SeriesMarksPosition() {
	}

	public Rectangle getBounds() {
		return new Rectangle(leftTop.x, leftTop.y, width, height);
	}

	/**
	 * Copies source; the points are copied, not shared.
	 */
	public void assign(SeriesMarksPosition source) {
		leftTop = new Point(source.leftTop.x, source.leftTop.y);
		arrowFrom = new Point(source.arrowFrom.x, source.arrowFrom.y);
		arrowTo = new Point(source.arrowTo.x, source.arrowTo.y);
		// A null source midPoint leaves this midPoint unchanged instead of copying the null.
		if (source.midPoint != null) {
			midPoint = new Point(source.midPoint.x, source.midPoint.y);
		}
		width = source.width;
		height = source.height;
		custom = source.custom;
		arrowFix = source.arrowFix;
		hasMid = source.hasMid;
	}
}
