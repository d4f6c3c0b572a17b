/*
 * Draws one slice per point, with angles that calcAngles recomputes before each paint (from
 * doBeforeDrawValues) into iStartAngles and iEndAngles. The explode offsets, slice drawing, mark
 * placement and hit test all read those arrays, so they need calcAngles to have run for the
 * current point count. adjustCircleRect shrinks the circle rectangle to leave room for the marks
 * and the exploded slices, and reCalcCircleRect flattens the radius in 3D. The explode amount of
 * each slice combines its own entry in explodedSlice with explodeBiggest.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.EdgeStyle;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Pie series: one slice per point, its angle proportional to the absolute value of the point.
 * The slices go counter-clockwise from 3 o'clock, turned by the rotation angle. A slice can be
 * moved out of the pie ("exploded") by a percent of the radius, each one on its own or the
 * biggest one with setExplodeBiggest.
 */
public class Pie extends Circular {

	private static final long serialVersionUID = 1L;

	/**
	 * Sample slices take these labels in turn; the index wraps modulo 10.
	 */
	private static final String[] SAMPLE_LABELS = { "Cars", "Phones", "Tables", "Monitors", "Lamps",
			"Keyboards", "Bikes", "Chairs", "Sofas", "Clocks" };

	/**
	 * Percent of the radius the hole of the pie takes (0: no hole; Donut sets it).
	 */
	protected int iDonutPercent;

	private ChartPen pen;
	private int explodeBiggest;
	/**
	 * Own explode percent of each slice, by index. The list grows only when a value is set, and
	 * indexes past its end read as 0.
	 */
	private ArrayList<Integer> explodedSlice = new ArrayList<Integer>();
	private boolean darkPen;

	/**
	 * Start and end angle of each slice, in degrees, as calculated for the last paint.
	 */
	protected transient double[] iStartAngles = new double[0];
	protected transient double[] iEndAngles = new double[0];

	public Pie() {
		this(null);
	}

	public Pie(IBaseChart c) {
		super(c);
		bColorEach = true;
		// Calling getPen creates the lazily built slice pen, so it exists from the start.
		getPen();
		marks.setVisible(true);
		marks.getArrow().setColor(Color.BLACK);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryPie");
	}

	/**
	 * The pen around each slice.
	 */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	/**
	 * When true the pen of each slice is its own colour, darkened.
	 */
	public boolean getDarkPen() {
		return darkPen;
	}

	public void setDarkPen(boolean value) {
		darkPen = setBooleanProperty(darkPen, value);
	}

	/*-------------------------------------------------------------------------
	 * Exploded slices
	 *-------------------------------------------------------------------------*/

	/**
	 * Percent of the radius the biggest slice is moved out of the pie (0: none).
	 */
	public int getExplodeBiggest() {
		return explodeBiggest;
	}

	public void setExplodeBiggest(int value) {
		// Negative values are stored as 0.
		explodeBiggest = setIntegerProperty(explodeBiggest, Math.max(0, value));
	}

	/**
	 * Percent of the radius slice index is moved out of the pie by itself.
	 */
	public int getExplodedSlice(int index) {
		return ((index >= 0) && (index < explodedSlice.size())) ? explodedSlice.get(index) : 0;
	}

	public void setExplodedSlice(int index, int value) {
		// A negative index or an unchanged value returns early, so nothing is invalidated.
		if ((index < 0) || (getExplodedSlice(index) == value)) {
			return;
		}
		// The list is padded with zeros so that index becomes a valid position.
		while (explodedSlice.size() <= index) {
			explodedSlice.add(0);
		}
		explodedSlice.set(index, Math.max(0, value));
		invalidate();
	}

	/**
	 * Index of the slice with the biggest absolute value, or -1 when there are no points.
	 */
	public int biggestIndex() {
		int result = -1;
		double max = 0;
		for (int t = 0; t < getCount(); t++) {
			double v = Math.abs(mandatory.value[t]);
			// The first non-null point is taken whatever its size, and a tie keeps the earlier
			// index because the test is strictly greater. Example: values 5, -9, 9 give index 1.
			if (!isNull(t) && ((result == -1) || (v > max))) {
				max = v;
				result = t;
			}
		}
		return result;
	}

	/**
	 * How much slice index is moved out, in percent of the radius: its own explode, or the
	 * explode of the biggest slice when it is the biggest, whichever is larger.
	 */
	public int getExplode(int index) {
		int result = getExplodedSlice(index);
		// biggestIndex rescans every point on each call.
		if ((explodeBiggest > 0) && (index == biggestIndex())) {
			result = Math.max(result, explodeBiggest);
		}
		return result;
	}

