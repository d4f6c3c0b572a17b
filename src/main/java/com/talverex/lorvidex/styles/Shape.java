/*
 * Draws a single figure between two corners held as points 0 and 1 of the series. The corner
 * getters and setters read and write those indexes of the X and Y value lists, padding the series
 * with zero points so that both points exist. draw converts the corners to a screen box through
 * getShapeBounds and passes it to drawShape, which the legend also uses, flat, in its own
 * rectangle. The min and max value overrides widen the axis ranges around the figure, and sample
 * data always adds exactly two points.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Draws one figure (rectangle, ellipse, line, triangle...) in the box between two corners given
 * in axis values: point 0 is the first corner (X0, Y0) and point 1 the second one (X1, Y1).
 */
public class Shape extends Series {

	private static final long serialVersionUID = 1L;

	private ShapeStyle style = ShapeStyle.RECTANGLE;
	private ChartPen pen;

	public Shape() {
		this(null);
	}

	public Shape(IBaseChart c) {
		super(c);
		// Creates the pen at construction, so later setChart and assign calls always find one.
		getPen();
	}

	/** Outline pen of the shape. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	public void assign(Series source) {
		if (source instanceof Shape) {
			// Only a Shape source supplies a style and a pen; every source is then passed on to
			// super.assign.
			style = ((Shape) source).style;
			getPen().assign(((Shape) source).getPen());
		}
		super.assign(source);
	}

	public ShapeStyle getStyle() {
		return style;
	}

	public void setStyle(ShapeStyle value) {
		if (style != value) {
			style = value;
			invalidate();
		}
	}

	/* The two corners, in axis values. */

	private void ensureCorners() {
		// Pads the series with (0,0) points until both corners exist; setting X1 on an empty shape
		// first creates points 0 and 1, so index 1 is in range.
		while (getCount() < 2) {
			add(0, 0);
		}
	}

	private void setCorner(ValueList list, int index, double value) {
		ensureCorners();
		list.setValue(index, value);
		// Invalidates after the value changes, so the figure is redrawn at the new corner.
		invalidate();
	}

	public double getX0() {
		// Returns 0 for a missing corner instead of failing on an empty list.
		return (getCount() > 0) ? getXValues().value[0] : 0;
	}

	public void setX0(double value) {
		setCorner(getXValues(), 0, value);
	}

	public double getY0() {
		return (getCount() > 0) ? getYValues().value[0] : 0;
	}

	public void setY0(double value) {
		setCorner(getYValues(), 0, value);
	}

	public double getX1() {
		return (getCount() > 1) ? getXValues().value[1] : 0;
	}

	public void setX1(double value) {
		setCorner(getXValues(), 1, value);
	}

	public double getY1() {
		return (getCount() > 1) ? getYValues().value[1] : 0;
	}

	public void setY1(double value) {
		setCorner(getYValues(), 1, value);
	}

	/** Screen rectangle between the two corners. */
	public Rectangle getShapeBounds() {
		// The corners may come in any order on screen, and min and abs normalise them: x0=120 and
		// x1=40 give left 40 and width 80.
		int x0 = calcXPos(0), y0 = calcYPos(0), x1 = calcXPos(1), y1 = calcYPos(1);
		return new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
	}

	/** The shape is drawn once, as a whole, in the colour of its first point. */
	protected void draw() {
		// With fewer than two points there is no box, so nothing is drawn.
		if (getCount() < 2) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		g.setBrush(getBrush());
		// The colour of point 0 fills the whole figure; this method never uses the colour of point
		// 1.
		g.getBrush().setColor(getValueColor(0));
		// The flat or 3D path follows the chart's View3D setting, with the series' middle depth as
		// z.
		drawShape(g, getShapeBounds(), getMiddleZ(), chart.getAspect().getView3D());
	}

