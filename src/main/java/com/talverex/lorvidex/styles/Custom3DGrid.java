/*
 * Maps grid columns and rows to point indexes. fillGridIndex sorts the distinct X and Z values and
 * places every point at its column and row in a square GridIndex. The map is rebuilt lazily by
 * checkGridIndex in each getter when the point count has changed, and always before painting
 * through doBeforeDrawChart. existFourGridIndex reads a cell's four corners into the shared
 * valueIndex fields using the iNextXCell and iNextZCell offsets, while backFaced and
 * drawValuesForward set the drawing order from the 3D rotation.
 */
package com.talverex.lorvidex.styles;

import java.util.Arrays;

import com.talverex.lorvidex.IBaseChart;

/**
 * Base of the series whose points lie on a grid of X columns by Z rows, one Y value per
 * cell (ColorGrid, Surface, Tower, Contour, ...).
 * <p>
 * The distinct X values, in ascending order, are the columns 1..getNumXValues(), and the
 * distinct Z values the rows 1..getNumZValues(); gridIndex maps a column and a row to the
 * index of the point there (-1 when there is none). The map is rebuilt when the number of
 * points changes and before each paint.
 */
public class Custom3DGrid extends Custom3DPalette {

	private static final long serialVersionUID = 1L;

	/**
	 * One column of the cell map: row (1-based) to point index.
	 */
	public static final class GridRow {
		private final int[] cells;

		GridRow(int[] cells) {
			this.cells = cells;
		}

		/**
		 * Index of the point at row z (1-based), or -1 when there is none or z is out of the
		 * grid.
		 */
		public int getCells(int z) {
			// Row 0 is never filled by fillGridIndex, so getCells(0) is always -1.
			return ((cells != null) && (z >= 0) && (z < cells.length)) ? cells[z] : -1;
		}
	}

	/**
	 * The cell map: column (1-based) to GridRow. Square, of the larger of the two counts.
	 */
	public static final class GridIndex {
		private final int[][] cells;
		/**
		 * Returned for any column outside the map; its null array makes every getCells answer -1.
		 */
		private final GridRow empty = new GridRow(null);

		GridIndex(int size) {
			// One extra slot so indexes 1..size are valid while index 0 stays -1. Three columns
			// and five rows give a 6 by 6 array.
			cells = new int[size + 1][size + 1];
			for (int[] row : cells) {
				Arrays.fill(row, -1);
			}
		}

		public GridRow getPCells(int x) {
			// Each call wraps the same column array in a new GridRow.
			return ((x >= 0) && (x < cells.length)) ? new GridRow(cells[x]) : empty;
		}

		/**
		 * The number of columns (and of rows) the map has room for.
		 */
		public int size() {
			return cells.length - 1;
		}
	}

	protected transient GridIndex gridIndex = new GridIndex(0);
	protected int iNumXValues;
	protected int iNumZValues;
	/** First column (and row) value of a grid: 0 for a grid whose values start at 0, else 1. */
	protected int FXStartIndex;
	protected int FZStartIndex;
	/** Set by existFourGridIndex: the points at the four corners of a cell. */
	protected int valueIndex0, valueIndex1, valueIndex2, valueIndex3;
	/** The column and row offsets (+1 or -1) of the neighbour corners of a cell. */
	protected int iNextXCell = 1;
	protected int iNextZCell = 1;

	private transient boolean irregularGrid;
	/**
	 * -1 differs from any count, so the first check rebuilds the map even with no points.
	 */
	private transient int gridCount = -1;

	public Custom3DGrid() {
		this(null);
	}

	public Custom3DGrid(IBaseChart c) {
		super(c);
	}

	protected Object readResolve() {
		// Both fields are transient and so are not restored when deserialized. gridCount -1 forces
		// a rebuild on first use.
		gridIndex = new GridIndex(0);
		gridCount = -1;
		return super.readResolve();
	}

	/**
	 * Number of distinct X values (grid columns).
	 */
	public int getNumXValues() {
		checkGridIndex();
		return iNumXValues;
	}

	public void setNumXValues(int value) {
		// A later fillGridIndex overwrites this with the counted columns, when the point count
		// changes or before the next paint.
		iNumXValues = value;
	}

	/**
	 * Number of distinct Z values (grid rows).
	 */
	public int getNumZValues() {
		checkGridIndex();
		return iNumZValues;
	}

	public void setNumZValues(int value) {
		iNumZValues = value;
	}

	/**
	 * True when the distinct X or Z values are not evenly spaced by one unit, so that each
	 * cell must be placed from its own values (ColorGrid then paints cell by cell).
	 */
	public boolean getIrregularGrid() {
		checkGridIndex();
		return irregularGrid;
	}

	/**
	 * Index of the point at column x and row z (both 1-based), or -1.
	 */
	public int getIndex(int x, int z) {
		checkGridIndex();
		return gridIndex.getPCells(x).getCells(z);
	}

	/**
	 * Whether the four corners of the cell at x,z (x,z; x+iNextXCell,z; x+iNextXCell,
	 * z+iNextZCell; x,z+iNextZCell) all have a point; their indexes go to valueIndex0..3.
	 */
	public boolean existFourGridIndex(int x, int z) {
		// These fields are shared state read by the caller after a true result. On false, the
		// later ones keep values from an earlier cell.
		valueIndex0 = getIndex(x, z);
		if (valueIndex0 == -1) {
			return false;
		}
		valueIndex1 = getIndex(x + iNextXCell, z);
		if (valueIndex1 == -1) {
			return false;
		}
		valueIndex2 = getIndex(x + iNextXCell, z + iNextZCell);
		if (valueIndex2 == -1) {
			return false;
		}
		valueIndex3 = getIndex(x, z + iNextZCell);
		return valueIndex3 != -1;
	}

