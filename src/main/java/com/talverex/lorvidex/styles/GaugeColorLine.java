/*
 * Fills a ring-shaped piece of an ellipse as one polygon. The polygon runs along the dial edge
 * from the start angle to the end angle, then comes back along a second ellipse whose radii differ
 * by the vertical size. The pen is hidden from the start and the brush takes the colour given to
 * the constructor.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;

/**
 * A coloured range band of a circular gauge (the red and green lines): an arc band along
 * the dial edge, as thick as the vertical size.
 */
public class GaugeColorLine extends GaugeSeriesPointer {

	private static final long serialVersionUID = 1L;

	public GaugeColorLine(IBaseChart c, ISeries s, Color color) {
		super(c, s);
		getBrush().setDefaultColor(color);
		getPen().setVisible(false);
	}

	/**
	 * Draws the band between the angles startAngle and endAngle (degrees, the gauge's angle
	 * convention: see CircularGauge.calcPoint) along the edge of the ellipse rect: inside the
	 * edge when inside is true, outside it otherwise.
	 */
	public void drawColorLine(Graphics3D g, double startAngle, double endAngle, Rectangle rect,
			boolean inside) {
		double cx = rect.x + rect.width * 0.5;
		double cy = rect.y + rect.height * 0.5;
		double rx = rect.width * 0.5;
		double ry = rect.height * 0.5;
		double rx2 = inside ? rx - getVertSize() : rx + getVertSize();
		double ry2 = inside ? ry - getVertSize() : ry + getVertSize();

		// Swapping the angles lets callers pass them in either order.
		if (endAngle < startAngle) {
			double tmp = startAngle;
			startAngle = endAngle;
			endAngle = tmp;
		}
		// There is one step per degree plus one. From 30 to 120 degrees that is 91 steps and 182
		// polygon points. The minimum of 2 still gives a closed shape when both angles are equal.
		int steps = Math.max(2, (int) Math.ceil(endAngle - startAngle) + 1);
		PointDouble[] p = new PointDouble[steps * 2];
		for (int t = 0; t < steps; t++) {
			double a = Math.toRadians(startAngle + (endAngle - startAngle) * t / (steps - 1));
			p[t] = new PointDouble(cx + rx * Math.cos(a), cy + ry * Math.sin(a));
			// The second edge is filled from the end of the array backwards, so the polygon goes
			// out along one edge and comes back along the other without crossing itself.
			p[2 * steps - 1 - t] = new PointDouble(cx + rx2 * Math.cos(a), cy + ry2 * Math.sin(a));
		}
		g.setPen(getPen());
		g.setBrush(getBrush());
		g.polygon(p);
	}
}