	/**
	 * Draws the figure of getStyle() in r: in the chart depth z when is3D, else flat (legend and
	 * 2D charts).
	 */
	private void drawShape(IGraphics3D g, Rectangle r, int z, boolean is3D) {
		// Edges and centre of the box; integer division rounds down, so a box from 10 to 15 has
		// midX 12.
		int left = r.x, top = r.y, right = r.x + r.width, bottom = r.y + r.height;
		int midX = (left + right) / 2, midY = (top + bottom) / 2;
		if (style == ShapeStyle.CIRCLE) {
			if (is3D) {
				g.ellipse(r, z);
			} else {
				g.ellipse(r);
			}
		} else if (style == ShapeStyle.VERTLINE) {
			line(g, midX, top, midX, bottom, z, is3D);
		} else if (style == ShapeStyle.HORIZLINE) {
			line(g, left, midY, right, midY, z, is3D);
		} else if ((style == ShapeStyle.LINE) || (style == ShapeStyle.INVERTLINE)) {
			// LINE joins the two corners; INVERTLINE the other two corners of the box.
			boolean down = (getCount() > 1) && ((calcXPos(0) < calcXPos(1)) == (calcYPos(0) < calcYPos(1)));
			// INVERTLINE reverses the choice, so it draws the diagonal through the other two
			// corners of the box.
			if (down != (style == ShapeStyle.INVERTLINE)) {
				line(g, left, top, right, bottom, z, is3D);
			} else {
				line(g, left, bottom, right, top, z, is3D);
			}
		} else if (style == ShapeStyle.DIAMOND) {
			polygon(g, new Point[] { new Point(midX, top), new Point(right, midY), new Point(midX, bottom),
					new Point(left, midY) }, z, is3D);
		} else if (style == ShapeStyle.TRIANGLE) {
			polygon(g, new Point[] { new Point(left, bottom), new Point(midX, top), new Point(right, bottom) }, z, is3D);
		} else if (style == ShapeStyle.INVERTTRIANGLE) {
			polygon(g, new Point[] { new Point(left, top), new Point(right, top), new Point(midX, bottom) }, z, is3D);
		} else if (style == ShapeStyle.CROSS) {
			line(g, midX, top, midX, bottom, z, is3D);
			line(g, left, midY, right, midY, z, is3D);
		} else if (style == ShapeStyle.DIAGCROSS) {
			line(g, left, top, right, bottom, z, is3D);
			line(g, left, bottom, right, top, z, is3D);
		} else if (is3D) {
			g.cube(r, getStartZ(), getEndZ(), true);
		} else {
			g.rectangle(r);
		}
	}

	private static void line(IGraphics3D g, int x0, int y0, int x1, int y1, int z, boolean is3D) {
		if (is3D) {
			g.line(x0, y0, x1, y1, z);
		} else {
			g.line(x0, y0, x1, y1);
		}
	}

	private static void polygon(IGraphics3D g, Point[] p, int z, boolean is3D) {
		if (is3D) {
			g.polygon(z, p);
		} else {
			g.polygon(p);
		}
	}

	/*
	 * The axes get a tenth of the shape's size of room on each side, so the figure stands
	 * inside the plot instead of on its edges.
	 */

	private static double margin(ValueList v) {
		// Ten percent of the span: values 10 and 50 give an axis from 6 to 54. Equal values give a
		// zero margin.
		return (v.getMaximum() - v.getMinimum()) * 0.1;
	}

	public double getMinXValue() {
		return getXValues().getMinimum() - margin(getXValues());
	}

	public double getMaxXValue() {
		return getXValues().getMaximum() + margin(getXValues());
	}

	public double getMinYValue() {
		return getYValues().getMinimum() - margin(getYValues());
	}

	public double getMaxYValue() {
		return getYValues().getMaximum() + margin(getYValues());
	}

	/** One legend item: the shape is one figure. */
	protected int countLegendItems() {
		return 1;
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		g.setPen(getPen());
		g.setBrush(getBrush());
		// An empty series has no point 0, so the series colour is used instead.
		g.getBrush().setColor((getCount() > 0) ? getValueColor(0) : getColor());
		// The legend always draws flat, at depth 0, inside the legend's rectangle.
		drawShape(g, r, 0, false);
	}

	/** Two random corners, whatever the number asked for: a shape has two points. */
	protected void addSampleValues(int numValues) {
		// numValues only widens the random offsets. The first corner lies up to numValues/4 steps
		// past tmpX and in the lower half of the Y span. The second corner lies 1 to 1+numValues/2
		// steps to the right and 0.3 to 0.8 of DifY above the first, with all values rounded.
		SeriesRandom r = randomBounds(Math.max(numValues, 2));
		double x0 = Math.round(r.tmpX + r.StepX * (numValues / 4.0) * r.Random());
		double y0 = Math.round(r.MinY + r.DifY * 0.5 * r.Random());
		double x1 = x0 + Math.round(r.StepX * (1 + (numValues / 2.0) * r.Random()));
		double y1 = y0 + Math.round(r.DifY * (0.3 + 0.5 * r.Random()));
		add(x0, y0);
		add(x1, y1);
	}

	public String getDescription() {
		return Language.getString("GalleryShape");
	}
}
