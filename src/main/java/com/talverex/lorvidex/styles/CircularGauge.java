/*
 * Draws a round dial gauge in the circle that Circular places. doBeforeDrawValues sizes the parts
 * from the space available, and the superclass then places the circle (this adjustCircleRect
 * leaves space for outside labels). draw calls setValues to find the dial rectangle, centre, range
 * and start angle, then paints frame, face, colour bands, axis, hand and centre cap in that order,
 * so later parts cover earlier ones. Every value becomes an angle through calcValue and a pixel
 * through calcPoint, so the bands, ticks, labels and hand share one angle scale.
 */
package com.talverex.lorvidex.styles;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;

/**
 * Round dial gauge: a frame, a face, the red and green range bands, an axis (ticks, minor
 * ticks and labels from the minimum to the maximum around totalAngle degrees, clockwise) and
 * a hand pointing at the value, with a centre cap over it.
 *
 * Angles: a gauge angle a (degrees) is the point centre + (rx cos a, ry sin a) on screen (y
 * down): 0 at 3 o'clock, growing clockwise. The minimum lies at iStartAngle - 90, the
 * gap of the scale is centred at the bottom.
 */
public class CircularGauge extends CustomGauge {

	private static final long serialVersionUID = 1L;

	protected double totalAngle = 270;
	/**
	 * Set by setValues to 360 - totalAngle / 2 plus the rotation, so the default 270 degrees gives
	 * 225 and puts the minimum at 135 degrees (lower left) and the maximum at 45 degrees (lower
	 * right).
	 */
	protected double iStartAngle;
	/**
	 * maximum - minimum; 0 when the maximum is infinite or NaN, which stops the axis from drawing
	 * and points the hand at the minimum.
	 */
	protected double iRange;
	protected Rectangle iNewRectangle = new Rectangle();
	protected Point iCenter = new Point();
	protected List<PointDouble> iPoints = new ArrayList<PointDouble>();

	private Axis axis;
	private GaugeSeriesPointer hand;
	private GaugeSeriesPointer center;
	private GaugeSeriesPointer ticks;
	private GaugeSeriesPointer minorTicks;
	private GaugeColorLine redLine;
	private GaugeColorLine greenLine;
	private GaugeFrame frame;
	private ChartBrush faceBrush;

	private int handDistance = 85;
	private boolean labelsInside = true;
	private boolean rotateLabels;
	private int minorTickDistance;
	private double redLineStartValue = 80;
	private double redLineEndValue = 100;
	private double greenLineStartValue = 50;
	private double greenLineEndValue = 80;

	public CircularGauge() {
		this(null);
	}

