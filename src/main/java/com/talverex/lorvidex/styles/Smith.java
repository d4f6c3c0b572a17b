/*
 * Draws a Smith chart on the CustomPolar circle. Each point's X and Y values form an impedance
 * that calcPoint maps onto the circle's centre and radii, and calcXPos and calcYPos send every
 * point through it. calcRange sets a constant range instead of scaling to the data.
 * adjustCircleRect shrinks the circle to leave room for labels, and drawGrid and drawValueLabels
 * draw the circles, the arcs and their values for the same five grid values.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;

/**
 * Smith chart: each point is a normalised impedance, its X value the resistance and its Y
 * value the reactance, drawn at its reflection coefficient (z - 1) / (z + 1) inside the unit
 * circle. The grid has the circles of constant resistance (vertical axis grid pen) and the arcs
 * of constant reactance (horizontal axis grid pen when visible, else the vertical one); the
 * points are joined in their order by the pen.
 */
public class Smith extends CustomPolar {

	private static final long serialVersionUID = 1L;

	/**
	 * Resistances and reactances of the grid circles.
	 */
	private static final double[] GRID_VALUES = { 0.2, 0.5, 1, 2, 5 };

	public Smith() {
		this(null);
	}

	public Smith(IBaseChart c) {
		super(c);
		// Order NONE keeps the points as they were added, so the joined curve follows the data
		// order rather than increasing resistance.
		vxValues.setOrder(ValueListOrder.NONE);
		getBrush().setVisible(false);
		setCloseCircle(false);
		setCircleLabels(false);
	}

	public String getDescription() {
		return Language.getString("GallerySmith");
	}

	/**
	 * Screen position of the impedance resistance + j reactance.
	 */
	public Point calcPoint(double resistance, double reactance) {
		// Reflection coefficient (z-1)/(z+1) with z = r + jx: u = (r²+x²-1)/d and v = 2x/d, where
		// d = |z+1|². For example, r=1, x=0 gives u=0 (the centre), and r=0, x=1 gives d=2, u=0,
		// v=1 (the top of the circle).
		double d = (resistance + 1) * (resistance + 1) + reactance * reactance;
		// d is zero only at r=-1, x=0, and that point is placed at u=1, the right end of the real
		// axis.
		double u = (d == 0) ? 1 : (resistance * resistance + reactance * reactance - 1) / d;
		double v = (d == 0) ? 0 : 2 * reactance / d;
		// Screen y is subtracted because it grows downward, so positive reactance lands in the
		// upper half.
		return new Point(iCircleXCenter + (int) Math.round(u * iXRadius), iCircleYCenter
				- (int) Math.round(v * iYRadius));
	}

	public int calcXPos(int index) {
		return calcPoint(vxValues.value[index], vyValues.value[index]).x;
	}

	public int calcYPos(int index) {
		return calcPoint(vxValues.value[index], vyValues.value[index]).y;
	}

	/**
	 * The circles of constant resistance are whole circles inside the chart: no range to
	 * calculate.
	 */
	public void calcRange() {
		// Set to the same values whatever the data, since the grid is drawn from GRID_VALUES.
		iMinValue = 0;
		iMaxValue = 1;
		iIncrement = 1;
	}

	/**
	 * Room for the reactance texts around the circle.
	 */
	protected void adjustCircleRect() {
		super.adjustCircleRect();
		// Only when the radius is computed; a custom X radius is left as it was set.
		if ((chart != null) && (getCustomXRadius() == 0)) {
			IGraphics3D g = chart.getGraphics3D();
			Axis a = getVertAxis();
			if (a != null) {
				g.setFont(a.getLabels().getFont());
			}
			// The margin is the width of a wide label such as "-5.0" plus 4, capped at a quarter
			// of the rect, so the circle keeps at least half its size. A 200 wide rect with a 30
			// pixel label loses 34 per side; a 100 wide rect loses 25.
			int dx = Math.min(g.textWidth("-5.0") + 4, rCircleRect.width / 4);
			int dy = Math.min(g.getFontHeight() + 4, rCircleRect.height / 4);
			rCircleRect.x += dx;
			rCircleRect.y += dy;
			rCircleRect.width = Math.max(0, rCircleRect.width - 2 * dx);
			rCircleRect.height = Math.max(0, rCircleRect.height - 2 * dy);
		}
	}

