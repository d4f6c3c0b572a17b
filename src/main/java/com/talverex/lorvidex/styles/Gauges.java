/*
 * Sets up the circular gauge as a 180-degree dial and hides the frame and both colour bands. It
 * then changes three steps of the base class: the circle layout, so the upper half fills the area,
 * the hand width, which follows the dial width, and the face, which becomes a half disc with the
 * scale arc.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Meter gauge: a half-round dial (the upper half of the circle, minimum on the left,
 * maximum on the right) with the scale arc, ticks, labels and a thin hand at the value.
 */
public class Gauges extends CircularGauge {

	private static final long serialVersionUID = 1L;

	public Gauges() {
		this(null);
	}

	public Gauges(IBaseChart c) {
		super(c);
		totalAngle = 180;
		setHandDistance(90);
		getFrame().setVisible(false);
		getRedLine().setVisible(false);
		getGreenLine().setVisible(false);
		getCenter().getPen().setVisible(true);
		getFaceBrush().getGradient().setVisible(false);
		getFaceBrush().setColor(Color.fromArgb(252, 250, 240));
	}

	public String getDescription() {
		return Language.getString("GalleryGauges");
	}

	/**
	 * Only the upper half is drawn: the circle is as wide as the rectangle allows and the half
	 * dial (with room below for the centre cap) is centred in it.
	 */
	protected void adjustCircleRect() {
		super.adjustCircleRect();
		Rectangle r = rCircleRect;
		// For a 300 by 200 area the margin is max(4, 200 / 12) = 16 and the radius is min(150,
		// 184) - 2 = 148.
		int margin = Math.max(4, Math.min(r.width, r.height) / 12);
		int radius = Math.max(0, Math.min(r.width / 2, r.height - margin) - 2);
		int cx = r.x + r.width / 2;
		// With those numbers cy = y + (200 - 148 - 16) / 2 + 148 = y + 166. The half dial spans y
		// + 18 to y + 166, and the 34 pixels left below hold the centre cap.
		int cy = r.y + (r.height - radius - margin) / 2 + radius;
		rCircleRect = new Rectangle(cx - radius, cy - radius, 2 * radius, 2 * radius);
	}

	protected void setValues() {
		super.setValues();
		// The hand width follows the dial width: a 296-pixel dial gives 296 / 60 = 4. It is never
		// below 2.
		getHand().setHorizSize(Math.max(2, iNewRectangle.width / 60));
	}

	/**
	 * The upper half disc, outlined, with the scale arc along the ticks.
	 */
	protected void drawFace(Graphics3D g) {
		g.setPen(getTicks().getPen());
		g.setBrush(getFaceBrush());
		// A pie from 0 to 180 degrees in the full circle rectangle fills only the upper half of
		// the circle.
		g.pie(iNewRectangle.x, iNewRectangle.y, iNewRectangle.getRight(), iNewRectangle.getBottom(), 0, 180);
		// Graphics3D.arc on Android starts at the canvas angle start + 180 (clockwise), and a
		// gauge angle is a canvas angle: the scale starts at iStartAngle - 90.
		g.arc(ticksRectangle(), iStartAngle - 270, calcSweepAngle());
	}
}
