/*
 * Draws each non-null point as a filled, outlined polygon inside a rectangle that is recomputed
 * before every paint. It then centres the point's mark in that polygon and answers hit tests
 * against the same polygons. Subclasses supply the shape through widthToHeight and polygonPoints,
 * while the base decides where the shapes go, how they are painted and how clicks map back to
 * points. doBeforeDrawValues must run before drawValue, drawMarks or clicked so that iBounds
 * matches the current chart rectangle.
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
 * Base of the series whose points are polygons stacked from top to bottom (Funnel, Pyramid):
 * placed, centred, in the chart rectangle; each polygon filled with its point colour and
 * outlined with the pen, its mark centred in it. The series does not use the axes.
 */
public abstract class StackedPolygons extends Series {

	private static final long serialVersionUID = 1L;

	private ChartPen pen;

	/**
	 * The rectangle of the polygons, calculated at each paint.
	 */
	protected transient Rectangle iBounds = new Rectangle();

	protected StackedPolygons(IBaseChart c) {
		super(c);
		useAxis = false;
		calcVisiblePoints = false;
		bColorEach = true;
		// Called for its side effect: it creates the black pen now, so the pen exists before the
		// first paint or setChart.
		getPen();
		marks.setVisible(true);
		marks.setTransparent(true);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The pen was built with a chart, so a new chart is passed on to it as well; the null
		// check covers calls made before getPen has created the pen.
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/**
	 * The pen around each polygon.
	 */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public boolean associatedToAxis(com.talverex.lorvidex.axis.Axis a) {
		return false;
	}

	public Rectangle getBounds() {
		return iBounds;
	}

	/**
	 * How many times its height the polygons may be wide at the most.
	 */
	protected abstract double widthToHeight();

	/**
	 * The corners of the polygon of point index (top left, top right, bottom right, bottom left).
	 */
	protected abstract Point[] polygonPoints(int index);

	/**
	 * Places the polygons in the chart rectangle, a margin inside it: centred, no wider than
	 * widthToHeight times their height.
	 */
	public void calcBounds(Rectangle r) {
		// The margin is 8 device-independent units, or none without a chart. Example: r of 400x300
		// with m=8 gives h=284; if widthToHeight is 1, w=min(384,284)=284 and x=r.x+58, so the
		// shape is centred and capped to the height ratio.
		int m = (chart == null) ? 0 : chart.getGraphics3D().sizeToDIP(8.0f);
		int h = Math.max(0, r.height - 2 * m);
		int w = Math.min(Math.max(0, r.width - 2 * m), (int) Math.round(h * widthToHeight()));
		iBounds = new Rectangle(r.x + (r.width - w) / 2, r.y + m, w, h);
	}

	protected void doBeforeDrawValues() {
		super.doBeforeDrawValues();
		calcBounds(chart.getChartRect());
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		// The series brush is used as it is, except for its colour, which is set per point and
		// made visible so the fill always shows.
		g.setBrush(getBrush());
		g.getBrush().setColor(getValueColor(valueIndex));
		g.getBrush().setVisible(true);
		g.setPen(getPen());
		// In 3D the polygon sits at the series' middle depth, and in 2D at depth 0.
		g.polygon(chart.getAspect().getView3D() ? getMiddleZ() : 0, polygonPoints(valueIndex));
	}

	/**
	 * Each mark centred in the middle of its polygon.
	 */
	protected void drawMarks() {
		IGraphics3D g = chart.getGraphics3D();
		g.setFont(marks.getFont());
		// Uses the same depth rule as drawValue, so marks sit on their polygons.
		marks.zPosition = chart.getAspect().getView3D() ? getMiddleZ() : 0;
		// At least 1, so the modulo below never divides by zero; with drawEvery 3, only points 0,
		// 3, 6 and so on get marks.
		int every = Math.max(1, marks.getDrawEvery());
		for (int t = 0; t < getCount(); t++) {
			if ((t % every != 0) || isNull(t)) {
				continue;
			}
			String st = getMarkText(t);
			if ((st == null) || (st.length() == 0)) {
				continue;
			}
			Point[] p = polygonPoints(t);
			int cx = 0;
			for (int i = 0; i < p.length; i++) {
				cx += p[i].x;
			}
			cx /= p.length;
			// The vertical centre comes from the first and last corners, which are top left and
			// bottom left in polygonPoints' order.
			int cy = (p[0].y + p[p.length - 1].y) / 2;
			SeriesMarksPosition pos = new SeriesMarksPosition();
			// The split limit of -1 keeps trailing empty lines, so a text ending in a separator
			// still counts that line; "A", separator, "B" gives 2 lines.
			int lines = st.split(java.util.regex.Pattern.quote(Language.lineSeparator), -1).length;
			// Adds 6 pixels of padding to the text width and 2 to the height of the lines.
			pos.width = marks.textWidth(t) + 6;
			pos.height = lines * g.getFontHeight() + 2;
			// The arrow starts and ends at the centre, so it has no visible length.
			pos.arrowFrom = new Point(cx, cy);
			pos.arrowTo = new Point(cx, cy);
			pos.leftTop = new Point(cx - pos.width / 2, cy - pos.height / 2);
			drawMark(t, st, pos);
		}
	}

	/**
	 * Index of the polygon under x,y, or -1.
	 */
	public int clicked(int x, int y) {
		for (int t = 0; t < getCount(); t++) {
			// Returns the lowest matching index, so where polygons overlap the earlier point wins.
			if (!isNull(t) && inside(polygonPoints(t), x, y)) {
				return t;
			}
		}
		return -1;
	}

	/**
	 * Whether x,y is inside the polygon p.
	 */
	static boolean inside(Point[] p, int x, int y) {
		boolean result = false;
		for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
			// Even-odd ray test: each edge crossed by a ray going right from x,y flips the result.
			// The first condition requires the edge to span y, which also guarantees that p[j].y
			// differs from p[i].y, so the division never divides by zero.
			if (((p[i].y > y) != (p[j].y > y))
					&& (x < (p[j].x - p[i].x) * (double) (y - p[i].y) / (p[j].y - p[i].y) + p[i].x)) {
				result = !result;
			}
		}
		return result;
	}

	protected int numSampleValues() {
		return 8;
	}

	protected Object readResolve() {
		// iBounds is transient and so is null after deserialization; an empty rectangle stands in
		// until the next calcBounds.
		iBounds = new Rectangle();
		return super.readResolve();
	}
}
