/*
 * Draws contour lines over the X by Z grid. For each of the ten levels, draw walks every cell
 * whose four corners all have a point and asks cellCrossings for the level's segments inside that
 * cell. It then maps their x,z ends to the screen, with X on the horizontal axis and Z on the
 * vertical one. The Y extremes only set the levels. The vertical axis range comes from the Z
 * values, which is why the Y min and max getters are overridden.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Contour series: the grid seen from above (X along the bottom axis, Z up the left axis),
 * with a line wherever the Y values cross one of getNumLevels() levels spread evenly over
 * the Y range. Each level line has the colour of its value (colour range or palette) and
 * the width and style of getPen().
 */
public class Contour extends Custom3DGrid {

	private static final long serialVersionUID = 1L;

	/**
	 * Final, so every contour has exactly ten levels.
	 */
	private final int numLevels = 10;

	public Contour() {
		this(null);
	}

	public Contour(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryContour");
	}

	/**
	 * Number of level lines.
	 */
	public int getNumLevels() {
		return numLevels;
	}

	/**
	 * The value of level index: the levels split the Y range into numLevels equal bands and
	 * sit in the middle of each (min + (index + 0.5) * range / numLevels).
	 */
	public double getLevelValue(int index) {
		// With Y from 0 to 100, level 0 is 5 and level 9 is 95. The exact minimum and maximum are
		// never levels.
		return mandatory.getMinimum() + ((index + 0.5) * mandatory.getRange() / numLevels);
	}

	// The vertical axis shows the Z values.
	public double getMinYValue() {
		return getMinZValue();
	}

	public double getMaxYValue() {
		return getMaxZValue();
	}

	public int calcYPos(int index) {
		// Consistent with the Y range overrides: a point's vertical position is its Z value.
		return calcYPosValue(vzValues.value[index]);
	}

	protected void draw() {
		if (getCount() == 0) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		boolean is3D = chart.getAspect().getView3D();
		int nx = getNumXValues();
		int nz = getNumZValues();
		// Room for two segments of x,z,x,z each, the most one cell can give.
		double[] seg = new double[8];
		for (int l = 0; l < numLevels; l++) {
			double level = getLevelValue(l);
			// The colour is set once per level, so every segment of a level shares it.
			g.getPen().setColor(getValueColorValue(level));
			// Columns and rows are 1-based, and each cell also uses column x+1 and row z+1, so the
			// loops stop one short of the counts.
			for (int x = 1; x < nx; x++) {
				for (int z = 1; z < nz; z++) {
					int i0 = getIndex(x, z);
					int i1 = getIndex(x + 1, z);
					int i2 = getIndex(x + 1, z + 1);
					int i3 = getIndex(x, z + 1);
					// A missing corner on a sparse grid drops the whole cell.
					if ((i0 == -1) || (i1 == -1) || (i2 == -1) || (i3 == -1)) {
						continue;
					}
					// Corners i0 and i2 are opposite, so they give the cell's x and z span. The
					// values go in the order i0, i1, i2, i3, matching the x0z0, x1z0, x1z1, x0z1
					// corner order of cellCrossings.
					int n = cellCrossings(level, vxValues.value[i0], vzValues.value[i0], vyValues.value[i0],
							vxValues.value[i2], vzValues.value[i2], vyValues.value[i1], vyValues.value[i2],
							vyValues.value[i3], seg);
					for (int s = 0; s < n; s++) {
						// Segment ends are x,z pairs, and z goes through calcYPosValue because the
						// vertical axis shows Z.
						Point p0 = new Point(calcXPosValue(seg[4 * s]), calcYPosValue(seg[4 * s + 1]));
						Point p1 = new Point(calcXPosValue(seg[4 * s + 2]), calcYPosValue(seg[4 * s + 3]));
						if (is3D) {
							// In 3D the lines are drawn at the series' middle depth.
							g.line(p0, p1, getMiddleZ());
						} else {
							g.line(p0, p1);
						}
					}
				}
			}
		}
	}

	/**
	 * The pieces of the level line inside one cell (marching squares). The cell spans x0..x1
	 * and z0..z1; v0..v3 are the values at its corners x0,z0; x1,z0; x1,z1; x0,z1. Each
	 * crossing point is placed on its cell edge by linear interpolation. Writes the segments
	 * as x,z,x,z quadruples into seg (room for two) and returns how many (0, 1 or 2: two when
	 * diagonal corners are above the level and the others below; the cell centre, the mean
	 * of the corners, decides which corners the lines cut off).
	 */
	static int cellCrossings(double level, double x0, double z0, double v0, double x1, double z1,
			double v1, double v2, double v3, double[] seg) {
		double[] cx = { x0, x1, x1, x0 };
		double[] cz = { z0, z0, z1, z1 };
		double[] v = { v0, v1, v2, v3 };
		double[] ex = new double[4];
		double[] ez = new double[4];
		boolean[] cut = new boolean[4];
		int count = 0;
		// edge e joins corner e and corner e+1
		for (int e = 0; e < 4; e++) {
			int a = e;
			int b = (e + 1) % 4;
			// A corner is below only when strictly less than the level, so a corner equal to the
			// level counts as above. Both ends then never give the same side on a cut edge, so the
			// division below never meets zero.
			if ((v[a] < level) != (v[b] < level)) {
				// With v[a] = 2, v[b] = 6 and level 5, f = 0.75, and the crossing lies three
				// quarters of the way from corner a to corner b.
				double f = (level - v[a]) / (v[b] - v[a]);
				ex[e] = cx[a] + f * (cx[b] - cx[a]);
				ez[e] = cz[a] + f * (cz[b] - cz[a]);
				cut[e] = true;
				count++;
			}
		}
		// Going round the closed square, the side changes an even number of times, so count is
		// always 0, 2 or 4.
		if (count == 2) {
			int k = 0;
			for (int e = 0; e < 4; e++) {
				if (cut[e]) {
					seg[k++] = ex[e];
					seg[k++] = ez[e];
				}
			}
			return 1;
		} else if (count == 4) {
			// With corners 10, 0, 10, 0 and level 4, the mean 5 is above the level, on corner 0's
			// side. The pairs are then edges 0-1 and 2-3, which cut off corners 1 and 3, and the
			// two above corners stay joined through the centre.
			boolean centreBelow = ((v0 + v1 + v2 + v3) * 0.25) < level;
			// Same side as corner 0: corners 1 and 3 are cut off, else corners 0 and 2.
			int[] pairs = (centreBelow == (v0 < level)) ? new int[] { 0, 1, 2, 3 } : new int[] { 3, 0, 1, 2 };
			for (int s = 0; s < 2; s++) {
				seg[4 * s] = ex[pairs[2 * s]];
				seg[4 * s + 1] = ez[pairs[2 * s]];
				seg[4 * s + 2] = ex[pairs[2 * s + 1]];
				seg[4 * s + 3] = ez[pairs[2 * s + 1]];
			}
			return 2;
		}
		return 0;
	}
}