	/**
	 * Resistance circles, reactance arcs, the real axis and the outer circle.
	 */
	protected void drawGrid() {
		IGraphics3D g = chart.getGraphics3D();
		int z = zPos();
		Axis vert = getVertAxis();
		Axis horiz = getHorizAxis();
		// Without a vertical axis, the circle pen draws the resistance circles; the reactance arcs
		// use the horizontal grid pen only when it is visible.
		ChartPen rPen = (vert != null) ? vert.getGrid() : getCirclePen();
		ChartPen xPen = ((horiz != null) && horiz.getGrid().getVisible()) ? horiz.getGrid() : rPen;

		g.getBrush().setVisible(false);
		if (rPen.getVisible()) {
			g.setPen(rPen);
			g.getBrush().setVisible(false);
			for (int t = 0; t < GRID_VALUES.length; t++) {
				// Constant resistance r: centre r/(r+1) on the real axis, radius 1/(r+1).
				double r = GRID_VALUES[t];
				// For example, r=1 gives centre 0.5 and radius 0.5, a circle from the chart centre
				// to the right edge; every such circle touches u=1.
				double cu = r / (r + 1);
				double rad = 1 / (r + 1);
				g.ellipse(Rectangle.fromLTRB(iCircleXCenter + (cu - rad) * iXRadius, iCircleYCenter - rad
						* iYRadius, iCircleXCenter + (cu + rad) * iXRadius, iCircleYCenter + rad * iYRadius), z);
			}
			// Real axis across the full width, the line of zero reactance.
			g.line(new Point(iCircleXCenter - iXRadius, iCircleYCenter), new Point(iCircleXCenter + iXRadius,
					iCircleYCenter), z);
		}
		if (xPen.getVisible()) {
			g.setPen(xPen);
			for (int t = 0; t < GRID_VALUES.length; t++) {
				// Each grid value gives an inductive arc above the real axis and a capacitive arc
				// below it.
				g.polyLine(z, reactanceArc(GRID_VALUES[t]));
				g.polyLine(z, reactanceArc(-GRID_VALUES[t]));
			}
		}
		if (getCirclePen().getVisible()) {
			g.setPen(getCirclePen());
			g.getBrush().setVisible(false);
			g.ellipse(Rectangle.fromLTRB(iCircleXCenter - iXRadius, iCircleYCenter - iYRadius, iCircleXCenter
					+ iXRadius, iCircleYCenter + iYRadius), z);
		}
	}

	/**
	 * The resistance values where their circles meet the real axis, and the reactance values
	 * at the ends of their arcs, outside the circle.
	 */
	protected void drawValueLabels() {
		IGraphics3D g = chart.getGraphics3D();
		int z = zPos();
		Axis vert = getVertAxis();
		if ((vert != null) && vert.getLabels().getVisible()) {
			g.setFont(vert.getLabels().getFont());
			int h = g.getFontHeight();
			g.setTextAlign(StringAlignment.CENTER);
			for (int t = 0; t < GRID_VALUES.length; t++) {
				double v = GRID_VALUES[t];
				// resistance values where their circle meets the real axis
				Point p = calcPoint(v, 0);
				// With centred alignment, shifting left by half the width plus 2 puts the text's
				// right edge 2 pixels left of where the circle crosses the axis.
				g.textOut(p.x - (int) Math.round(g.textWidth(format(v)) * 0.5) - 2, p.y, z, format(v));
				// reactance values at the end of their arcs, outside the circle
				for (int sign = -1; sign <= 1; sign += 2) {
					Point q = calcPoint(0, sign * v);
					// Angle of the arc's end seen from the circle centre, with y flipped to
					// mathematical orientation. The text is pushed outward along this angle by
					// half the font height plus 2, and raised by h/2 to centre it vertically.
					double a = Math.atan2(iCircleYCenter - q.y, q.x - iCircleXCenter);
					int px = q.x + (int) Math.round(Math.cos(a) * (h * 0.5 + 2));
					int py = q.y - (int) Math.round(Math.sin(a) * (h * 0.5 + 2)) - h / 2;
					g.textOut(px, py, z, format(sign * v));
				}
			}
			g.setTextAlign(StringAlignment.NEAR);
		}
	}

	private static String format(double value) {
		return new java.text.DecimalFormat("0.0").format(value);
	}

	/**
	 * The arc of constant reactance x, from the outer circle (resistance 0) to the right end
	 * of the real axis (resistance infinite).
	 */
	private Point[] reactanceArc(double x) {
		// 48 segments per arc. Point t uses r = 2s/(1-s), so s=0.5 gives r=2; the last point uses
		// 1e6 instead of dividing by zero, which lands it next to the right end.
		int n = 48;
		Point[] result = new Point[n + 1];
		for (int t = 0; t <= n; t++) {
			double s = t / (double) n;
			double r = (t == n) ? 1e6 : s / (1 - s) * 2;
			result[t] = calcPoint(r, x);
		}
		return result;
	}

	/**
	 * Sample points: an impedance curve, the resistance growing while the reactance swings
	 * from capacitive to inductive.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = new SeriesRandom();
		for (int t = 0; t < numValues; t++) {
			// f runs from 0 to 1 over the points; a single point uses f=0 so there is no division
			// by zero.
			double f = (numValues <= 1) ? 0 : t / (double) (numValues - 1);
			// Resistance runs from 0.2 to about 2.8 and reactance from about -1.6 to 1.6, both
			// rounded to two decimals.
			double resistance = 0.2 + 2.5 * f * f + 0.1 * r.Random();
			double reactance = -1.5 + 3.0 * f + 0.2 * (r.Random() - 0.5);
			add(Math.round(resistance * 100) / 100.0, Math.round(reactance * 100) / 100.0);
		}
	}
}