	private int maxExplode() {
		int result = 0;
		for (int t = 0; t < getCount(); t++) {
			result = Math.max(result, getExplode(t));
		}
		return result;
	}

	/**
	 * Screen offset (x right, y down) of slice index from the centre, from its explode percent
	 * and middle angle.
	 */
	public Point calcExplodedOffset(int index) {
		int e = getExplode(index);
		// Returns no offset when the slice has no explode or its angles have not been calculated
		// yet.
		if ((e == 0) || (index >= iStartAngles.length)) {
			return new Point(0, 0);
		}
		// Example: a slice from 0° to 90° has its middle at 45°; with iXRadius = iYRadius = 100
		// and e = 10 this gives (7, -7), up and to the right on screen, because screen y grows
		// downward.
		double mid = Math.toRadians((iStartAngles[index] + iEndAngles[index]) * 0.5);
		return new Point((int) Math.round(Math.cos(mid) * iXRadius * e * 0.01),
				(int) -Math.round(Math.sin(mid) * iYRadius * e * 0.01));
	}

	/*-------------------------------------------------------------------------
	 * Angles
	 *-------------------------------------------------------------------------*/

	/**
	 * Calculates the start and end angle (degrees, counter-clockwise from 3 o'clock plus the
	 * rotation angle) of every slice: each slice takes 360 times its share of the total of the
	 * absolute values. Null points take no angle.
	 */
	public void calcAngles() {
		int n = getCount();
		iStartAngles = new double[n];
		iEndAngles = new double[n];
		double total = 0;
		for (int t = 0; t < n; t++) {
			if (!isNull(t)) {
				total += Math.abs(mandatory.value[t]);
			}
		}
		// The first slice starts at the rotation angle, and each later slice starts where the
		// previous one ended.
		double angle = getRotationAngle();
		for (int t = 0; t < n; t++) {
			iStartAngles[t] = angle;
			// When the total is zero or the point is null, the start and end are equal, and the
			// drawing, marks and hit test then skip the slice. Example: values 1 and 3 with
			// rotation 0 give slices 0–90 and 90–360.
			if ((total != 0) && !isNull(t)) {
				angle += 360.0 * Math.abs(mandatory.value[t]) / total;
			}
			iEndAngles[t] = angle;
		}
	}

	/**
	 * Start angle of slice index in degrees (as calculated by calcAngles).
	 */
	public double getStartAngle(int index) {
		// The arrays are sized at the last calcAngles, so an index at or past that count throws.
		return iStartAngles[index];
	}

	public double getEndAngle(int index) {
		return iEndAngles[index];
	}

	/*-------------------------------------------------------------------------
	 * Drawing
	 *-------------------------------------------------------------------------*/

	protected int numSampleValues() {
		return 8;
	}

	/**
	 * Sample slices: random values between 100 and 1000 with product names as labels.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = new SeriesRandom();
		for (int t = 0; t < numValues; t++) {
			// The values are whole numbers from 100 to 1000.
			add(100 + Math.round(900 * r.Random()), SAMPLE_LABELS[t % SAMPLE_LABELS.length], Color.EMPTY);
		}
	}

	protected void doBeforeDrawValues() {
		// Refreshes the angles before each paint so the drawing, mark and click code see the
		// current points.
		calcAngles();
		super.doBeforeDrawValues();
	}

	/**
	 * Makes room in the circle rectangle for the marks around the pie (their size plus the
	 * arrow length) and for the exploded slices.
	 */
	protected void adjustCircleRect() {
		super.adjustCircleRect();
		// Room for marks is made only when no custom radius is set, the marks are visible and
		// there are points.
		if ((getCustomXRadius() == 0) && (chart != null) && marks.getVisible() && (getCount() > 0)) {
			IGraphics3D g = chart.getGraphics3D();
			g.setFont(marks.getFont());
			int w = 0;
			int h = 0;
			for (int t = 0; t < getCount(); t++) {
				String st = getMarkText(t);
				if ((st != null) && (st.length() > 0)) {
					// The width +6 and the line-count height +2 are the same sizes drawMarks gives
					// each mark box.
					w = Math.max(w, marks.textWidth(t) + 6);
					// The separator is matched literally, and the limit of -1 keeps trailing empty
					// lines in the count.
					int lines = st.split(java.util.regex.Pattern.quote(Language.lineSeparator), -1).length;
					h = Math.max(h, lines * g.getFontHeight() + 2);
				}
			}
			int len = markArrowLength();
			// Each side loses the largest mark size plus the arrow length.
			shrink(w + len, h + len);
		}
		int e = maxExplode();
		if (e > 0) {
			// Shrinking each half by e/(100+e) lets the exploded slice reach exactly the old edge.
			// Example: width 200 and e = 25 take 20 off each side, so the radius becomes 80, and
			// 80 * 1.25 = 100.
			shrink((int) Math.round(rCircleRect.width * 0.5 * e / (100.0 + e)),
					(int) Math.round(rCircleRect.height * 0.5 * e / (100.0 + e)));
		}
	}

