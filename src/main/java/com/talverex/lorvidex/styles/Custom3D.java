/*
 * Adds a third value list, Z, to a series and places it on the depth axis. add puts the Z value in
 * vzValues.tempValue and then calls the X,Y add, so the three values go in together. calcZPos maps
 * Z through the depth axis, and clicked projects X, Y and Z to screen to find the point under the
 * mouse. The legend and the sample data also use the Z list.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Base of the series whose points have a third (Z) value besides X and Y. The Z values are
 * placed on the chart's depth axis: X runs along the bottom axis, Y up the left axis and Z
 * into the depth of the 3D view.
 */
public class Custom3D extends Series {

	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to the X and Y lists: index t of each belongs to the same point.
	 */
	protected ValueList vzValues;

	public Custom3D() {
		this(null);
	}

	public Custom3D(IBaseChart c) {
		super(c);
		vzValues = new ValueList(this, "Z");
		// The points keep the order they are added in (a grid is added row by row).
		vxValues.setOrder(ValueListOrder.NONE);
		calcVisiblePoints = false;
	}

	/**
	 * The Z values of the points (the third value list).
	 */
	public ValueList getZValues() {
		return vzValues;
	}

	public boolean getHasZValues() {
		return true;
	}

	public double getMinZValue() {
		return vzValues.getMinimum();
	}

	public double getMaxZValue() {
		return vzValues.getMaximum();
	}

	/**
	 * Besides the bottom and left axes, a 3D series uses the depth axes.
	 */
	public boolean associatedToAxis(Axis a) {
		if (super.associatedToAxis(a)) {
			return true;
		}
		// The depth axes count only when the series uses axes and has a chart.
		return useAxis && (a != null) && (chart != null)
				&& ((a == chart.getAxes().getDepth()) || (a == chart.getAxes().getDepthTop()));
	}

	/**
	 * Depth position (0 at the front, the 3D width at the back) of the point at index.
	 */
	public int calcZPos(int index) {
		return chart.getAxes().getDepth().calcYPosValue(vzValues.value[index]);
	}

	public int add(double x, double y, double z) {
		return add(x, y, z, "", Color.EMPTY);
	}

	/**
	 * Adds a point with its X, Y and Z values, label and colour; returns its index.
	 */
	public int add(double x, double y, double z, String text, Color color) {
		// Z has no other way into the X,Y add, so it must be placed before that call.
		vzValues.tempValue = z;
		return add(x, y, text, color);
	}

	/**
	 * Sample points: X steps by one, Y a random walk as in Series, Z a random position in the
	 * same range as X.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// Z is numValues times a random factor, rounded, so it stays in the range X spans.
			add(r.tmpX, Math.round(r.tmpY), Math.round(numValues * r.Random()));
			r.tmpX += r.StepX;
			r.tmpY += (r.DifY / 8.0) * (r.Random() - 0.5);
			// A Y that falls below MinY is mirrored back above it: MinY 0 and Y -3 become 3.
			if (r.tmpY < r.MinY) {
				r.tmpY = r.MinY + Math.abs(r.tmpY - r.MinY);
			}
		}
	}

	/**
	 * Draws the legend symbol of legend item valueIndex (-1: of the whole series) in the
	 * colour of that item (legendItemColor: for the palette types, a palette entry rather
	 * than a point).
	 */
	public void drawLegend(int valueIndex, Rectangle r) {
		IGraphics3D g = chart.getGraphics3D();
		// -1 uses the series colour, any other item the colour legendItemColor picks.
		Color c = (valueIndex == -1) ? getColor() : legendItemColor(valueIndex);
		prepareLegendCanvas(g, valueIndex, c, getBrush());
		drawLegendShape(g, valueIndex, r);
	}

	/**
	 * The point whose projected 3D position is within 3 pixels of x,y, or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart == null) || !useAxis) {
			return -1;
		}
		// Searched from the last index down, so where two points are both in range the later one
		// wins.
		for (int t = getCount() - 1; t >= 0; t--) {
			Point p = chart.getGraphics3D().calc3DPoint(calcXPos(t), calcYPos(t), calcZPos(t));
			// The tolerance is a square 7 pixels wide around x,y, not a circle.
			if ((Math.abs(p.x - x) <= 3) && (Math.abs(p.y - y) <= 3)) {
				return t;
			}
		}
		return -1;
	}
}
