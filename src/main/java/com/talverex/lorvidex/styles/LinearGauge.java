/*
 * Draws a straight scale gauge instead of a round dial. Each paint, draw first calls setValues,
 * which sizes the track and tick lengths from the rectangle and the label font. It then paints the
 * track, the ticks and labels, and finally the hand on top. calcPosValue maps values onto the
 * track and calcStep picks the tick spacing; both use minimum and maximum. applyGaugeColorPalette
 * colours the face brush, hand, ticks and labels from palette slots 0, 2 and 4. isVertical is the
 * single switch between the horizontal layout and the vertical one.
 */
package com.talverex.lorvidex.styles;

import java.text.DecimalFormat;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;

/**
 * Horizontal scale gauge: a track from the minimum (left) to the maximum (right) with ticks
 * and labels below it; the hand fills the track from the minimum up to the value with its
 * brush (its gradient when visible).
 *
 * Not round: it fills its rectangle whatever getCircled says.
 */
public class LinearGauge extends CustomGauge {

	private static final long serialVersionUID = 1L;

	/**
	 * The track, set at each paint.
	 */
	protected Rectangle iTrack = new Rectangle();

	private Axis axis;
	private GaugeSeriesPointer hand;
	private GaugeSeriesPointer ticks;
	private GaugeSeriesPointer minorTicks;
	private ChartBrush faceBrush;

	public LinearGauge() {
		this(null);
	}

	public LinearGauge(IBaseChart c) {
		super(c);
		axis = new Axis(c);
		axis.setMinorTickCount(4);
		hand = new GaugeSeriesPointer(c, this);
		hand.getPen().setVisible(false);
		ticks = new GaugeSeriesPointer(c, this);
		minorTicks = new GaugeSeriesPointer(c, this);
		faceBrush = new ChartBrush(c);
		setGaugeColorPalette(DefaultPalette);
	}

	/**
	 * While the constructor has not yet built the parts (axis still null), only the superclass
	 * takes the new chart.
	 */
	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (axis != null) {
			axis.setChart(c);
			hand.setChart(c);
			ticks.setChart(c);
			minorTicks.setChart(c);
			faceBrush.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryLinearGauge");
	}

	/**
	 * Ends early if it runs before the constructor has created axis and the other parts.
	 */
	protected void applyGaugeColorPalette(Color[] palette) {
		super.applyGaugeColorPalette(palette);
		if (axis == null) {
			return;
		}
		// The face runs from a 40-step darker shade to the palette colour, across the track.
		Color face = paletteColor(palette, 0);
		Color dark = new Color(face);
		dark.applyDark(40);
		faceBrush.setColor(face);
		faceBrush.getGradient().setVisible(true);
		faceBrush.getGradient().setDirection(isVertical() ? GradientDirection.HORIZONTAL : GradientDirection.VERTICAL);
		faceBrush.getGradient().setStartColor(dark);
		faceBrush.getGradient().setEndColor(face);
		hand.setColor(paletteColor(palette, 2));
		Color tickColor = paletteColor(palette, 4);
		ticks.getPen().setColor(tickColor);
		minorTicks.getPen().setColor(tickColor);
		axis.getLabels().getFont().setColor(tickColor);
	}

	/**
	 * The scale: increment (0 = automatic), minor tick count, labels.
	 */
	public Axis getAxis() {
		return axis;
	}

	/**
	 * The bar filling the track up to the value.
	 */
	public GaugeSeriesPointer getHand() {
		return hand;
	}

	/**
	 * Major ticks: vertical size is their length in pixels.
	 */
	public GaugeSeriesPointer getTicks() {
		return ticks;
	}

	/**
	 * Minor ticks: vertical size is their length in pixels.
	 */
	public GaugeSeriesPointer getMinorTicks() {
		return minorTicks;
	}

	/**
	 * The brush of the track.
	 */
	public ChartBrush getFaceBrush() {
		return faceBrush;
	}

	/**
	 * False: the scale runs left to right.
	 */
	protected boolean isVertical() {
		return false;
	}

