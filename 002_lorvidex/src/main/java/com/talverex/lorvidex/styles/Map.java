package com.talverex.lorvidex.styles;

import java.io.Serializable;
import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * A set of polygons (shapes of a map), each with a value and a text. Each polygon is filled
 * with the colour of its value (the colour range or palette of Custom3DPalette), outlined
 * with the series pen, and can show its text or value as a mark. In 2D the polygon
 * coordinates are placed on the bottom (X) and left (Y) axes; in 3D the map lies on the
 * floor (X on the bottom axis, Y on the depth axis) and each polygon is a block as high as
 * its value on the left axis.
 * <p>
 * Point i of the series is polygon i: its X value is its index, its Y value the value that
 * gives its colour and its label the text.
 */
public class Map extends Custom3DPalette {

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
					area += x[r][t] * y[r][u] - x[r][u] * y[r][t];
				}
				minX = Math.min(minX, rMinX);
				maxX = Math.max(maxX, rMaxX);
				minY = Math.min(minY, rMinY);
				maxY = Math.max(maxY, rMaxY);
				area = Math.abs(area);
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

	/** The polygon of each point, in point order. */
	protected ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();

	public Map() {
		this(null);
	}

	public Map(IBaseChart c) {
		super(c);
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
		return add(getCount(), value, 0, text, color);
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

	public String getDescription() {
		return Language.getString("GalleryMap");
	}

	/*-------------------------------------------------------------------------
	 * Axis ranges. In 2D the polygons lie on the bottom (X) and left (Y) axes. In 3D they
	 * lie on the floor, X along the bottom axis and Y along the depth axis, and each one
	 * rises from the floor to its value on the left axis.
	 *-------------------------------------------------------------------------*/

	private boolean is3D() {
		return (chart != null) && chart.getAspect().getView3D();
	}

	public double getMinXValue() {
		double result = Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = Math.min(result, p.minX);
		}
		return polygons.isEmpty() ? 0 : result;
	}

	public double getMaxXValue() {
		double result = -Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = Math.max(result, p.maxX);
		}
		return polygons.isEmpty() ? 0 : result;
	}

	private double polygonsMinY() {
		double result = Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = Math.min(result, p.minY);
		}
		return polygons.isEmpty() ? 0 : result;
	}

	private double polygonsMaxY() {
		double result = -Double.MAX_VALUE;
		for (MapPolygon p : polygons) {
			result = Math.max(result, p.maxY);
		}
		return polygons.isEmpty() ? 0 : result;
	}

	public double getMinYValue() {
		return is3D() ? Math.min(0, mandatory.getMinimum()) : polygonsMinY();
	}

	public double getMaxYValue() {
		return is3D() ? Math.max(0, mandatory.getMaximum()) : polygonsMaxY();
	}

	public double getMinZValue() {
		return is3D() ? polygonsMinY() : super.getMinZValue();
	}

	public double getMaxZValue() {
		return is3D() ? polygonsMaxY() : super.getMaxZValue();
	}

	/*-------------------------------------------------------------------------
	 * Positions
	 *-------------------------------------------------------------------------*/

	/** Screen X of the mark place of polygon index. */
	public int calcXPos(int index) {
		return getHorizAxis().calcXPosValue(polygons.get(index).labelX);
	}

	/** Screen Y of the mark place of polygon index (in 3D: the height of its value). */
	public int calcYPos(int index) {
		if (is3D()) {
			return getVertAxis().calcYPosValue(mandatory.value[index]);
		}
		return getVertAxis().calcYPosValue(polygons.get(index).labelY);
	}

	/** Depth of the mark place of polygon index in 3D. */
	public int calcZPos(int index) {
		return chart.getAxes().getDepth().calcYPosValue(polygons.get(index).labelY);
	}

	/** Every polygon is drawn (the X values are indexes, not positions). */
	public void calcFirstLastVisibleIndex() {
		firstVisible = (getCount() > 0) ? 0 : -1;
		lastVisible = getCount() - 1;
	}

	/**
	 * Screen points of ring r of polygon index in 2D.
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

	/**
	 * 3D points of ring r of polygon index on the floor plane at screen height y.
	 */
	protected Point3D[] ringPoints3D(int index, int r, int y) {
		MapPolygon p = polygons.get(index);
		Axis depth = chart.getAxes().getDepth();
		int n = p.x[r].length;
		Point3D[] result = new Point3D[n];
		for (int t = 0; t < n; t++) {
			result[t] = new Point3D(getHorizAxis().calcXPosValue(p.x[r][t]), y,
					depth.calcYPosValue(p.y[r][t]));
		}
		return result;
	}

	/** Screen height of the floor in 3D: the minimum of the left axis. */
	private int floorY() {
		return getVertAxis().calcYPosValue(getVertAxis().getMinimum());
	}

	/** The polygons from the back to the front (3D drawing order). */
	private Integer[] backToFront() {
		Integer[] result = new Integer[getCount()];
		for (int t = 0; t < result.length; t++) {
			result[t] = t;
		}
		final int[] z = new int[result.length];
		for (int t = 0; t < z.length; t++) {
			z[t] = calcZPos(t);
		}
		java.util.Arrays.sort(result, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return z[b] - z[a];
			}
		});
		return result;
	}

	/*-------------------------------------------------------------------------
	 * Drawing
	 *-------------------------------------------------------------------------*/

	/**
	 * Draws every polygon; in 3D from the back to the front, so nearer ones cover farther
	 * ones.
	 */
	protected void draw() {
		calcFirstLastVisibleIndex();
		if (firstVisible == -1) {
			return;
		}
		if (is3D()) {
			for (Integer t : backToFront()) {
				drawValue(t);
			}
		} else {
			for (int t = 0; t < getCount(); t++) {
				drawValue(t);
			}
		}
	}

	/**
	 * Fills polygon valueIndex with the colour of its value. In 3D it is a block on the floor
	 * as high as its value: its sides (darker, the farthest first) then its top.
	 */
	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		g.setBrush(getBrush());
		Color color = getValueColor(valueIndex);
		MapPolygon p = polygons.get(valueIndex);
		if (!is3D()) {
			g.getBrush().setColor(color);
			for (int r = 0; r < p.x.length; r++) {
				Point[] pts = ringPoints(valueIndex, r);
				if (pts.length > 2) {
					g.polygon(pts);
				}
			}
			return;
		}
		int floor = floorY();
		int top = calcYPos(valueIndex);
		Color dark = new Color(color);
		dark.applyDark(Graphics3D.DARKCOLORQUANTITY / 2);
		for (int r = 0; r < p.x.length; r++) {
			final Point3D[] pts = ringPoints3D(valueIndex, r, top);
			int n = pts.length;
			if (n < 3) {
				continue;
			}
			if (floor != top) {
				g.getBrush().setColor(dark);
				Integer[] edges = new Integer[n];
				for (int t = 0; t < n; t++) {
					edges[t] = t;
				}
				java.util.Arrays.sort(edges, new java.util.Comparator<Integer>() {
					public int compare(Integer a, Integer b) {
						return (pts[b].z + pts[(b + 1) % pts.length].z)
								- (pts[a].z + pts[(a + 1) % pts.length].z);
					}
				});
				for (Integer t : edges) {
					Point3D a = pts[t];
					Point3D b = pts[(t + 1) % n];
					g.polygon(new Point3D[] { a, b, new Point3D(b.x, floor, b.z),
							new Point3D(a.x, floor, a.z) });
				}
			}
			g.getBrush().setColor(color);
			g.polygon(pts);
		}
	}

	/** In 3D the mark of a polygon stands at the depth of its mark place. */
	protected void drawMark(int valueIndex, String st, SeriesMarksPosition aPosition) {
		if (is3D()) {
			marks.zPosition = calcZPos(valueIndex);
		}
		super.drawMark(valueIndex, st, aPosition);
	}

	/*-------------------------------------------------------------------------
	 * Mouse
	 *-------------------------------------------------------------------------*/

	/**
	 * Index of the polygon under the screen point x,y (in 3D: under its top), or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart == null) || (getCount() == 0)) {
			return -1;
		}
		boolean in3D = is3D();
		Point hit = new Point(x, y);
		Integer[] order;
		if (in3D) {
			order = backToFront();
		} else {
			order = new Integer[getCount()];
			for (int t = 0; t < order.length; t++) {
				order[t] = t;
			}
		}
		// the last drawn is the one on top
		for (int i = order.length - 1; i >= 0; i--) {
			int t = order[i];
			if (isNull(t)) {
				continue;
			}
			MapPolygon p = polygons.get(t);
			for (int r = 0; r < p.x.length; r++) {
				Point[] pts;
				if (in3D) {
					Point3D[] p3 = ringPoints3D(t, r, calcYPos(t));
					pts = new Point[p3.length];
					for (int k = 0; k < p3.length; k++) {
						pts[k] = chart.getGraphics3D().calc3DPoint(p3[k]);
					}
				} else {
					pts = ringPoints(t, r);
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
		int cols = (int) Math.ceil(Math.sqrt(numValues));
		int rows = (int) Math.ceil(numValues / (double) cols);
		double[][] cx = new double[cols + 1][rows + 1];
		double[][] cy = new double[cols + 1][rows + 1];
		for (int i = 0; i <= cols; i++) {
			for (int j = 0; j <= rows; j++) {
				boolean inner = (i > 0) && (i < cols) && (j > 0) && (j < rows);
				cx[i][j] = 10 * i + (inner ? 6 * (r.Random() - 0.5) : 0);
				cy[i][j] = 10 * j + (inner ? 6 * (r.Random() - 0.5) : 0);
			}
		}
		for (int t = 0; t < numValues; t++) {
			int i = t % cols;
			int j = rows - 1 - (t / cols);
			// a quadrilateral; every other one on the bottom row has a fifth corner below
			boolean five = (j == 0) && (i % 2 == 0);
			double[] x = five ? new double[5] : new double[4];
			double[] y = new double[x.length];
			int k = 0;
			x[k] = cx[i][j];
			y[k++] = cy[i][j];
			if (five) {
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
