/*
 * Places round series in a rectangle instead of against the axes. doBeforeDrawValues copies the
 * custom bounds (or, when none are set, the chart rectangle) into rCircleRect each paint.
 * calcOrigRectangle then applies the custom radii in adjustCircleRect and squares the rectangle
 * and derives the centre and radii in reCalcCircleRect. Subclasses change adjustCircleRect to
 * reserve space and read the centre and radius fields while drawing.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;

/**
 * Base of the round series (pies, donuts, circular gauges): they are not drawn against the
 * axes but inside a circle (or an ellipse when not circled) fitted into the chart rectangle
 * or into custom bounds.
 */
public class Circular extends Series {

	private static final long serialVersionUID = 1L;

	/**
	 * The rectangle the circle (or ellipse) is drawn in, recalculated at each paint.
	 */
	protected Rectangle rCircleRect = new Rectangle();

	/**
	 * Centre and radii are in pixels, set by reCalcCircleRect; the radii are half the rectangle's
	 * sides rounded down, so a width of 301 gives 150.
	 */
	protected int iCircleXCenter;
	protected int iCircleYCenter;
	protected int iXRadius;
	protected int iYRadius;

	private boolean circled;
	private int rotationAngle;
	private int customXRadius;
	private int customYRadius;
	private Rectangle customBounds;

	public Circular() {
		this(null);
	}

	public Circular(IBaseChart c) {
		super(c);
		// Turns off the axis and visible-point handling that axis-based series use.
		useAxis = false;
		calcVisiblePoints = false;
	}

	/**
	 * Round series never use the axes, so the chart hides them.
	 */
	public boolean associatedToAxis(Axis a) {
		return false;
	}

	/**
	 * When true the series is drawn as a circle (equal width and height), otherwise as an
	 * ellipse filling its rectangle.
	 */
	public boolean getCircled() {
		return circled;
	}

	public void setCircled(boolean value) {
		circled = setBooleanProperty(circled, value);
	}

	/**
	 * Rotation of the drawing in degrees, 0..359.
	 */
	public int getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(int value) {
		// Brings any angle into 0..359: -30 becomes 330 and 725 becomes 5.
		value = value % 360;
		if (value < 0) {
			value += 360;
		}
		rotationAngle = setIntegerProperty(rotationAngle, value);
	}

	/**
	 * Horizontal radius in pixels; 0 means automatic (fitted to the rectangle).
	 */
	public int getCustomXRadius() {
		return customXRadius;
	}

	public void setCustomXRadius(int value) {
		customXRadius = setIntegerProperty(customXRadius, value);
	}

	/**
	 * Vertical radius in pixels; 0 means automatic (fitted to the rectangle).
	 */
	public int getCustomYRadius() {
		return customYRadius;
	}

	public void setCustomYRadius(int value) {
		customYRadius = setIntegerProperty(customYRadius, value);
	}

	/**
	 * Bounds used instead of the chart rectangle; an empty rectangle when none is set.
	 */
	public Rectangle getCustomBounds() {
		return (customBounds == null) ? new Rectangle() : customBounds;
	}

	public void setCustomBounds(Rectangle value) {
		// Keeps its own copy, so later changes to the caller's rectangle do not move the series;
		// null or an empty rectangle clears the bounds.
		customBounds = ((value == null) || value.equals(Rectangle.EMPTY)) ? null : value.copy();
		invalidate();
	}

	public Rectangle getCircleRect() {
		return rCircleRect;
	}

	public int getCircleXCenter() {
		return iCircleXCenter;
	}

	public int getCircleYCenter() {
		return iCircleYCenter;
	}

	public int getCircleWidth() {
		return rCircleRect.width;
	}

	public int getCircleHeight() {
		return rCircleRect.height;
	}

	public int getXRadius() {
		return iXRadius;
	}

	public int getYRadius() {
		return iYRadius;
	}

	/**
	 * Before the points are drawn the circle is placed: in the custom bounds when set,
	 * otherwise in the chart rectangle.
	 */
	protected void doBeforeDrawValues() {
		super.doBeforeDrawValues();
		// Works on a copy, so resizing the circle never changes the chart rectangle or the custom
		// bounds.
		rCircleRect = (customBounds != null) ? customBounds.copy() : chart.getChartRect().copy();
		calcOrigRectangle();
	}

	/**
	 * Fits the circle into rCircleRect: adjustCircleRect, then the centre and radii.
	 */
	protected void calcOrigRectangle() {
		adjustCircleRect();
		reCalcCircleRect();
	}

	/**
	 * Applies the custom radii: the rectangle is resized around its centre.
	 */
	protected void adjustCircleRect() {
		// The centre is found before any resize, so a custom radius keeps the rectangle centred:
		// width 400 at x = 0 with an X radius of 100 becomes x = 100, width 200.
		int cx = rCircleRect.x + rCircleRect.width / 2;
		int cy = rCircleRect.y + rCircleRect.height / 2;
		if (customXRadius > 0) {
			rCircleRect.x = cx - customXRadius;
			rCircleRect.width = 2 * customXRadius;
		}
		if (customYRadius > 0) {
			rCircleRect.y = cy - customYRadius;
			rCircleRect.height = 2 * customYRadius;
		}
		// Clamped because a subclass may shrink the rectangle by more than its size before calling
		// this.
		if (rCircleRect.width < 0) {
			rCircleRect.width = 0;
		}
		if (rCircleRect.height < 0) {
			rCircleRect.height = 0;
		}
	}

	/**
	 * Squares rCircleRect around its centre when circled (the shorter side wins, unless a
	 * custom radius fixes a side), then sets the centre and radii from it.
	 */
	public void reCalcCircleRect() {
		int cx = rCircleRect.x + rCircleRect.width / 2;
		int cy = rCircleRect.y + rCircleRect.height / 2;
		if (circled) {
			// An unconstrained 400 x 300 rectangle becomes 300 x 300 at the same centre (x moves
			// from 0 to 50).
			int size = Math.min(rCircleRect.width, rCircleRect.height);
			if ((customXRadius > 0) && (customYRadius == 0)) {
				size = rCircleRect.width;
			} else if ((customYRadius > 0) && (customXRadius == 0)) {
				size = rCircleRect.height;
			}
			// When both custom radii are set they take precedence over circled, and the ellipse
			// keeps the sizes they give.
			if (customXRadius == 0 || customYRadius == 0) {
				rCircleRect.x = cx - size / 2;
				rCircleRect.y = cy - size / 2;
				rCircleRect.width = size;
				rCircleRect.height = size;
			}
		}
		iXRadius = rCircleRect.width / 2;
		iYRadius = rCircleRect.height / 2;
		iCircleXCenter = rCircleRect.x + iXRadius;
		iCircleYCenter = rCircleRect.y + iYRadius;
	}
}