	/**
	 * Whether the rows must be drawn from the front to the back: the 3D view looks at the
	 * back of the chart (rotation between 90 and 270 degrees), or the depth axis is inverted.
	 */
	public boolean backFaced() {
		boolean result = false;
		if ((chart != null) && chart.getAspect().getView3D() && !chart.getAspect().getOrthogonal()) {
			// Normalises any rotation to 0..359: -45 becomes 315.
			int rot = ((chart.getAspect().getRotation() % 360) + 360) % 360;
			// 180 faces the back. Exactly 90 and exactly 270 do not.
			result = (rot > 90) && (rot < 270);
		}
		// Inverting the depth axis flips the answer either way.
		if ((chart != null) && chart.getAxes().getDepth().getInverted()) {
			result = !result;
		}
		return result;
	}

	/**
	 * In a rotated 3D view whose right side is farther than its left (rotation between 0 and
	 * 180 degrees), the columns are drawn from the right so that nearer cells paint over.
	 */
	public boolean drawValuesForward() {
		boolean result = super.drawValuesForward();
		if ((chart != null) && chart.getAspect().getView3D() && !chart.getAspect().getOrthogonal()) {
			int rot = ((chart.getAspect().getRotation() % 360) + 360) % 360;
			// For example, a rotation of 45 reverses the order the base class chose.
			if ((rot > 0) && (rot < 180)) {
				result = !result;
			}
		}
		return result;
	}

	public void doBeforeDrawChart() {
		super.doBeforeDrawChart();
		fillGridIndex();
	}

	private void checkGridIndex() {
		// Only the count is compared, so X or Z values edited without changing the count are
		// remapped at the next paint.
		if (gridCount != getCount()) {
			fillGridIndex();
		}
	}

	/**
	 * Rebuilds the cell map and the column and row counts from the X and Z values.
	 */
	protected void fillGridIndex() {
		int n = getCount();
		double[] xs = distinct(vxValues, n);
		double[] zs = distinct(vzValues, n);
		iNumXValues = xs.length;
		iNumZValues = zs.length;
		gridIndex = new GridIndex(Math.max(iNumXValues, iNumZValues));
		for (int t = 0; t < n; t++) {
			// xs holds the distinct values of this same list, so the search always finds an exact
			// match, and +1 makes columns 1-based. X values 5, 7, 5, 9 give xs {5, 7, 9}, so X = 7
			// is column 2.
			int x = Arrays.binarySearch(xs, vxValues.value[t]) + 1;
			int z = Arrays.binarySearch(zs, vzValues.value[t]) + 1;
			// Two points with the same X and Z share a cell, and the later index wins.
			gridIndex.cells[x][z] = t;
		}
		// Steps 0, 1, 2 are regular. Steps 0, 2, 4 or 0, 1, 3 make the grid irregular.
		irregularGrid = !(unitSteps(xs) && unitSteps(zs));
		// The n == 0 test keeps xs[0] from being read on an empty array.
		FXStartIndex = ((n == 0) || (xs[0] == 0)) ? 0 : 1;
		FZStartIndex = ((n == 0) || (zs[0] == 0)) ? 0 : 1;
		gridCount = n;
	}

	private static boolean unitSteps(double[] v) {
		for (int t = 1; t < v.length; t++) {
			if (v[t] - v[t - 1] != 1) {
				return false;
			}
		}
		return true;
	}

	private static double[] distinct(ValueList v, int n) {
		double[] tmp = Arrays.copyOf(v.value, n);
		Arrays.sort(tmp);
		int m = 0;
		for (int t = 0; t < n; t++) {
			// After sorting, equal values are adjacent, so comparing with the last kept value
			// removes every duplicate.
			if ((m == 0) || (tmp[t] != tmp[m - 1])) {
				tmp[m++] = tmp[t];
			}
		}
		return Arrays.copyOf(tmp, m);
	}

	/**
	 * Replaces the points with a numX by numZ grid of sample values: X 0..numX-1, Z
	 * 0..numZ-1 and Y a smooth function of both (see sampleValue).
	 */
	public void createValues(int numX, int numZ) {
		beginUpdate();
		clear();
		// Set ahead of the points. The next rebuild recounts them from the values.
		iNumXValues = numX;
		iNumZValues = numZ;
		for (int x = 0; x < numX; x++) {
			for (int z = 0; z < numZ; z++) {
				// Maps columns 0..numX-1 onto -1..1. With numX = 5, x = 1 gives -0.5. A single
				// column sits at 0.
				double dx = (numX > 1) ? (2.0 * x / (numX - 1)) - 1 : 0;
				double dz = (numZ > 1) ? (2.0 * z / (numZ - 1)) - 1 : 0;
				// Points are added column by column, every Z of one X before the next X.
				add(x, sampleValue(dx, dz), z);
			}
		}
		endUpdate();
	}

	/**
	 * Sample height at dx,dz (each -1 at one edge of the grid, 1 at the other): a round hill
	 * in the middle, 1 at its top, ringed by a shallow trough and tilted slightly along X
	 * (values about -0.2 to 1.1).
	 */
	static double sampleValue(double dx, double dz) {
		double r = Math.sqrt(dx * dx + dz * dz);
		// At r = 0 the value is 0.5 * 2 * 1 = 1, at r = 1 the cosine is -1 and the hill term is 0,
		// and the 0.1 * dx tilt adds up to 0.1 either way.
		return 0.5 * (1 + Math.cos(Math.PI * r)) * Math.exp(-0.3 * r) + (0.1 * dx);
	}

	protected int numSampleValues() {
		return 10;
	}

	/**
	 * A numValues by numValues grid (see createValues).
	 */
	protected void addSampleValues(int numValues) {
		createValues(numValues, numValues);
	}
}
