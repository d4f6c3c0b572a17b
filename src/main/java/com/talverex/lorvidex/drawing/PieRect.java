/*
 * Works out a pie ellipse's centre and radii once from its bounds, so pointFromCircle can take
 * them together.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.Rectangle;

/**
 * Ellipse of a pie: its bounding rectangle, centre and horizontal and vertical radii.
 */
public class PieRect {

	public Rectangle rect;
	public Point center;
	public int radiusH;
	public int radiusV;

	public PieRect(int left, int top, int right, int bottom) {
		rect = Rectangle.fromLTRB(left, top, right, bottom);
		center = rect.center();
		// Integer division rounds down, so a rectangle 101 pixels wide gives radiusH 50.
		radiusH = rect.width / 2;
		radiusV = rect.height / 2;
	}
}
