/*
 * Map series: each point owns one MapPolygon, kept in polygons at the same index. Every add path
 * goes through add(double, double, String, Color), which pads polygons with an empty one when a
 * point arrives without its own. That keeps polygons and the points the same length, and delete
 * renumbers X values to stay equal to indexes. Axis ranges come from polygon bounds rather than
 * point values. Marks sit at each polygon's label place. draw paints 3D sides first, then the
 * faces through drawValue. clicked searches in reverse drawing order.
 */
package com.talverex.lorvidex.styles;

import java.io.Serializable;
import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * A set of polygons (shapes of a map), each with a value and a text. Each polygon is filled
 * with the colour of its value, on a colour range from the minimum value (pale yellow) through
 * orange to the maximum value (dark red), and outlined with the series pen; its text shows in
 * the legend and in its mark. The polygon coordinates are placed on the bottom (X) and left
 * (Y) axes; in 3D each polygon is a plate between the front and back depth of the series.
 * <p>
 * Point i of the series is polygon i: its X value is its index, its Y value the value that
 * gives its colour and its label the text.
 */
public class Map extends Series {

	private static final long serialVersionUID = 1L;

	/**
	 * One polygon of a map: one or more closed rings of X,Y coordinates (a country with
	 * islands has several).
	 */
	public static class MapPolygon implements Serializable {

		private static final long serialVersionUID = 1L;

		/** X coordinates of each ring. */
		public final double[][] x;
		/** Y coordinates of each ring. */
		public final double[][] y;

		/**
		 * The bounds start at opposite extremes so the first coordinate replaces them; a polygon
		 * with no rings keeps these values.
		 */
		public double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		public double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

		/** The place of its mark: the middle of the bounds of its largest ring. */
		public double labelX, labelY;

		public MapPolygon(double[][] x, double[][] y) {
			this.x = x;
			this.y = y;
			double biggest = -1;
			for (int r = 0; r < x.length; r++) {
				double rMinX = Double.MAX_VALUE, rMaxX = -Double.MAX_VALUE;
				double rMinY = Double.MAX_VALUE, rMaxY = -Double.MAX_VALUE;
				double area = 0;
				int n = x[r].length;
				for (int t = 0; t < n; t++) {
					rMinX = Math.min(rMinX, x[r][t]);
					rMaxX = Math.max(rMaxX, x[r][t]);
					rMinY = Math.min(rMinY, y[r][t]);
					rMaxY = Math.max(rMaxY, y[r][t]);
					int u = (t + 1) % n;
					// Shoelace sum: its absolute value is twice the ring's area, which is enough
					// to compare rings.
					area += x[r][t] * y[r][u] - x[r][u] * y[r][t];
				}
				minX = Math.min(minX, rMinX);
				maxX = Math.max(maxX, rMaxX);
				minY = Math.min(minY, rMinY);
				maxY = Math.max(maxY, rMaxY);
				area = Math.abs(area);
				// biggest starts at -1, so the first ring always sets the label place, even with
				// zero area.
				if (area > biggest) {
					biggest = area;
					labelX = (rMinX + rMaxX) * 0.5;
					labelY = (rMinY + rMaxY) * 0.5;
				}
			}
		}

		/** A polygon of a single ring. */
		public MapPolygon(double[] x, double[] y) {
			this(new double[][] { x }, new double[][] { y });
		}
	}

	/** Colours of the range: at the minimum value, half way, and at the maximum value. */
	private static final Color LOW_COLOR = Color.fromArgb(255, 237, 160);
	private static final Color MID_COLOR = Color.fromArgb(253, 141, 60);
	private static final Color HIGH_COLOR = Color.fromArgb(189, 0, 38);

	/** The polygon of each point, in point order. */
	protected ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();

	private ChartPen pen;

	public Map() {
		this(null);
	}

	public Map(IBaseChart c) {
		super(c);
		// the points keep the order they are added in
		vxValues.setOrder(ValueListOrder.NONE);
	}

	/** The pen of the polygon outlines (black). */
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

