/*
 * Builds and paints a triangulated surface from scattered X,Z points. getTriangles triangulates
 * the current X and Z values and caches the result by point count, and doBeforeDrawChart clears
 * that cache so each chart paint starts from fresh triangles. draw turns every point into pixel
 * coordinates and sorts the triangles from far to near by a rotation-aware depth. It fills them in
 * that order, so nearer triangles paint over farther ones.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * A surface of triangles over points that need not lie on a grid: the X,Z positions are
 * joined into triangles (Delaunay triangulation: no point lies inside the circle through
 * the corners of any triangle) and each triangle is filled with the colour of its mean Y
 * value and outlined with the series pen.
 */
public class TriSurface extends Custom3DPalette {

	private static final long serialVersionUID = 1L;

	/**
	 * Index triples into the point lists, valid for triangleCount points; a triangleCount of -1
	 * marks the cache as stale.
	 */
	private transient int[][] triangles;
	private transient int triangleCount = -1;

	public TriSurface() {
		this(null);
	}

	public TriSurface(IBaseChart c) {
		super(c);
	}

	public String getDescription() {
		return Language.getString("GalleryTriSurface");
	}

	/**
	 * Sample points: numValues by numValues positions of a grid, each moved at random by up
	 * to a third of a cell, with Y a smooth function of X and Z.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The centre of the index range, so (x-c)/c maps 0..numValues-1 onto -1..1. The value is
		// kept at least 1 before halving, so a single point does not divide by zero.
		double c = Math.max(1, numValues - 1) / 2.0;
		for (int i = 0; i < numValues; i++) {
			for (int j = 0; j < numValues; j++) {
				// Points on the first and last row and column are not moved, which keeps the outer
				// border straight.
				double x = i + ((i > 0) && (i < numValues - 1) ? (r.Random() - 0.5) * 0.66 : 0);
				double z = j + ((j > 0) && (j < numValues - 1) ? (r.Random() - 0.5) * 0.66 : 0);
				add(x, Custom3DGrid.sampleValue((x - c) / c, (z - c) / c), z);
			}
		}
	}

	/**
	 * The triangles (three point indexes each) joining the points.
	 */
	int[][] getTriangles() {
		// Rebuilt when the count changes; values that move while the count stays the same are
		// caught only through the reset in doBeforeDrawChart.
		if ((triangles == null) || (triangleCount != getCount())) {
			triangles = triangulate(vxValues.value, vzValues.value, getCount());
			triangleCount = getCount();
		}
		return triangles;
	}

	public void doBeforeDrawChart() {
		super.doBeforeDrawChart();
		triangleCount = -1;
	}

	/**
	 * Draws the triangles from the back to the front (by their mean depth).
	 */
	protected void draw() {
		final int[][] tri = getTriangles();
		if (tri.length == 0) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int n = getCount();
		final Point3D[] p = new Point3D[n];
		for (int t = 0; t < n; t++) {
			p[t] = new Point3D(calcXPos(t), calcYPos(t), calcZPos(t));
		}
		Integer[] order = new Integer[tri.length];
		final double[] depth = new double[tri.length];
		for (int t = 0; t < tri.length; t++) {
			order[t] = t;
			// The sum of the three depths orders triangles the same way their mean would.
			depth[t] = depthOf(p[tri[t][0]]) + depthOf(p[tri[t][1]]) + depthOf(p[tri[t][2]]);
		}
		// Largest depth first: the farthest triangles are painted first and nearer ones over them.
		java.util.Arrays.sort(order, (a, b) -> Double.compare(depth[b], depth[a]));

		g.setPen(getPen());
		g.setBrush(getBrush());
		g.getBrush().setVisible(true);
		for (int t = 0; t < tri.length; t++) {
			int[] k = tri[order[t]];
			// Triangles are built over all points, null ones included, so triangles touching a
			// null point are skipped here instead.
			if (isNull(k[0]) || isNull(k[1]) || isNull(k[2])) {
				continue;
			}
			double mean = (vyValues.value[k[0]] + vyValues.value[k[1]] + vyValues.value[k[2]]) / 3.0;
			// With a colour range or palette, the fill follows the mean Y, so corner values 1, 2
			// and 6 give 3; otherwise the first corner's own colour is used.
			g.getBrush().setColor((bUseColorRange || bUsePalette) ? getValueColorValue(mean) : getValueColor(k[0]));
			g.polygon(new Point3D[] { p[k[0]], p[k[1]], p[k[2]] });
		}
	}

	/**
	 * Distance into the screen of a point of the chart (larger: farther), in the rotation of
	 * the 3D view.
	 */
	private double depthOf(Point3D p) {
		// Without a perspective rotation, the plain Z pixel decides the depth.
		if (!chart.getAspect().getView3D() || chart.getAspect().getOrthogonal()) {
			return p.z;
		}
		double a = Math.toRadians(-chart.getAspect().getRotation());
		// Rotates about the vertical axis: at rotation 0 the depth is z, and at rotation 90 the
		// angle is -90 degrees and the depth becomes x.
		return (p.z * Math.cos(a)) - (p.x * Math.sin(a));
	}