	public CircularGauge(IBaseChart c) {
		super(c);
		axis = new Axis(c);
		axis.setMinorTickCount(4);
		hand = new GaugeSeriesPointer(c, this);
		hand.getPen().setVisible(false);
		center = new GaugeSeriesPointer(c, this);
		center.getPen().setVisible(false);
		ticks = new GaugeSeriesPointer(c, this);
		ticks.setHorizSize(5);
		minorTicks = new GaugeSeriesPointer(c, this);
		redLine = new GaugeColorLine(c, this, Color.fromArgb(220, 40, 40));
		greenLine = new GaugeColorLine(c, this, Color.fromArgb(40, 170, 60));
		frame = new GaugeFrame(c);
		faceBrush = new ChartBrush(c);
		setCircled(true);
		setGaugeColorPalette(DefaultPalette);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (axis != null) {
			axis.setChart(c);
			hand.setChart(c);
			center.setChart(c);
			ticks.setChart(c);
			minorTicks.setChart(c);
			redLine.setChart(c);
			greenLine.setChart(c);
			frame.setChart(c);
			faceBrush.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryCircularGauge");
	}

	/**
	 * Palette: face, frame, hand, centre, ticks and labels.
	 */
	protected void applyGaugeColorPalette(Color[] palette) {
		super.applyGaugeColorPalette(palette);
		// The parts are still null when this runs before this constructor has made them; their
		// colours are set when the constructor calls setGaugeColorPalette again.
		if (axis == null) {
			return;
		}
		Color face = paletteColor(palette, 0);
		// The face gradient runs from a colour 40 brighter than the palette colour down to the
		// palette colour itself.
		Color bright = new Color(face);
		bright.applyBright(40);
		faceBrush.setColor(face);
		faceBrush.getGradient().setVisible(true);
		faceBrush.getGradient().setDirection(GradientDirection.VERTICAL);
		faceBrush.getGradient().setStartColor(bright);
		faceBrush.getGradient().setEndColor(face);

		Color frameColor = paletteColor(palette, 1);
		Color frameBright = new Color(frameColor);
		frameBright.applyBright(90);
		frame.getBrush().setColor(frameColor);
		frame.getBrush().getGradient().setVisible(true);
		frame.getBrush().getGradient().setDirection(GradientDirection.FORWARDDIAGONAL);
		frame.getBrush().getGradient().setStartColor(frameBright);
		frame.getBrush().getGradient().setEndColor(frameColor);

		hand.setColor(paletteColor(palette, 2));
		center.setColor(paletteColor(palette, 3));
		Color tickColor = paletteColor(palette, 4);
		ticks.setColor(tickColor);
		ticks.getPen().setColor(tickColor);
		minorTicks.setColor(tickColor);
		minorTicks.getPen().setColor(tickColor);
		axis.getLabels().getFont().setColor(tickColor);
	}

	/*-------------------------------------------------------------------------
	 * Parts and properties
	 *-------------------------------------------------------------------------*/

	/**
	 * The scale: increment (0 = automatic), minor tick count, labels font and visibility,
	 * title.
	 */
	public Axis getAxis() {
		return axis;
	}

	/**
	 * The hand: horizontal size is its width in pixels, brush its fill.
	 */
	public GaugeSeriesPointer getHand() {
		return hand;
	}

	/**
	 * The cap over the hand's pivot: sizes are its radii in pixels.
	 */
	public GaugeSeriesPointer getCenter() {
		return center;
	}

	/**
	 * The major ticks: vertical size is their length in pixels, horizontal size their width
	 * in tenths of a degree.
	 */
	public GaugeSeriesPointer getTicks() {
		return ticks;
	}

	/**
	 * The minor ticks: vertical size is their length in pixels.
	 */
	public GaugeSeriesPointer getMinorTicks() {
		return minorTicks;
	}

	public GaugeColorLine getRedLine() {
		return redLine;
	}

	public GaugeColorLine getGreenLine() {
		return greenLine;
	}

	public GaugeFrame getFrame() {
		return frame;
	}

	/**
	 * The brush the dial face is filled with.
	 */
	public ChartBrush getFaceBrush() {
		return faceBrush;
	}

	/**
	 * Degrees the scale spans, clockwise, centred on the top of the dial.
	 */
	public double getTotalAngle() {
		return totalAngle;
	}

	public void setTotalAngle(double value) {
		totalAngle = setDoubleProperty(totalAngle, value);
	}

	/**
	 * Hand length in percent of the dial radius.
	 */
	public int getHandDistance() {
		return handDistance;
	}

	public void setHandDistance(int value) {
		handDistance = setIntegerProperty(handDistance, value);
	}

	public boolean getLabelsInside() {
		return labelsInside;
	}

	public void setLabelsInside(boolean value) {
		labelsInside = setBooleanProperty(labelsInside, value);
	}

	/**
	 * When true the labels are turned along the dial.
	 */
	public boolean getRotateLabels() {
		return rotateLabels;
	}

	public void setRotateLabels(boolean value) {
		rotateLabels = setBooleanProperty(rotateLabels, value);
	}

	/**
	 * Pixels the minor ticks stand off the dial edge.
	 */
	public int getMinorTickDistance() {
		return minorTickDistance;
	}

	public void setMinorTickDistance(int value) {
		minorTickDistance = setIntegerProperty(minorTickDistance, value);
	}

	public double getRedLineStartValue() {
		return redLineStartValue;
	}

	public void setRedLineStartValue(double value) {
		redLineStartValue = setDoubleProperty(redLineStartValue, value);
	}

	public double getRedLineEndValue() {
		return redLineEndValue;
	}

	public void setRedLineEndValue(double value) {
		redLineEndValue = setDoubleProperty(redLineEndValue, value);
	}

	public double getGreenLineStartValue() {
		return greenLineStartValue;
	}

	public void setGreenLineStartValue(double value) {
		greenLineStartValue = setDoubleProperty(greenLineStartValue, value);
	}

	public double getGreenLineEndValue() {
		return greenLineEndValue;
	}

	public void setGreenLineEndValue(double value) {
		greenLineEndValue = setDoubleProperty(greenLineEndValue, value);
	}

	/*-------------------------------------------------------------------------
	 * Geometry
	 *-------------------------------------------------------------------------*/

	/**
	 * The sweep of the scale arc for Graphics3D.arc (clockwise positive).
	 */
	public double calcSweepAngle() {
		return totalAngle;
	}

	/**
	 * The gauge angle (degrees) of value, kept inside the scale: the minimum at
	 * iStartAngle - 90, the maximum totalAngle further.
	 */
	public double calcValue(double value) {
		if (iRange == 0) {
			return iStartAngle - 90;
		}
		// Out-of-range values are clamped first, so with 0..100 and 270 degrees, 120 maps to 405
		// (the maximum) and 50 maps to 270 (straight up).
		double v = Math.max(minimum, Math.min(minimum + iRange, value));
		return (iStartAngle - 90) + ((v - minimum) * totalAngle / iRange);
	}

	/**
	 * The point at angle (radians, gauge convention) on the ellipse of radii xRadius,
	 * yRadius around c.
	 */
	public Point calcPoint(double angle, Point c, double xRadius, double yRadius) {
		// The point uses screen y-down coordinates, so positive angles turn clockwise.
		return new Point((int) Math.round(c.x + xRadius * Math.cos(angle)),
				(int) Math.round(c.y + yRadius * Math.sin(angle)));
	}

	/**
	 * The angle (radians) an arc of the given length spans at the distance of p from the
	 * centre.
	 */
	public double calcAngleFromLength(Point p, double length) {
		double r = Math.hypot(p.x - iCenter.x, p.y - iCenter.y);
		// Arc length divided by radius gives radians; a point at the centre yields 0 instead of a
		// division by zero.
		return (r == 0) ? 0 : length / r;
	}

	/**
	 * Sets the dial rectangle (inside the frame), the centre, range, start angle and the
	 * part sizes from the circle placed for this paint.
	 */
	protected void setValues() {
		iNewRectangle = rCircleRect.copy();
		if (frame.getVisible()) {
			// The frame width is a percent of the shorter radius: with a radius of 150 and a width
			// of 10, the face is inset by 15 pixels on each side.
			int fw = (int) Math.round(Math.min(iXRadius, iYRadius) * frame.getWidth() * 0.01);
			iNewRectangle.inflate(-fw, -fw);
		}
		iCenter = new Point(iNewRectangle.x + iNewRectangle.width / 2,
				iNewRectangle.y + iNewRectangle.height / 2);
		iRange = (Double.isInfinite(maximum) || Double.isNaN(maximum)) ? 0 : maximum - minimum;
		iStartAngle = 360 - (totalAngle / 2) + getRotationAngle();
	}

	/**
	 * Before the circle is placed, the part sizes are set from the room there is (half the
	 * shorter side of the chart rectangle or custom bounds), so that the circle can leave room
	 * for them.
	 */
	protected void doBeforeDrawValues() {
		Rectangle bounds = getCustomBounds().isEmpty() ? chart.getChartRect() : getCustomBounds();
		// Half the shorter side; with r = 200 the cap gets 20, the hand 14, the ticks 12 and the
		// minor ticks 6 pixels.
		int r = Math.min(bounds.width, bounds.height) / 2;
		center.setHorizSize(Math.max(3, r / 10));
		center.setVertSize(Math.max(3, r / 10));
		hand.setHorizSize(Math.max(3, r / 14));
		ticks.setVertSize(Math.max(3, r / 16));
		minorTicks.setVertSize(Math.max(2, r / 30));
		redLine.setVertSize(Math.max(2, r / 14));
		greenLine.setVertSize(Math.max(2, r / 14));
		axis.getTicks().setLength(ticks.getVertSize());
		axis.getMinorTicks().setLength(minorTicks.getVertSize());
		// Called last because the superclass places the circle and calls adjustCircleRect, which
		// needs these sizes already set.
		super.doBeforeDrawValues();
	}

	/**
	 * With the labels outside the dial, the circle leaves room at its sides for the widest
	 * label (subclasses leave room for the ticks and the label height).
	 */
	protected void adjustCircleRect() {
		if (!labelsInside && axis.getVisible() && axis.getLabels().getVisible()) {
			Graphics3D g = (Graphics3D) chart.getGraphics3D();
			g.setFont(axis.getLabels().getFont());
			// Double.toString is as wide as the formatted labels or wider ("100.0").
			int w = Math.max(g.textWidth(Double.toString(minimum)), g.textWidth(Double.toString(maximum)));
			// Shrinks the rectangle by w on both the left and the right before the custom radii
			// and squaring are applied.
			rCircleRect.inflate(-w, 0);
		}
		super.adjustCircleRect();
	}

	/**
	 * The scale step: the axis increment, or a round step giving about ten steps.
	 */
	protected double calcStep() {
		if (axis.getIncrement() > 0) {
			return axis.getIncrement();
		}
		if (iRange <= 0) {
			return 0;
		}
		double raw = iRange / 10;
		// Rounds a tenth of the range up to 1, 2, 5 or 10 times a power of ten: a range of 100
		// gives a step of 10, 73 gives 10 and 30 gives 5.
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / mag;
		return ((m <= 1) ? 1 : (m <= 2) ? 2 : (m <= 5) ? 5 : 10) * mag;
	}

	/*-------------------------------------------------------------------------
	 * Drawing
	 *-------------------------------------------------------------------------*/

	protected void draw() {
		Graphics3D g = (Graphics3D) chart.getGraphics3D();
		setValues();
		// Nothing is drawn when the frame leaves no space for the face.
		if ((iNewRectangle.width <= 0) || (iNewRectangle.height <= 0)) {
			return;
		}
		g.setTextAlign(StringAlignment.NEAR);
		drawFrame(g);
		drawFace(g);
		drawColorLines(g);
		drawAxis(g);
		drawHand(g);
		drawCenter(g);
	}

	protected void drawFrame(Graphics3D g) {
		if (frame.getVisible()) {
			g.setPen(frame.getPen());
			g.setBrush(frame.getBrush());
			g.ellipse(rCircleRect);
		}
	}

	protected void drawFace(Graphics3D g) {
		if (faceBrush.getVisible()) {
			g.getPen().setVisible(false);
			g.setBrush(faceBrush);
			g.ellipse(iNewRectangle);
			g.getPen().setVisible(true);
		}
	}

	/**
	 * The rectangle of the outer ends of the ticks: a little inside the dial edge.
	 */
	protected Rectangle ticksRectangle() {
		Rectangle r = iNewRectangle.copy();
		// Tick ends stand in from the face edge by a thirtieth of its shorter side, with at least
		// 2 pixels.
		int gap = Math.max(2, Math.min(r.width, r.height) / 30);
		r.inflate(-gap, -gap);
		return r;
	}

	protected void drawColorLines(Graphics3D g) {
		Rectangle r = ticksRectangle();
		if (greenLine.getVisible()) {
			// The green band is drawn before the red one, so the red band lies on top where the
			// two overlap.
			greenLine.drawColorLine(g, calcValue(greenLineStartValue), calcValue(greenLineEndValue), r, true);
		}
		if (redLine.getVisible()) {
			redLine.drawColorLine(g, calcValue(redLineStartValue), calcValue(redLineEndValue), r, true);
		}
	}

	/**
	 * Ticks, minor ticks and labels inside the dial edge (labels inside or outside the
	 * ticks).
	 */
	protected void drawAxis(Graphics3D g) {
		double tmpStep = calcStep();
		if (!axis.getVisible() || (iRange <= 0) || (tmpStep <= 0)) {
			return;
		}
		Rectangle r = ticksRectangle();
		double outX = r.width / 2.0;
		double outY = r.height / 2.0;
		double len = ticks.getVertSize();

		if (minorTicks.getVisible() && axis.getMinorTicks().getVisible() && (axis.getMinorTickCount() > 0)) {
			g.setPen(minorTicks.getPen());
			double mlen = minorTicks.getVertSize();
			// Splits each step into minor-count + 1 parts: a step of 10 with 4 minor ticks puts
			// them at 2, 4, 6 and 8.
			double step2 = tmpStep / (axis.getMinorTickCount() + 1);
			for (double v = 0; v < iRange - 1e-9; v += tmpStep) {
				for (int t = 1; t <= axis.getMinorTickCount(); t++) {
					double mv = v + t * step2;
					// The 1e-9 margins absorb rounding as the double steps add up; this break
					// keeps minor ticks from going past the maximum when the range is not a whole
					// number of steps.
					if (mv > iRange + 1e-9) {
						break;
					}
					double a = Math.toRadians(calcValue(minimum + mv));
					drawAxisMinorTick(g, calcPoint(a, iCenter, outX - minorTickDistance, outY - minorTickDistance),
							calcPoint(a, iCenter, outX - minorTickDistance - mlen, outY - minorTickDistance - mlen));
				}
			}
		}

		g.setFont(axis.getLabels().getFont());
		int fontH = g.getFontHeight();
		DecimalFormat format = new DecimalFormat(getValueFormat());
		g.setTextAlign(StringAlignment.CENTER);
		for (double v = 0; v <= iRange + 1e-9; v += tmpStep) {
			double deg = calcValue(minimum + v);
			double a = Math.toRadians(deg);
			if (ticks.getVisible() && axis.getTicks().getVisible()) {
				g.setPen(ticks.getPen());
				// The horizontal size is in tenths of a degree: 5 gives 0.5 degrees each side at
				// the inner end and 1 degree at the outer end, so ticks widen toward the edge.
				double w1 = Math.toRadians(ticks.getHorizSize() * .1);
				double w2 = Math.toRadians(ticks.getHorizSize() * .2);
				drawAxisTick(g, calcPoint(a, iCenter, outX - len, outY - len),
						calcPoint(a + w1, iCenter, outX - len, outY - len),
						calcPoint(a - w1, iCenter, outX - len, outY - len), calcPoint(a, iCenter, outX, outY),
						calcPoint(a + w2, iCenter, outX, outY), calcPoint(a - w2, iCenter, outX, outY));
			}
			if (axis.getLabels().getVisible()) {
				String s = format.format(minimum + v);
				// Inside labels sit one tick length plus 0.9 font height inside the tick ends;
				// outside labels sit 0.9 font height beyond them.
				double lr = labelsInside ? -(len + fontH * 0.9) : fontH * 0.9;
				Point p = calcPoint(a, iCenter, outX + lr, outY + lr);
				if (rotateLabels) {
					// Turns each label by 270 minus its angle, so the label at the top of the dial
					// (270 degrees) stays upright; shifting up by half a font height centres the
					// text on p.
					g.rotateLabel(p.x, p.y - fontH / 2, s, 270 - deg);
				} else {
					g.textOut(p.x, p.y - fontH / 2, s);
				}
			}
		}
		g.setTextAlign(StringAlignment.NEAR);
	}

	/**
	 * A major tick: the quadrilateral between the outer corners P3Plus/P3Minus and the inner
	 * ones P4Plus/P4Minus (P3 and P4 are its axis), filled with the ticks colour.
	 */
	public void drawAxisTick(Graphics3D g, Point P3, Point P3Plus, Point P3Minus, Point P4, Point P4Plus,
			Point P4Minus) {
		g.setBrush(ticks.getBrush());
		// When the widened corners fall on the same pixels, the tick is drawn as a single line
		// instead of a flat polygon.
		if (P3Plus.equals(P3Minus) && P4Plus.equals(P4Minus)) {
			g.line(P3, P4);
		} else {
			g.polygon(new Point[] { P3Plus, P4Plus, P4Minus, P3Minus });
		}
	}

	public void drawAxisMinorTick(Graphics3D g, Point p0, Point p1) {
		g.line(p0, p1);
	}

	/**
	 * The hand: from a short tail behind the centre to its tip at handDistance percent of the
	 * radius, at the angle of the value (kept between the minimum and maximum).
	 */
	protected void drawHand(Graphics3D g) {
		if (!hand.getVisible() || (getCount() == 0)) {
			return;
		}
		double a = Math.toRadians(calcValue(getValue()));
		double rx = iNewRectangle.width * 0.5 * handDistance * 0.01;
		double ry = iNewRectangle.height * 0.5 * handDistance * 0.01;
		double half = hand.getHorizSize() * 0.5;
		// A kite shape: the tip at the hand length, sides half the hand width to either side of
		// the centre, and a tail twice as far behind it (7 and 14 pixels for a width of 14).
		Point[] p = new Point[] { calcPoint(a, iCenter, rx, ry),
				calcPoint(a + Math.PI / 2, iCenter, half, half),
				calcPoint(a + Math.PI, iCenter, half * 2, half * 2),
				calcPoint(a - Math.PI / 2, iCenter, half, half) };
		g.setPen(hand.getPen());
		g.setBrush(hand.getBrush());
		g.polygon(p);
	}

	protected void drawCenter(Graphics3D g) {
		if (center.getVisible()) {
			g.setPen(center.getPen());
			g.setBrush(center.getBrush());
			g.ellipse(iCenter.x - center.getHorizSize(), iCenter.y - center.getVertSize(),
					iCenter.x + center.getHorizSize(), iCenter.y + center.getVertSize());
		}
	}
}