	/**
	 * In 3D the pie is seen from above at a slant: its vertical radius is flattened.
	 */
	public void reCalcCircleRect() {
		super.reCalcCircleRect();
		if (is3D()) {
			// The vertical radius is scaled to 60% in 3D, but never below 1.
			iYRadius = Math.max(1, (int) Math.round(iYRadius * 0.6));
		}
	}

	/**
	 * Thickness of the pie in 3D: the depth of the series, at most a quarter of the radius.
	 */
	protected int pieDepth() {
		// The depth is never negative and never more than a quarter of the horizontal radius.
		return is3D() ? Math.max(0, Math.min(getEndZ() - getStartZ(), iXRadius / 4)) : 0;
	}

	private void shrink(int dx, int dy) {
		// Each cut is capped at a third of the size, so at least a third of the width and height
		// always remains.
		dx = Math.min(dx, rCircleRect.width / 3);
		dy = Math.min(dy, rCircleRect.height / 3);
		rCircleRect.x += dx;
		rCircleRect.y += dy;
		rCircleRect.width = Math.max(0, rCircleRect.width - 2 * dx);
		rCircleRect.height = Math.max(0, rCircleRect.height - 2 * dy);
	}

	private boolean is3D() {
		return (chart != null) && chart.getAspect().getView3D();
	}

	private int markArrowLength() {
		// The arrow is the callout length, but at least 8 device-independent pixels.
		return Math.max(marks.getCallout().getLength(), chart.getGraphics3D().sizeToDIP(8.0f));
	}

