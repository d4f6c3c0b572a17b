/*
 * Lays out and paints series on a circular grid. At each paint doBeforeDrawValues runs calcRange
 * first, which fills iMinValue, iMaxValue and iIncrement. calcPoint, drawGrid and drawValueLabels
 * all read those three fields, so no position is right before calcRange has run. Every angle goes
 * through screenAngle, which applies iZeroAngle, iClockWise and the rotation angle, and is then
 * scaled by iXRadius and iYRadius around the circle centre. draw paints in layers: the grid, then
 * the area or line, then the pointers, and last the ring values on top.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;

/**
 * Base of the series drawn on a circular grid (Polar, Radar, Clock, WindRose, Smith): each
 * point is at an angle (from its X value, or from its index) and at a distance from the
 * centre proportional to its Y value between the minimum and maximum of the vertical axis
 * (automatic: those of the values, rounded to the ring increment).
 *
 * The series draws its own grid: rings at each increment of the values and spokes at each
 * angle increment (both with the vertical axis grid pen), the outer circle (circle pen), the
 * values of the rings (vertical axis labels font) and the texts of the spokes. Then the
 * points: the area they enclose (series brush, series colour), the line joining them (pen)
 * and their pointers.
 */
public class CustomPolar extends Circular {

	private static final long serialVersionUID = 1L;

	/**
	 * Pointer of each point, also used as the legend symbol and as the hit area in clicked; the
	 * constructor creates it, so it is never null afterwards.
	 */
	protected SeriesPointer point;

	private ChartPen pen;
	private ChartPen circlePen;
	/**
	 * Spoke spacing in degrees; zero or less falls back to 30 in spokeAngles.
	 */
	private double angleIncrement = 30;
	private boolean closeCircle = true;
	private boolean circleLabels = true;

	/**
	 * Angle 0 on the screen, in degrees counter-clockwise from 3 o'clock (90: at 12 o'clock).
	 */
	protected double iZeroAngle;
	/**
	 * True when the angles of the points grow clockwise on the screen.
	 */
	protected boolean iClockWise;

	/**
	 * Range and ring increment of the values, calculated at each paint (calcRange).
	 */
	protected transient double iMinValue;
	protected transient double iMaxValue = 1;
	protected transient double iIncrement = 1;

	public CustomPolar() {
		this(null);
	}

	public CustomPolar(IBaseChart c) {
		super(c);
		// Both pens are created here so that setChart, assign and drawGrid find them; drawGrid
		// reads circlePen directly rather than through its getter.
		point = new SeriesPointer(chart, this);
		getPen();
		getCirclePen();
		setCircled(true);
	}

	public void setChart(IBaseChart c) {
		// The fields are null until the constructor creates them, so the checks cover a call made
		// before then.
		super.setChart(c);
		if (point != null) {
			point.setChart(c);
		}
		if (pen != null) {
			pen.setChart(c);
		}
		if (circlePen != null) {
			circlePen.setChart(c);
		}
	}

	public SeriesPointer getPointer() {
		return point;
	}

