/*
 * Keeps three extra value lists for the vector ends next to the X, Y and Z starts. add stores the
 * ends in the lists' tempValue before the base add, so one call fills all six values. The min and
 * max overrides widen the ranges to cover the ends. draw sorts the vectors by depth for the
 * current view and hands each to drawValue, which draws the shaft and then the head in pixels.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Arrows in depth: each point is a vector from X,Y,Z to EndX,EndY,EndZ, drawn as a 3D line
 * with an arrow head at its end, coloured by its Y value (colour range or palette).
 */
public class Vector3D extends Custom3DPalette {

	private static final long serialVersionUID = 1L;

	private ValueList endXValues;
	private ValueList endYValues;
	private ValueList endZValues;

	public Vector3D() {
		this(null);
	}

	public Vector3D(IBaseChart c) {
		super(c);
		// Created in this order, so they follow the series' earlier value lists.
		endXValues = new ValueList(this, "EndX");
		endYValues = new ValueList(this, "EndY");
		endZValues = new ValueList(this, "EndZ");
	}

	public String getDescription() {
		return Language.getString("GalleryVector3D");
	}

	/**
	 * Adds the vector from x0,y0,z0 to x1,y1,z1; returns its index.
	 */
	public int add(double x0, double y0, double z0, double x1, double y1, double z1) {
		endXValues.tempValue = x1;
		endYValues.tempValue = y1;
		endZValues.tempValue = z1;
		// No label, and Color.EMPTY as the point colour.
		return add(x0, y0, z0, "", Color.EMPTY);
	}

	public double getMinXValue() {
		return Math.min(super.getMinXValue(), endXValues.getMinimum());
	}

	public double getMaxXValue() {
		return Math.max(super.getMaxXValue(), endXValues.getMaximum());
	}

	public double getMinYValue() {
		return Math.min(super.getMinYValue(), endYValues.getMinimum());
	}

	public double getMaxYValue() {
		return Math.max(super.getMaxYValue(), endYValues.getMaximum());
	}

	public double getMinZValue() {
		return Math.min(super.getMinZValue(), endZValues.getMinimum());
	}

	public double getMaxZValue() {
		return Math.max(super.getMaxZValue(), endZValues.getMaximum());
	}

	/**
	 * Sample vectors on a square grid of about numValues positions 10 units apart in X and
	 * Z: each starts on a smooth surface and turns round the middle of the grid (a whirl),
	 * rising or falling with the slope.
	 */
	protected void addSampleValues(int numValues) {
		// The side of the square nearest numValues; 10 values give side 3 and c=10, and the tenth
		// vector starts a fourth row at z=30.
		int side = Math.max(1, (int) Math.round(Math.sqrt(numValues)));
		double c = 10.0 * (side - 1) / 2.0;
		for (int t = 0; t < numValues; t++) {
			double x = 10.0 * (t % side);
			double z = 10.0 * (t / side);
			// c is 0 only for a single-column grid, where every position maps to the centre.
			double y = Custom3DGrid.sampleValue((c == 0) ? 0 : (x - c) / c, (c == 0) ? 0 : (z - c) / c);
			// Adding a quarter turn to the direction away from the centre points each vector along
			// a circle round it; a point straight right of the centre ends 6 units further in Z.
			double angle = Math.atan2(z - c, x - c) + (Math.PI / 2);
			double x1 = x + 6.0 * Math.cos(angle);
			double z1 = z + 6.0 * Math.sin(angle);
			double y1 = Custom3DGrid.sampleValue((c == 0) ? 0 : (x1 - c) / c, (c == 0) ? 0 : (z1 - c) / c);
			add(x, y, z, x1, y1, z1);
		}
	}

	/**
	 * Draws the vectors from the back to the front.
	 */
	protected void draw() {
		int n = getCount();
		if (n == 0) {
			return;
		}
		Integer[] order = new Integer[n];
		final double[] depth = new double[n];
		for (int t = 0; t < n; t++) {
			order[t] = t;
			// The sum of the start and end Z values orders the vectors the same way their mean
			// would.
			depth[t] = vzValues.value[t] + endZValues.value[t];
		}
		// Rotation is folded into 0..359, so -100 becomes 260. Between 90 and 270 in perspective,
		// vectors are drawn in ascending depth; otherwise the largest depth comes first.
		final boolean back = chart.getAspect().getView3D() && !chart.getAspect().getOrthogonal()
				&& (((chart.getAspect().getRotation() % 360) + 360) % 360 > 90)
				&& (((chart.getAspect().getRotation() % 360) + 360) % 360 < 270);
		java.util.Arrays.sort(order, (a, b) -> back ? Double.compare(depth[a], depth[b])
				: Double.compare(depth[b], depth[a]));
		for (int t = 0; t < n; t++) {
			drawValue(order[t]);
		}
	}

	public void drawValue(int valueIndex) {
		Color c = getValueColor(valueIndex);
		// Points whose colour is empty are not drawn.
		if (isNull(valueIndex) || c.isEmpty()) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		Point p0 = g.calc3DPoint(calcXPos(valueIndex), calcYPos(valueIndex), calcZPos(valueIndex));
		// The end Z is converted to pixels through the depth axis.
		Point p1 = g.calc3DPoint(calcXPosValue(endXValues.value[valueIndex]),
				calcYPosValue(endYValues.value[valueIndex]),
				chart.getAxes().getDepth().calcYPosValue(endZValues.value[valueIndex]));
		g.setPen(getPen());
		g.getPen().setColor(c);
		g.line(p0, p1);

		// The head: a triangle at the end, a third of the arrow long (3 to 12 pixels).
		double dx = p1.x - p0.x;
		double dy = p1.y - p0.y;
		double l = Math.sqrt(dx * dx + dy * dy);
		// A zero-length shaft has no direction, so no head is drawn.
		if (l > 0) {
			// The head is a third of the shaft, clamped to 3..12 pixels: a 30-pixel shaft gets a
			// 10-pixel head and a 60-pixel shaft gets 12.
			double head = Math.max(3, Math.min(12, l / 3));
			double ux = dx / l;
			double uy = dy / l;
			double bx = p1.x - ux * head;
			double by = p1.y - uy * head;
			// Half a head length on each side, so the base is as wide as the head is long.
			double w = head * 0.5;
			// The base corners lie either side of bx,by along the perpendicular (-uy, ux), behind
			// the tip at p1.
			Point[] tri = new Point[] { new Point(p1.x, p1.y),
					new Point((int) Math.round(bx - uy * w), (int) Math.round(by + ux * w)),
					new Point((int) Math.round(bx + uy * w), (int) Math.round(by - ux * w)) };
			g.setBrush(getBrush());
			g.getBrush().setColor(c);
			g.getBrush().setVisible(true);
			g.polygon(tri);
		}
	}
}