	/**
	 * Draws the slices; in 3D the slices at the back (upper half) first.
	 */
	protected void draw() {
		int n = getCount();
		if ((n == 0) || (iXRadius <= 0) || (iYRadius <= 0)) {
			return;
		}
		Integer[] order = new Integer[n];
		for (int t = 0; t < n; t++) {
			order[t] = t;
		}
		if (is3D()) {
			// Slices whose middle has a larger sine, the upper half, are the back of a 3D pie, so
			// they sort first and are drawn before the front ones.
			java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					return Double.compare(midSin(b), midSin(a));
				}
			});
		}
		for (int t = 0; t < n; t++) {
			// Only the slice drawn last gets true.
			drawSlice(order[t], t == n - 1);
		}
	}

	private double midSin(int index) {
		return Math.sin(Math.toRadians((iStartAngles[index] + iEndAngles[index]) * 0.5));
	}

	/**
	 * Draws slice valueIndex (nothing for null points and zero values).
	 */
	protected void drawSlice(int valueIndex, boolean last) {
		// Null points and zero-angle slices draw nothing.
		if (isNull(valueIndex) || (iEndAngles[valueIndex] == iStartAngles[valueIndex])) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		Color c = getValueColor(valueIndex);
		g.setBrush(getBrush());
		g.getBrush().setColor(c);
		g.getBrush().setVisible(true);
		g.setPen(getPen());
		if (darkPen) {
			// A copy of the colour is darkened, so the slice's own colour is left as it is.
			Color dark = new Color(c);
			dark.applyDark(Graphics3D.DARKCOLORQUANTITY);
			g.getPen().setColor(dark);
		}
		Point offset = calcExplodedOffset(valueIndex);
		g.pie(iCircleXCenter, iCircleYCenter, offset.x, -offset.y, iXRadius, iYRadius, 0, pieDepth(),
				Math.toRadians(iStartAngles[valueIndex]), Math.toRadians(iEndAngles[valueIndex]), true,
				true, iDonutPercent, 0, EdgeStyle.NONE, last);
	}

	/**
	 * Places each mark outside its slice, in the direction of the middle of the slice, with
	 * an arrow from the slice edge.
	 */
	protected void drawMarks() {
		int n = getCount();
		// Marks need angles calculated for the current number of points.
		if ((n == 0) || (iXRadius <= 0) || (iStartAngles.length != n)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setFont(marks.getFont());
		// The marks are placed at the pie's depth.
		marks.zPosition = pieDepth();
		int len = markArrowLength();
		// drawEvery is raised to at least 1, which avoids a modulo by zero.
		int every = Math.max(1, marks.getDrawEvery());
		for (int t = 0; t < n; t++) {
			if ((t % every != 0) || isNull(t) || (iEndAngles[t] == iStartAngles[t])) {
				continue;
			}
			String st = getMarkText(t);
			if ((st == null) || (st.length() == 0)) {
				continue;
			}
			SeriesMarksPosition p = new SeriesMarksPosition();
			int lines = st.split(java.util.regex.Pattern.quote(Language.lineSeparator), -1).length;
			p.width = marks.textWidth(t) + 6;
			p.height = lines * g.getFontHeight() + 2;
			double mid = Math.toRadians((iStartAngles[t] + iEndAngles[t]) * 0.5);
			double cos = Math.cos(mid);
			double sin = Math.sin(mid);
			Point o = calcExplodedOffset(t);
			int cx = iCircleXCenter + o.x;
			int cy = iCircleYCenter + o.y;
			// The arrow runs outward from the slice edge along its middle angle; y is subtracted
			// because screen y grows downward.
			p.arrowFrom = new Point(cx + (int) Math.round(cos * iXRadius), cy - (int) Math.round(sin * iYRadius));
			p.arrowTo = new Point(cx + (int) Math.round(cos * (iXRadius + len)), cy
					- (int) Math.round(sin * (iYRadius + len)));
			// The box hangs off the arrow tip on the outward side. At cos = 1 (3 o'clock) its left
			// edge is at the tip; at cos = -1 it is shifted a full width left. At sin = 1 (top) it
			// is shifted a full height up; at sin = -1 it sits below the tip.
			p.leftTop = new Point(p.arrowTo.x - (int) Math.round(p.width * 0.5 * (1 - cos)), p.arrowTo.y
					- (int) Math.round(p.height * 0.5 * (1 + sin)));
			// antiOverlap may move the box before it is drawn.
			marks.antiOverlap(0, t, p);
			drawMark(t, st, p);
		}
	}

	/*-------------------------------------------------------------------------
	 * Mouse
	 *-------------------------------------------------------------------------*/

	/**
	 * Index of the slice under x,y (taking the explode of each slice and the hole of a donut
	 * into account), or -1.
	 */
	public int clicked(int x, int y) {
		if ((chart == null) || (iXRadius <= 0) || (iYRadius <= 0) || (iStartAngles.length != getCount())) {
			return -1;
		}
		if (is3D()) {
			// In 3D, the mouse position is mapped back to the plane at the pie's depth before
			// testing.
			Point p = chart.getGraphics3D().calculate2DPosition(x, y, pieDepth());
			x = p.x;
			y = p.y;
		}
		for (int t = 0; t < getCount(); t++) {
			if (isNull(t) || (iEndAngles[t] == iStartAngles[t])) {
				continue;
			}
			Point o = calcExplodedOffset(t);
			// The offsets are scaled by each radius so the ellipse becomes a unit circle, and y is
			// flipped so angles run counter-clockwise, as in calcAngles.
			double dx = (x - (iCircleXCenter + o.x)) / (double) iXRadius;
			double dy = ((iCircleYCenter + o.y) - y) / (double) iYRadius;
			double d = dx * dx + dy * dy;
			double hole = iDonutPercent * 0.01;
			// Points outside the ellipse or inside the donut hole (iDonutPercent of the radius)
			// miss this slice.
			if ((d > 1) || (d < hole * hole)) {
				continue;
			}
			double angle = Math.toDegrees(Math.atan2(dy, dx));
			double start = iStartAngles[t];
			// The angle is wrapped relative to the slice start. Example: a slice from 350° to 380°
			// and a click at 10° give (10 - 350) % 360 = -340, then 20, which is below 30, so the
			// slice is hit.
			double rel = (angle - start) % 360;
			if (rel < 0) {
				rel += 360;
			}
			if (rel < (iEndAngles[t] - start)) {
				return t;
			}
		}
		return -1;
	}

	public void assign(Series source) {
		if (source instanceof Pie) {
			Pie p = (Pie) source;
			explodeBiggest = p.explodeBiggest;
			// The list is copied, so the two series do not share explode settings.
			explodedSlice = new ArrayList<Integer>(p.explodedSlice);
			iDonutPercent = p.iDonutPercent;
			darkPen = p.darkPen;
			getPen().assign(p.getPen());
			setCircled(p.getCircled());
			setRotationAngle(p.getRotationAngle());
		}
		super.assign(source);
	}

	protected Object readResolve() {
		// The transient angle arrays are reset to empty so the length checks treat them as not yet
		// calculated until the next paint.
		iStartAngles = new double[0];
		iEndAngles = new double[0];
		return super.readResolve();
	}
}