	/**
	 * The rectangle is used as placed (no squaring).
	 */
	protected void calcOrigRectangle() {
		// The circle rectangle is used as it is: the radii are half its width and height, and the
		// centre is its middle.
		adjustCircleRect();
		iXRadius = rCircleRect.width / 2;
		iYRadius = rCircleRect.height / 2;
		iCircleXCenter = rCircleRect.x + iXRadius;
		iCircleYCenter = rCircleRect.y + iYRadius;
	}

	/**
	 * Screen position (x, or y when vertical) of value along the track, kept inside it.
	 */
	public int calcPosValue(double value) {
		// A range that is empty, negative or infinite puts every value at the start of the track.
		// Example: minimum 0, maximum 100, value 25, track x 10, width 200 gives 10 + 0.25 × 200 =
		// 60.
		double range = maximum - minimum;
		double f = ((range <= 0) || Double.isInfinite(range)) ? 0 : (clampValue(value) - minimum) / range;
		if (isVertical()) {
			return (int) Math.round(iTrack.getBottom() - f * iTrack.height);
		}
		return (int) Math.round(iTrack.x + f * iTrack.width);
	}

	/**
	 * Scale step: the axis increment, or a round step giving about ten steps.
	 */
	protected double calcStep() {
		double range = maximum - minimum;
		if (axis.getIncrement() > 0) {
			return axis.getIncrement();
		}
		if ((range <= 0) || Double.isInfinite(range)) {
			return 0;
		}
		// The range is split into about ten parts, rounded up to 1, 2 or 5 times a power of ten.
		// Range 37 gives raw 3.7 and step 5; range 1200 gives raw 120, magnitude 100, m 1.2 and
		// step 200.
		double raw = range / 10;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / mag;
		return ((m <= 1) ? 1 : (m <= 2) ? 2 : (m <= 5) ? 5 : 10) * mag;
	}

	/**
	 * Places the track in the rectangle, leaving room for the ticks and labels below it (to
	 * its right when vertical), and sets the tick sizes.
	 */
	protected void setValues(Graphics3D g) {
		Rectangle r = rCircleRect;
		g.setFont(axis.getLabels().getFont());
		int fontH = g.getFontHeight();
		DecimalFormat format = new DecimalFormat(getValueFormat());
		int labelW = Math.max(g.textWidth(format.format(minimum)), g.textWidth(format.format(maximum)));
		if (isVertical()) {
			int th = Math.max(8, Math.min(r.width / 6, r.height / 5));
			ticks.setVertSize(Math.max(4, th / 2));
			minorTicks.setVertSize(Math.max(2, th / 4));
			int total = th + ticks.getVertSize() + 4 + labelW;
			int m = Math.max(fontH, r.height / 20);
			iTrack = new Rectangle(r.x + (r.width - total) / 2, r.y + m, th, Math.max(0, r.height - 2 * m));
		} else {
			// Track thickness: a sixth of the height, at most a fifth of the width, never under 8.
			// Major ticks are half of it and minor ticks a quarter. Example: 400×120 gives
			// thickness 20, ticks 10 and minor ticks 5.
			int th = Math.max(8, Math.min(r.height / 6, r.width / 5));
			ticks.setVertSize(Math.max(4, th / 2));
			minorTicks.setVertSize(Math.max(2, th / 4));
			// total is the height of track, ticks, gap and label text together; the block is
			// centred vertically.
			int total = th + ticks.getVertSize() + 4 + fontH;
			// The side margin leaves room for half of the widest end label, so labels centred on
			// the end ticks stay inside.
			int m = Math.max(labelW / 2 + 2, r.width / 20);
			iTrack = new Rectangle(r.x + m, r.y + (r.height - total) / 2, Math.max(0, r.width - 2 * m), th);
		}
	}

	protected void draw() {
		Graphics3D g = (Graphics3D) chart.getGraphics3D();
		setValues(g);
		// A rectangle too small for any track draws nothing.
		if ((iTrack.width <= 0) || (iTrack.height <= 0)) {
			return;
		}
		drawTrack(g);
		drawAxis(g);
		drawHand(g);
	}