	/**
	 * Delaunay triangulation of the first n points x[i],z[i] (Bowyer-Watson: points are
	 * added one by one to a triangulation that starts as one big triangle round them all;
	 * the triangles whose circumcircle holds the new point are replaced by a fan from it).
	 * Points at the same place as an earlier one are skipped.
	 */
	static int[][] triangulate(double[] x, double[] z, int n) {
		// Fewer than three points give no triangle.
		if (n < 3) {
			return new int[0][];
		}
		double minX = x[0], maxX = x[0], minZ = z[0], maxZ = z[0];
		for (int t = 1; t < n; t++) {
			minX = Math.min(minX, x[t]);
			maxX = Math.max(maxX, x[t]);
			minZ = Math.min(minZ, z[t]);
			maxZ = Math.max(maxZ, z[t]);
		}
		// Normalise so that the circle tests work on similar scales along X and Z.
		double sx = (maxX > minX) ? maxX - minX : 1;
		// When all X or all Z values are equal, that scale stays 1, avoiding a division by zero;
		// every coordinate then maps into 0..1.
		double sz = (maxZ > minZ) ? maxZ - minZ : 1;
		double[] px = new double[n + 3];
		double[] pz = new double[n + 3];
		for (int t = 0; t < n; t++) {
			px[t] = (x[t] - minX) / sx;
			pz[t] = (z[t] - minZ) / sz;
		}
		// the enclosing triangle
		px[n] = -10;
		// The corners (-10,-10), (10,-10) and (0.5,20) surround the whole unit square that the
		// normalised points fill, so every point starts inside a triangle. The three extra indexes
		// n to n+2 are dropped at the end.
		pz[n] = -10;
		px[n + 1] = 10;
		pz[n + 1] = -10;
		px[n + 2] = 0.5;
		pz[n + 2] = 20;

		ArrayList<int[]> tris = new ArrayList<int[]>();
		tris.add(new int[] { n, n + 1, n + 2 });
		for (int t = 0; t < n; t++) {
			boolean duplicate = false;
			// Compares normalised positions; a repeated point gets no triangle and is left out of
			// the surface.
			for (int s = 0; (s < t) && !duplicate; s++) {
				duplicate = (px[s] == px[t]) && (pz[s] == pz[t]);
			}
			if (duplicate) {
				continue;
			}
			ArrayList<int[]> edges = new ArrayList<int[]>();
			// Walks backwards, so removing entry i does not shift triangles still to be checked.
			for (int i = tris.size() - 1; i >= 0; i--) {
				int[] tr = tris.get(i);
				if (inCircle(px, pz, tr, px[t], pz[t])) {
					// An edge shared by two removed triangles cancels out in addEdge, leaving only
					// the outline of the hole.
					addEdge(edges, tr[0], tr[1]);
					addEdge(edges, tr[1], tr[2]);
					addEdge(edges, tr[2], tr[0]);
					tris.remove(i);
				}
			}
			for (int[] e : edges) {
				// Joining each outline edge to the new point refills the hole as a fan.
				tris.add(new int[] { e[0], e[1], t });
			}
		}
		ArrayList<int[]> result = new ArrayList<int[]>();
		for (int[] tr : tris) {
			// Drops every triangle that touches the enclosing corners; the remaining triangles
			// index the caller's points directly.
			if ((tr[0] < n) && (tr[1] < n) && (tr[2] < n)) {
				result.add(tr);
			}
		}
		return result.toArray(new int[result.size()][]);
	}

	/**
	 * Adds the edge a-b to the boundary of the hole, or removes it when a neighbour triangle
	 * of the hole has already added it (an inner edge).
	 */
	private static void addEdge(ArrayList<int[]> edges, int a, int b) {
		for (int i = 0; i < edges.size(); i++) {
			int[] e = edges.get(i);
			// Matches either direction, since neighbouring triangles usually list a shared edge in
			// opposite orders.
			if ((e[0] == b) && (e[1] == a) || (e[0] == a) && (e[1] == b)) {
				edges.remove(i);
				return;
			}
		}
		edges.add(new int[] { a, b });
	}

	private static boolean inCircle(double[] px, double[] pz, int[] tr, double x, double z) {
		double ax = px[tr[0]] - x, az = pz[tr[0]] - z;
		double bx = px[tr[1]] - x, bz = pz[tr[1]] - z;
		double cx = px[tr[2]] - x, cz = pz[tr[2]] - z;
		// In-circle determinant with the test point moved to the origin; a positive value means
		// inside when the corners run anticlockwise.
		double det = ((ax * ax + az * az) * (bx * cz - cx * bz)) - ((bx * bx + bz * bz) * (ax * cz - cx * az))
				+ ((cx * cx + cz * cz) * (ax * bz - bx * az));
		double orient = ((px[tr[1]] - px[tr[0]]) * (pz[tr[2]] - pz[tr[0]]))
				- ((pz[tr[1]] - pz[tr[0]]) * (px[tr[2]] - px[tr[0]]));
		// The sign of orient flips the test for clockwise corners, so the answer does not depend
		// on corner order; a point exactly on the circle gives false.
		return (orient > 0) ? det > 0 : det < 0;
	}
}
