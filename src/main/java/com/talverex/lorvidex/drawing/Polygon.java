/*
 * Growable pair of parallel coordinate arrays holding a polygon's vertices; addPoint appends one
 * vertex and getPoints copies them out as Point objects.
 */
package com.talverex.lorvidex.drawing;

/**
 * Closed polygon of integer points, grown with addPoint.
 */
public class Polygon {

	/** Number of points. */
	public int npoints;
	public int[] xpoints = new int[4];
	public int[] ypoints = new int[4];

	public void addPoint(int x, int y) {
		// When full, both arrays double together, so with the initial 4 slots the fifth point
		// grows them to 8.
		if (npoints == xpoints.length) {
			xpoints = java.util.Arrays.copyOf(xpoints, npoints * 2);
			ypoints = java.util.Arrays.copyOf(ypoints, npoints * 2);
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
	}

	/** The points as Point objects. */
	public Point[] getPoints() {
		Point[] result = new Point[npoints];
		for (int t = 0; t < npoints; t++)
			result[t] = new Point(xpoints[t], ypoints[t]);
		return result;
	}
}