	protected void drawTrack(Graphics3D g) {
		g.setPen(ticks.getPen());
		g.setBrush(faceBrush);
		g.rectangle(iTrack);
	}

	/**
	 * The hand: the track, inset by a few pixels, filled from the minimum to the value.
	 */
	protected void drawHand(Graphics3D g) {
		if (!hand.getVisible() || (getCount() == 0)) {
			return;
		}
		// The inset is an eighth of the track's thinner side, but at least 2 pixels. When the
		// value is at or below the left inset, the width is not positive and the test below skips
		// the hand.
		int inset = Math.max(2, Math.min(iTrack.width, iTrack.height) / 8);
		int pos = calcPosValue(getValue());
		Rectangle r;
		if (isVertical()) {
			r = Rectangle.fromLTRB(iTrack.x + inset, pos, iTrack.getRight() - inset, iTrack.getBottom() - inset);
		} else {
			r = Rectangle.fromLTRB(iTrack.x + inset, iTrack.y + inset, pos, iTrack.getBottom() - inset);
		}
		// A value at or below the minimum gives an empty rectangle, so no hand is drawn.
		if ((r.width <= 0) || (r.height <= 0)) {
			return;
		}
		if (hand.getGradient().getVisible()) {
			hand.getGradient().draw(g, r);
		} else {
			g.setPen(hand.getPen());
			g.setBrush(hand.getBrush());
			g.rectangle(r);
		}
	}

	/**
	 * Ticks and minor ticks along the track with the labels beyond them.
	 */
	protected void drawAxis(Graphics3D g) {
		double step = calcStep();
		double range = maximum - minimum;
		if (!axis.getVisible() || (step <= 0) || (range <= 0) || Double.isInfinite(range)) {
			return;
		}
		boolean vertical = isVertical();
		int base = vertical ? iTrack.getRight() + 2 : iTrack.getBottom() + 2;
		if (minorTicks.getVisible() && (axis.getMinorTickCount() > 0)) {
			g.setPen(minorTicks.getPen());
			double step2 = step / (axis.getMinorTickCount() + 1);
			// The 1e-9 margins absorb rounding from adding step repeatedly, so the tick at maximum
			// is still reached and no extra one appears past it.
			for (double v = minimum; v < maximum - 1e-9; v += step) {
				for (int t = 1; t <= axis.getMinorTickCount(); t++) {
					double mv = v + t * step2;
					// The last major step can overshoot maximum; minor ticks beyond it are
					// dropped.
					if (mv > maximum + 1e-9) {
						break;
					}
					int p = calcPosValue(mv);
					if (vertical) {
						g.line(base, p, base + minorTicks.getVertSize(), p);
					} else {
						g.line(p, base, p, base + minorTicks.getVertSize());
					}
				}
			}
		}
		g.setFont(axis.getLabels().getFont());
		int fontH = g.getFontHeight();
		DecimalFormat format = new DecimalFormat(getValueFormat());
		g.setTextAlign(vertical ? StringAlignment.NEAR : StringAlignment.CENTER);
		for (double v = minimum; v <= maximum + 1e-9; v += step) {
			int p = calcPosValue(v);
			int end = base + ticks.getVertSize();
			if (ticks.getVisible()) {
				g.setPen(ticks.getPen());
				if (vertical) {
					g.line(base, p, end, p);
				} else {
					g.line(p, base, p, end);
				}
			}
			if (axis.getLabels().getVisible()) {
				String s = format.format(v);
				if (vertical) {
					g.textOut(end + 3, p - fontH / 2, s);
				} else {
					// With CENTER alignment, each label sits centred under its tick, 2 pixels
					// below the tick's end.
					g.textOut(p, end + 2, s);
				}
			}
		}
		// The alignment goes back to NEAR so later text output is not centred.
		g.setTextAlign(StringAlignment.NEAR);
	}
}