	/**
	 * The colour of a polygon: its own colour when it has one, else (with colorEach) the
	 * chart palette colour of its index, else the colour of its value on the range from the
	 * minimum to the maximum value.
	 */
	public Color getValueColor(int valueIndex) {
		// A set colour or colorEach leaves the choice to Series; only otherwise is the value range
		// used.
		Color own = iColors.getColor(valueIndex);
		if (!own.isEmpty() || bColorEach) {
			return super.getValueColor(valueIndex);
		}
		return rangeColor(mandatory.value[valueIndex]);
	}

	private Color rangeColor(double value) {
		double min = mandatory.getMinimum();
		double range = mandatory.getMaximum() - min;
		// The value is placed on 0..1 between the series minimum and maximum, clamped. A range of
		// 0 gives the low colour. Example: range 0..100, value 75 → percent 0.75 → halfway from
		// mid to high, which is (221, 71, 49).
		double percent = (range == 0) ? 0 : Math.max(0, Math.min(1, (value - min) / range));
		if (percent <= 0.5) {
			return mix(LOW_COLOR, MID_COLOR, percent * 2);
		}
		return mix(MID_COLOR, HIGH_COLOR, (percent - 0.5) * 2);
	}

	/**
	 * Straight mix of each channel, rounded: percent 0 gives a, percent 1 gives b.
	 */
	private static Color mix(Color a, Color b, double percent) {
		return Color.fromArgb((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * percent),
				(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * percent),
				(int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * percent));
	}

	/**
	 * Adds a polygon of one ring with its value and text; returns its index.
	 */
	public int add(double[] x, double[] y, double value, String text) {
		return add(new MapPolygon(x, y), value, text, Color.EMPTY);
	}

	/**
	 * Adds a polygon with its value, text and colour (EMPTY: the colour of its value);
	 * returns its index.
	 */
	public int add(MapPolygon polygon, double value, String text, Color color) {
		polygons.add(polygon);
		// The polygon is stored first, so the add below sees one more polygon than points and adds
		// no empty one. The X value is the new point's index.
		return add(getCount(), value, text, color);
	}

	/**
	 * Adds a point; a point added without a polygon of its own (by the plain Series adds)
	 * gets a polygon with no rings, which draws nothing.
	 */
	public int add(double x, double y, String text, Color color) {
		// Equal sizes mean no polygon is waiting for this point. The empty polygon keeps polygons
		// aligned with point indexes for getPolygon and drawing.
		if (polygons.size() == getCount()) {
			polygons.add(new MapPolygon(new double[0][], new double[0][]));
		}
		return super.add(x, y, text, color);
	}

	/** The polygon of point index. */
	public MapPolygon getPolygon(int index) {
		return polygons.get(index);
	}

	public ArrayList<MapPolygon> getPolygons() {
		return polygons;
	}

	public void delete(int index, int count) {
		int n = getCount();
		if ((count > 0) && (index >= 0) && (index < n)) {
			int last = Math.min(n, index + count);
			// The removed range is cut to the point count and to the polygon list, so a count past
			// the end only removes what exists.
			polygons.subList(index, Math.min(last, polygons.size())).clear();
		}
		super.delete(index, count);
		// the X value of each point stays its index
		for (int t = 0; t < getCount(); t++) {
			vxValues.value[t] = t;
		}
	}

	public void clear() {
		if (polygons != null) {
			polygons.clear();
		}
		super.clear();
	}

	/** Copies the points of source, and its polygons when it is a Map. */
	public void assignValues(Series source) {
		if (source instanceof Map) {
			// A new list of the same MapPolygon objects, so later adds or deletes on either series
			// leave the other's list as it is.
			polygons = new ArrayList<MapPolygon>(((Map) source).polygons);
		}
		super.assignValues(source);
	}

	public String getDescription() {
		return Language.getString("GalleryMap");
	}

	/*-------------------------------------------------------------------------
	 * Axis ranges: the bounds of the polygons
	 *-------------------------------------------------------------------------*/

	/**
	 * A polygon has a value besides its X,Y coordinates, so the axes show values (the
	 * coordinates), never the polygon texts.
	 */
	public boolean getHasZValues() {
		return true;
	}