	/**
	 * The line joining the points; with no colour of its own it takes the series colour.
	 */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.EMPTY);
		}
		return pen;
	}

	/**
	 * The outer circle of the grid.
	 */
	public ChartPen getCirclePen() {
		if (circlePen == null) {
			circlePen = new ChartPen(chart, Color.GRAY);
		}
		return circlePen;
	}

	/**
	 * Degrees between two spokes of the grid.
	 */
	public double getAngleIncrement() {
		return angleIncrement;
	}

	public void setAngleIncrement(double value) {
		angleIncrement = setDoubleProperty(angleIncrement, value);
	}

	/**
	 * When true the last point is joined to the first one.
	 */
	public boolean getCloseCircle() {
		return closeCircle;
	}

	public void setCloseCircle(boolean value) {
		closeCircle = setBooleanProperty(closeCircle, value);
	}

	/**
	 * When true the texts of the spokes are drawn around the circle.
	 */
	public boolean getCircleLabels() {
		return circleLabels;
	}

	public void setCircleLabels(boolean value) {
		circleLabels = setBooleanProperty(circleLabels, value);
	}

	/*-------------------------------------------------------------------------
	 * Positions
	 *-------------------------------------------------------------------------*/

	/**
	 * The angle of point valueIndex in the series' own units: its X value in degrees.
	 */
	public double getPointAngle(int valueIndex) {
		return vxValues.value[valueIndex];
	}

	/**
	 * The screen angle (degrees counter-clockwise from 3 o'clock) of an angle of the series.
	 */
	public double screenAngle(double angle) {
		// Example: with iZeroAngle 90, counter-clockwise and no rotation, series angle 0 is at 12
		// o'clock and series angle 90 at 9 o'clock; clockwise, series angle 90 is at 3 o'clock.
		return iClockWise ? iZeroAngle - angle - getRotationAngle() : iZeroAngle + angle + getRotationAngle();
	}

	/**
	 * Screen position of a point at angle (series units) with value: its distance from the
	 * centre is the value's share of the range times the radius (values below the minimum
	 * stay at the centre).
	 */
	public Point calcPoint(double angle, double value) {
		double range = iMaxValue - iMinValue;
		// A zero range puts every point at the centre, and the lower clamp keeps values under the
		// minimum at the centre; values above the maximum, possible when the axis maximum is
		// fixed, land outside the outer circle. Example: min 0, max 50 and value 25 give f = 0.5,
		// half the radius.
		double f = (range == 0) ? 0 : Math.max(0, (value - iMinValue) / range);
		double a = Math.toRadians(screenAngle(angle));
		// Screen Y grows downward, so the sine is subtracted: at screen angle 90 the point is
		// straight above the centre.
		return new Point(iCircleXCenter + (int) Math.round(Math.cos(a) * iXRadius * f), iCircleYCenter
				- (int) Math.round(Math.sin(a) * iYRadius * f));
	}

	/**
	 * calcXPos and calcYPos each run calcPoint, so one point's position takes two calls, and both
	 * depend on calcRange having run.
	 */
	public int calcXPos(int index) {
		return calcPoint(getPointAngle(index), vyValues.value[index]).x;
	}

	public int calcYPos(int index) {
		return calcPoint(getPointAngle(index), vyValues.value[index]).y;
	}

	/**
	 * The value at the centre of the circle.
	 */
	public double getMinValue() {
		return iMinValue;
	}

	/**
	 * The value at the outer circle.
	 */
	public double getMaxValue() {
		return iMaxValue;
	}

	/**
	 * The difference of value between two rings.
	 */
	public double getIncrement() {
		return iIncrement;
	}

	/**
	 * Sets the range of values and the ring increment: the vertical axis minimum and maximum
	 * when they are not automatic, else the values' own (rounded to the increment). The
	 * increment is the axis increment when set, else a round step giving about five rings.
	 */
	public void calcRange() {
		// Extremes of the non-null values; with none, min and max stay 0.
		double min = 0;
		double max = 0;
		boolean first = true;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				double v = vyValues.value[t];
				if (first) {
					min = v;
					max = v;
					first = false;
				} else {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}
		Axis a = getVertAxis();
		// Without a vertical axis both ends are automatic, which also keeps the axis getters below
		// from being called on null.
		boolean autoMin = (a == null) || a.getAutomaticMinimum();
		boolean autoMax = (a == null) || a.getAutomaticMaximum();
		if (!autoMin) {
			min = a.getMinimum();
		}
		if (!autoMax) {
			max = a.getMaximum();
		}
		// A flat or inverted range becomes one unit wide, so the range is never zero after this.
		if (max <= min) {
			max = min + 1;
		}
		double inc = (a == null) ? 0 : a.getIncrement();
		// An unset axis increment, or one that would give more than 20 rings, is replaced by a
		// round step near a fifth of the range.
		if ((inc <= 0) || ((max - min) / inc > 20)) {
			inc = niceIncrement((max - min) / 5);
		}
		// Automatic ends snap outward to multiples of the increment; the 1e-9 keeps a whole
		// quotient with rounding noise from adding an extra ring. Example: values 3 to 47 with no
		// axis increment: niceIncrement(8.8) = 10, min = floor(0.3) * 10 = 0, max = 0 + ceil(4.7)
		// * 10 = 50.
		if (autoMin) {
			min = Math.floor(min / inc) * inc;
		}
		if (autoMax) {
			max = min + Math.ceil((max - min) / inc - 1e-9) * inc;
		}
		iMinValue = min;
		iMaxValue = max;
		iIncrement = inc;
	}

	/**
	 * The round number (1, 2 or 5 times a power of ten) at or above value.
	 */
	public static double niceIncrement(double value) {
		if (value <= 0) {
			return 1;
		}
		// step is the power of ten at or below value. For 8.8 the step is 1, and 2 and 5 are both
		// below 8.8, so the result is 10. For 30 the step is 10 and the result is 50.
		double step = Math.pow(10, Math.floor(Math.log10(value)));
		if (step >= value) {
			return step;
		} else if (2 * step >= value) {
			return 2 * step;
		} else if (5 * step >= value) {
			return 5 * step;
		}
		return 10 * step;
	}

	/*-------------------------------------------------------------------------
	 * Grid
	 *-------------------------------------------------------------------------*/

	/**
	 * Angles (series units) of the spokes: every angle increment around the circle.
	 */
	protected double[] spokeAngles() {
		// n rounds 360 / inc. 30 gives 12 spokes at 0 to 330. 100 gives round(3.6) = 4 spokes at
		// 0, 100, 200 and 300, so the last gap is only 60.
		double inc = (angleIncrement <= 0) ? 30 : angleIncrement;
		int n = (int) Math.round(360.0 / inc);
		double[] result = new double[n];
		for (int t = 0; t < n; t++) {
			result[t] = t * inc;
		}
		return result;
	}

	/**
	 * Text of the spoke at angle: the angle in degrees.
	 */
	protected String spokeLabel(int spokeIndex, double angle) {
		// A null or empty result leaves that spoke without text in drawGrid.
		return formatNumber(angle) + "\u00B0";
	}

	private static String formatNumber(double value) {
		// Up to three decimals with grouping, in the default locale's symbols; 22.5 gives 22.5 and
		// 30 gives 30.
		return new java.text.DecimalFormat("#,##0.###").format(value);
	}

	private Axis labelsAxis() {
		return getVertAxis();
	}

	private boolean ringLabelsVisible() {
		Axis a = labelsAxis();
		return (a != null) && a.getLabels().getVisible();
	}

	protected boolean is3D() {
		return (chart != null) && chart.getAspect().getView3D();
	}

	protected int zPos() {
		return is3D() ? getMiddleZ() : 0;
	}

	protected void doBeforeDrawValues() {
		// calcRange runs before the base class prepares drawing, so the range is current for
		// everything painted after it.
		calcRange();
		super.doBeforeDrawValues();
	}

	/**
	 * Makes room around the circle for the texts of the spokes.
	 */
	protected void adjustCircleRect() {
		super.adjustCircleRect();
		// Only when spoke texts are shown and no custom radius is set. The margin is the widest
		// spoke text plus the gap across, and the font height plus the gap down, each capped at a
		// quarter of the rectangle so the circle keeps at least half its size. Example: width 400,
		// widest text 30 and gap 4 give dx = 34, and the width becomes 332.
		if (circleLabels && (chart != null) && (getCustomXRadius() == 0)) {
			IGraphics3D g = chart.getGraphics3D();
			g.setFont(labelsAxis().getLabels().getFont());
			int w = 0;
			double[] angles = spokeAngles();
			for (int t = 0; t < angles.length; t++) {
				w = Math.max(w, g.textWidth(spokeLabel(t, angles[t])));
			}
			int h = g.getFontHeight();
			int gap = labelGap();
			int dx = Math.min(w + gap, rCircleRect.width / 4);
			int dy = Math.min(h + gap, rCircleRect.height / 4);
			rCircleRect.x += dx;
			rCircleRect.y += dy;
			rCircleRect.width = Math.max(0, rCircleRect.width - 2 * dx);
			rCircleRect.height = Math.max(0, rCircleRect.height - 2 * dy);
		}
	}

	private int labelGap() {
		// Four units scaled by sizeToDIP; adjustCircleRect reserves the same gap that drawGrid
		// uses, so the texts fit the margin made for them.
		return chart.getGraphics3D().sizeToDIP(4.0f);
	}

	/**
	 * Draws the grid: rings, spokes, outer circle and spoke texts.
	 */
	protected void drawGrid() {
		IGraphics3D g = chart.getGraphics3D();
		int z = zPos();
		Axis axis = labelsAxis();
		ChartPen gridPen = (axis != null) ? axis.getGrid() : null;
		double range = iMaxValue - iMinValue;

		g.getBrush().setVisible(false);
		// Rings and spokes are skipped together when the grid pen is hidden, or when a zero range
		// or increment would make the ring loop endless or divide by zero.
		if ((gridPen != null) && gridPen.getVisible() && (range > 0) && (iIncrement > 0)) {
			g.setPen(gridPen);
			g.getBrush().setVisible(false);
			// Inner rings only, from min + increment to just under max, since circlePen draws the
			// outer one; the tolerance stops rounding noise from adding a ring on top of it. With
			// 0..50 step 10 the rings are at 10, 20, 30 and 40.
			for (double v = iMinValue + iIncrement; v < iMaxValue - iIncrement * 1e-6; v += iIncrement) {
				double f = (v - iMinValue) / range;
				int rx = (int) Math.round(iXRadius * f);
				int ry = (int) Math.round(iYRadius * f);
				g.ellipse(Rectangle.fromLTRB(iCircleXCenter - rx, iCircleYCenter - ry, iCircleXCenter + rx,
						iCircleYCenter + ry), z);
			}
			double[] angles = spokeAngles();
			Point c = new Point(iCircleXCenter, iCircleYCenter);
			for (int t = 0; t < angles.length; t++) {
				// Spokes run from the centre to the outer circle, with gap 0.
				g.line(c, outerPoint(angles[t], 0), z);
			}
		}

		if (circlePen.getVisible()) {
			g.setPen(circlePen);
			g.getBrush().setVisible(false);
			g.ellipse(Rectangle.fromLTRB(iCircleXCenter - iXRadius, iCircleYCenter - iYRadius, iCircleXCenter
					+ iXRadius, iCircleYCenter + iYRadius), z);
		}

		if (axis != null) {
			g.setFont(axis.getLabels().getFont());
			int h = g.getFontHeight();
			if (circleLabels) {
				double[] angles = spokeAngles();
				g.setTextAlign(StringAlignment.NEAR);
				for (int t = 0; t < angles.length; t++) {
					String st = spokeLabel(t, angles[t]);
					if ((st == null) || (st.length() == 0)) {
						continue;
					}
					int w = g.textWidth(st);
					double a = Math.toRadians(screenAngle(angles[t]));
					Point p = outerPoint(angles[t], labelGap());
					// textOut places a text by its top-left corner, so each text is shifted by a
					// share of its size that depends on its direction. At 3 o'clock (cos 1) the
					// text starts at the point and is centred on it vertically. At 9 o'clock (cos
					// -1) it ends there. At 12 o'clock (sin 1) it sits above the point and at 6
					// o'clock below it, so every text stays outside the circle.
					g.textOut(p.x - (int) Math.round(w * 0.5 * (1 - Math.cos(a))),
							p.y - (int) Math.round(h * 0.5 * (1 + Math.sin(a))), z, st);
				}
			}
		}
	}

	/**
	 * Writes the value of each ring (vertical axis labels) along the spoke at 12 o'clock, over
	 * the points.
	 */
	protected void drawValueLabels() {
		Axis axis = labelsAxis();
		// The same checks that skip hidden labels or an empty range keep the loop below finite.
		if (!ringLabelsVisible() || (iMaxValue <= iMinValue) || (iIncrement <= 0)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setFont(axis.getLabels().getFont());
		g.setTextAlign(StringAlignment.NEAR);
		// Unlike the rings, both ends are included: with 0..50 step 10 this writes 0, 10, 20, 30,
		// 40 and 50, with the 0 at the centre.
		for (double v = iMinValue; v <= iMaxValue + iIncrement * 1e-6; v += iIncrement) {
			Point p = calcPoint(spokeAngleForValues(), v);
			g.textOut(p.x + 2, p.y + 1, zPos(), axis.getLabels().labelValue(v));
		}
	}

	/**
	 * Angle (series units) of the spoke the ring values are written along: the one nearest
	 * 12 o'clock.
	 */
	protected double spokeAngleForValues() {
		// Chosen so that screenAngle of the result is always 90. Clockwise: iZeroAngle -
		// (iZeroAngle - 90 - r) - r = 90. Counter-clockwise: iZeroAngle + (90 - iZeroAngle - r) +
		// r = 90.
		return iClockWise ? iZeroAngle - 90 - getRotationAngle() : 90 - iZeroAngle - getRotationAngle();
	}

	/**
	 * The point at angle (series units) on the outer circle, moved out by gap pixels.
	 */
	protected Point outerPoint(double angle, int gap) {
		double a = Math.toRadians(screenAngle(angle));
		// The same projection as calcPoint at full radius, with gap added to both radii.
		return new Point(iCircleXCenter + (int) Math.round(Math.cos(a) * (iXRadius + gap)), iCircleYCenter
				- (int) Math.round(Math.sin(a) * (iYRadius + gap)));
	}

	/*-------------------------------------------------------------------------
	 * Points
	 *-------------------------------------------------------------------------*/

	/**
	 * Draws the grid, then the area enclosed by the points, the line joining them, their
	 * pointers and the values of the grid.
	 */
	protected void draw() {
		// A circle with no size has nothing to draw into, so the grid, points and labels are all
		// skipped.
		if ((iXRadius <= 0) || (iYRadius <= 0)) {
			return;
		}
		drawGrid();

		IGraphics3D g = chart.getGraphics3D();
		int z = zPos();
		java.util.ArrayList<Point> list = new java.util.ArrayList<Point>();
		// Null points are left out, so the area and line join the non-null points on either side
		// of them.
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				list.add(new Point(calcXPos(t), calcYPos(t)));
			}
		}
		Point[] p = list.toArray(new Point[list.size()]);

		if (p.length > 1) {
			preparePen(g);
			// The filled polygon needs closeCircle and at least three points, and its fill is the
			// series brush recoloured to the series colour. Otherwise the line is drawn when its
			// pen is visible, and it is closed back to the first point under the same conditions.
			if (closeCircle && (p.length > 2) && getBrush().getVisible()) {
				g.setBrush(getBrush());
				g.getBrush().setColor(getColor());
				g.polygon(z, p);
			} else if (getPen().getVisible()) {
				if (closeCircle && (p.length > 2)) {
					Point[] closed = new Point[p.length + 1];
					System.arraycopy(p, 0, closed, 0, p.length);
					closed[p.length] = p[0];
					p = closed;
				}
				g.polyLine(z, p);
			}
		}

		// Pointers go over the area and line; drawValueLabels comes last so the ring values stay
		// readable over everything.
		if (point.getVisible()) {
			for (int t = 0; t < getCount(); t++) {
				if (!isNull(t)) {
					drawPointer(t, calcXPos(t), calcYPos(t));
				}
			}
		}
		drawValueLabels();
	}

	/**
	 * Sets g's pen to the line pen, in the series colour when the pen has none.
	 */
	protected void preparePen(IGraphics3D g) {
		g.setPen(getPen());
		// An empty pen colour means the series colour is used.
		if (getPen().getColor().isEmpty()) {
			g.getPen().setColor(getColor());
		}
	}

	protected void drawPointer(int valueIndex, int x, int y) {
		IGraphics3D g = chart.getGraphics3D();
		// In 3D the 2D position is projected at the series depth before the pointer is drawn.
		if (is3D()) {
			Point p = g.calc3DPoint(x, y, zPos());
			x = p.x;
			y = p.y;
		}
		Color c = getValueColor(valueIndex);
		point.prepareCanvas(g, c);
		point.draw(g, false, x, y, point.getHorizSize(), point.getVertSize(), c, point.getStyle());
	}

	/**
	 * Index of the point whose pointer is at x,y, or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart == null) || (iXRadius <= 0)) {
			return -1;
		}
		if (is3D()) {
			// Reverses the projection made in drawPointer, so the test below compares 2D
			// positions.
			Point p = chart.getGraphics3D().calculate2DPosition(x, y, zPos());
			x = p.x;
			y = p.y;
		}
		// At least 3 pixels each way, so tiny pointers stay clickable. The search runs from the
		// last index, so where pointers overlap the one drawn on top is returned.
		int h = Math.max(3, point.getHorizSize());
		int v = Math.max(3, point.getVertSize());
		for (int t = getCount() - 1; t >= 0; t--) {
			if (!isNull(t) && (Math.abs(calcXPos(t) - x) <= h) && (Math.abs(calcYPos(t) - y) <= v)) {
				return t;
			}
		}
		return -1;
	}

	/**
	 * The legend symbol is the pointer.
	 */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		if (point.getVisible()) {
			// Index -1 stands for the whole series and takes the series colour; the pointer is
			// shrunk to half the rectangle, never below 1.
			Color c = (valueIndex == -1) ? getColor() : getValueColor(valueIndex);
			Point center = rect.center();
			int h = Math.max(1, Math.min(point.getHorizSize(), rect.width / 2));
			int v = Math.max(1, Math.min(point.getVertSize(), rect.height / 2));
			point.prepareCanvas(g, c);
			point.draw(g, false, center.x, center.y, h, v, c, point.getStyle());
		} else {
			super.drawLegendShape(g, valueIndex, rect);
		}
	}

	protected int numSampleValues() {
		return 8;
	}

	public void assign(Series source) {
		// The polar settings are copied only from another polar series; super.assign runs in every
		// case.
		if (source instanceof CustomPolar) {
			CustomPolar p = (CustomPolar) source;
			point.assign(p.point);
			getPen().assign(p.getPen());
			getCirclePen().assign(p.getCirclePen());
			angleIncrement = p.angleIncrement;
			closeCircle = p.closeCircle;
			circleLabels = p.circleLabels;
			setCircled(p.getCircled());
			setRotationAngle(p.getRotationAngle());
		}
		super.assign(source);
	}
}
