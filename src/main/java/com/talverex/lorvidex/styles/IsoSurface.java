/*
 * Fills each surface cell with flat colour bands. drawCell turns the cell into a four-corner
 * polygon whose corners carry screen x, y, depth and data value. For each palette band, clipBand
 * cuts out the part whose values fall inside that band, and that piece is filled on its own.
 * clipBand runs clip twice: the first pass keeps values at or above the lower bound, the second
 * keeps values at or below the upper bound. Waterfall, wire-frame and dot-frame modes, and an
 * empty palette, fall back to the plain Surface cell.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * A Surface painted in height bands: each cell is cut along the palette values, and every
 * piece is filled with the colour of its band (the colour, by colour range or palette, of
 * the band's upper palette value), so the surface shows flat-coloured bands like a
 * relief map.
 */
public class IsoSurface extends Surface {

	private static final long serialVersionUID = 1L;

	public IsoSurface() {
		this(null);
	}

	public IsoSurface(IBaseChart c) {
		super(c);
		iPaletteSteps = 10;
	}

	public String getDescription() {
		return Language.getString("GalleryIsoSurface");
	}

	/**
	 * Draws the cell x,z as its band pieces, then its outline with the series pen.
	 */
	public void drawCell(int x, int z) {
		if (getWaterFall() || getWireFrame() || getDotFrame() || (getPalette().size() == 0)) {
			super.drawCell(x, z);
			return;
		}
		// fourGridIndex sets the corner points and valueIndex0..3 used below; when it returns
		// false, nothing is drawn for this cell.
		if (!fourGridIndex(x, z)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int z0 = calcZPos(valueIndex0);
		int z1 = calcZPos(valueIndex2);
		// Each corner is {x, y, depth, value}; corners 0 and 1 share the depth of valueIndex0, and
		// corners 2 and 3 share that of valueIndex2.
		double[][] quad = {
				{ points[0].x, points[0].y, z0, vyValues.value[valueIndex0] },
				{ points[1].x, points[1].y, z0, vyValues.value[valueIndex1] },
				{ points[2].x, points[2].y, z1, vyValues.value[valueIndex2] },
				{ points[3].x, points[3].y, z1, vyValues.value[valueIndex3] } };

		// The pen stays off while the pieces are filled, so no lines show along the band cuts.
		boolean penVisible = g.getPen().getVisible();
		g.getPen().setVisible(false);
		g.getBrush().setVisible(true);
		PaletteList p = getPalette();
		for (int b = 0; b < p.size(); b++) {
			// The first band is open below and the last open above, so every value falls in some
			// band; upToValues 10, 20, 30 give (-inf,10], [10,20] and [20,+inf).
			double lo = (b == 0) ? Double.NEGATIVE_INFINITY : p.getPalette(b - 1).upToValue;
			double hi = (b == p.size() - 1) ? Double.POSITIVE_INFINITY : p.getPalette(b).upToValue;
			ArrayList<double[]> piece = clipBand(quad, lo, hi);
			if (piece.size() >= 3) {
				Color c = getValueColorValue(p.getPalette(b).upToValue);
				g.getBrush().setColor(c);
				Point3D[] poly = new Point3D[piece.size()];
				for (int t = 0; t < poly.length; t++) {
					double[] v = piece.get(t);
					poly[t] = new Point3D((int) Math.round(v[0]), (int) Math.round(v[1]), (int) Math.round(v[2]));
				}
				g.polygon(poly);
			}
		}
		// The brush is off here, so planeFour3D draws only the cell outline over the bands.
		if (penVisible) {
			g.getPen().setVisible(true);
			g.getBrush().setVisible(false);
			g.planeFour3D(z0, z1, points);
			g.getBrush().setVisible(true);
		}
	}

	/**
	 * The part of a polygon (vertices x,y,z,value) whose values lie between lo and hi, the
	 * edges cut where the value crosses lo or hi (linear interpolation).
	 */
	static ArrayList<double[]> clipBand(double[][] polygon, double lo, double hi) {
		ArrayList<double[]> p = new ArrayList<double[]>();
		for (double[] v : polygon) {
			p.add(v);
		}
		p = clip(p, lo, true);
		return clip(p, hi, false);
	}

	private static ArrayList<double[]> clip(ArrayList<double[]> p, double level, boolean keepAbove) {
		ArrayList<double[]> result = new ArrayList<double[]>();
		int n = p.size();
		for (int t = 0; t < n; t++) {
			double[] a = p.get(t);
			double[] b = p.get((t + 1) % n);
			boolean ina = keepAbove ? a[3] >= level : a[3] <= level;
			boolean inb = keepAbove ? b[3] >= level : b[3] <= level;
			if (ina) {
				result.add(a);
			}
			if (ina != inb) {
				// f is how far along a→b the value reaches level; with values 2 and 6 and level 5,
				// f = 0.75. The new vertex takes level as its value.
				double f = (level - a[3]) / (b[3] - a[3]);
				result.add(new double[] { a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]),
						a[2] + f * (b[2] - a[2]), level });
			}
		}
		return result;
	}
}