	public double getMinXValue() {
		double result = Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			// Polygons with no rings are skipped; when none has a ring, the unchanged starting
			// value is turned into 0 below.
			result = (p.x.length == 0) ? result : Math.min(result, p.minX);
		}
		return (result == Double.MAX_VALUE) || (result == -Double.MAX_VALUE) ? 0 : result;
	}

	public double getMaxXValue() {
		double result = -Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = (p.x.length == 0) ? result : Math.max(result, p.maxX);
		}
		return (result == Double.MAX_VALUE) || (result == -Double.MAX_VALUE) ? 0 : result;
	}

	public double getMinYValue() {
		double result = Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = (p.x.length == 0) ? result : Math.min(result, p.minY);
		}
		return (result == Double.MAX_VALUE) || (result == -Double.MAX_VALUE) ? 0 : result;
	}

	public double getMaxYValue() {
		double result = -Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = (p.x.length == 0) ? result : Math.max(result, p.maxY);
		}
		return (result == Double.MAX_VALUE) || (result == -Double.MAX_VALUE) ? 0 : result;
	}

	/*-------------------------------------------------------------------------
	 * Positions
	 *-------------------------------------------------------------------------*/

	/** Screen X of the mark place of polygon index. */
	public int calcXPos(int index) {
		// Marks are placed at the centre of the polygon's largest ring, not at the point's X,Y
		// values.
		return getHorizAxis().calcXPosValue(polygons.get(index).labelX);
	}

	/** Screen Y of the mark place of polygon index. */
	public int calcYPos(int index) {
		return getVertAxis().calcYPosValue(polygons.get(index).labelY);
	}

	/** Every polygon is drawn (the X values are indexes, not positions). */
	public void calcFirstLastVisibleIndex() {
		// No points gives -1 for both, which makes draw return at once.
		firstVisible = (getCount() > 0) ? 0 : -1;
		lastVisible = getCount() - 1;
	}

	/**
	 * Screen points of ring r of polygon index (not projected in depth).
	 */
	protected Point[] ringPoints(int index, int r) {
		MapPolygon p = polygons.get(index);
		int n = p.x[r].length;
		Point[] result = new Point[n];
		for (int t = 0; t < n; t++) {
			result[t] = new Point(getHorizAxis().calcXPosValue(p.x[r][t]),
					getVertAxis().calcYPosValue(p.y[r][t]));
		}
		return result;
	}

	private boolean is3D() {
		return (chart != null) && chart.getAspect().getView3D();
	}

	/*-------------------------------------------------------------------------
	 * Drawing
	 *-------------------------------------------------------------------------*/

	/**
	 * Draws every polygon. In 3D each polygon is a plate from the front to the back depth of
	 * the series: the sides of all the plates are drawn first (darker, unframed), then the
	 * front faces, so no side covers a face.
	 */
	protected void draw() {
		calcFirstLastVisibleIndex();
		if (firstVisible == -1) {
			return;
		}
		// Sides are drawn only in a 3D view with positive depth; otherwise only the flat faces are
		// drawn.
		if (is3D() && (getEndZ() > getStartZ())) {
			IGraphics3D g = chart.getGraphics3D();
			// the sides have no outline: with many small polygons it would hide them
			g.setPen(getPen());
			g.getPen().setVisible(false);
			g.setBrush(getBrush());
			for (int t = 0; t < getCount(); t++) {
				if (isNull(t)) {
					continue;
				}
				// A copy is darkened, so the polygon's own colour stays unchanged for its face.
				Color c = new Color(getValueColor(t));
				c.applyDark(Graphics3D.DARKCOLORQUANTITY);
				g.getBrush().setColor(c);
				MapPolygon p = polygons.get(t);
				for (int r = 0; r < p.x.length; r++) {
					Point[] pts = ringPoints(t, r);
					for (int i = 0; i < pts.length; i++) {
						// Each ring edge becomes one side wall from start to end depth, wrapping
						// from the last point back to the first.
						g.plane(pts[i], pts[(i + 1) % pts.length], getStartZ(), getEndZ());
					}
				}
			}
		}
		for (int t = 0; t < getCount(); t++) {
			drawValue(t);
		}
	}

	/**
	 * Fills polygon valueIndex with the colour of its value (at the front depth in 3D).
	 */
	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		g.setBrush(getBrush());
		g.getBrush().setColor(getValueColor(valueIndex));
		MapPolygon p = polygons.get(valueIndex);
		boolean in3D = is3D();
		for (int r = 0; r < p.x.length; r++) {
			Point[] pts = ringPoints(valueIndex, r);
			// Rings with fewer than three points cannot be filled and are skipped.
			if (pts.length < 3) {
				continue;
			}
			if (in3D) {
				g.polygon(getStartZ(), pts);
			} else {
				g.polygon(pts);
			}
		}
	}

	/** The marks stand on the front faces (in 3D at the front depth of the series). */
	protected void drawMark(int valueIndex, String st, SeriesMarksPosition aPosition) {
		// Marks are set at the start depth so they stand on the front faces.
		marks.zPosition = getStartZ();
		super.drawMark(valueIndex, st, aPosition);
	}

	/*-------------------------------------------------------------------------
	 * Mouse
	 *-------------------------------------------------------------------------*/

	/**
	 * Index of the polygon under the screen point x,y (in 3D: under its front face), or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart == null) || (getCount() == 0)) {
			return -1;
		}
		boolean in3D = is3D();
		Point hit = new Point(x, y);
		// the last drawn is the one on top
		for (int t = getCount() - 1; t >= 0; t--) {
			if (isNull(t)) {
				continue;
			}
			MapPolygon p = polygons.get(t);
			for (int r = 0; r < p.x.length; r++) {
				Point[] pts = ringPoints(t, r);
				if (in3D) {
					for (int i = 0; i < pts.length; i++) {
						// Points are projected at the front depth, so a hit is tested against the
						// drawn face, not the flat axis positions.
						pts[i] = chart.getGraphics3D().calc3DPoint(pts[i], getStartZ());
					}
				}
				if ((pts.length > 2) && Graphics3D.pointInPolygon(hit, pts)) {
					return t;
				}
			}
		}
		return -1;
	}

	/*-------------------------------------------------------------------------
	 * Sample values
	 *-------------------------------------------------------------------------*/

	protected int numSampleValues() {
		return 8;
	}

	/**
	 * Sample polygons: numValues neighbouring shapes cut from a grid whose inner corners are
	 * moved at random, each with a random value and the text "Shape n". A cell of the grid
	 * beyond numValues on the last row is not added.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The grid is as close to square as possible. Example: 8 values give 3 columns and 3 rows,
		// with 4×4 corners.
		int cols = (int) Math.ceil(Math.sqrt(numValues));
		int rows = (int) Math.ceil(numValues / (double) cols);
		double[][] cx = new double[cols + 1][rows + 1];
		double[][] cy = new double[cols + 1][rows + 1];
		for (int i = 0; i <= cols; i++) {
			for (int j = 0; j <= rows; j++) {
				boolean inner = (i > 0) && (i < cols) && (j > 0) && (j < rows);
				// Only inner corners move, by up to ±3 of a 10-unit cell, so neighbouring shapes
				// still share corners and the outer border stays straight.
				cx[i][j] = 10 * i + (inner ? 6 * (r.Random() - 0.5) : 0);
				cy[i][j] = 10 * j + (inner ? 6 * (r.Random() - 0.5) : 0);
			}
		}
		for (int t = 0; t < numValues; t++) {
			int i = t % cols;
			// Shapes fill from the top row down, so a short last row is row 0, the lowest. With 8
			// values, shapes 7 and 8 sit at j = 0.
			int j = rows - 1 - (t / cols);
			// a quadrilateral; every other one on the bottom row has a fifth corner below
			boolean five = (j == 0) && (i % 2 == 0);
			double[] x = five ? new double[5] : new double[4];
			double[] y = new double[x.length];
			int k = 0;
			x[k] = cx[i][j];
			y[k++] = cy[i][j];
			if (five) {
				// The fifth corner sits halfway along the bottom edge, 4 below it, which keeps the
				// vertex order going round the shape.
				x[k] = (cx[i][j] + cx[i + 1][j]) * 0.5;
				y[k++] = cy[i][j] - 4;
			}
			x[k] = cx[i + 1][j];
			y[k++] = cy[i + 1][j];
			x[k] = cx[i + 1][j + 1];
			y[k++] = cy[i + 1][j + 1];
			x[k] = cx[i][j + 1];
			y[k] = cy[i][j + 1];
			add(x, y, Math.round(r.MinY + r.DifY * r.Random()), "Shape " + (t + 1));
		}
	}
}
