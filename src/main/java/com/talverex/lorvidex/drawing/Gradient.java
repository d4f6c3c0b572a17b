/*
 * Holds gradient settings and turns them into an Android Shader for given bounds. setDirection
 * calls invalidate itself when the value changes, the other setters go through TeeBase's property
 * helpers, and assign copies the fields directly. getShader first swaps the bounds for those of
 * customTargetPolygon when one is set. It then picks two or three colour stops and builds either a
 * RadialGradient around the centre, which may be offset, or a LinearGradient along a line chosen
 * by direction and turned by angle. draw fills one rectangle with a copy of these settings through
 * the graphics' brush.
 */
package com.talverex.lorvidex.drawing;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;

/**
 * Gradient fill of a ChartBrush: goes from the start colour to the end colour (through the
 * middle colour when useMiddle is set) in the given direction. Linear directions go across the
 * filled shape's bounds; RADIAL goes from the centre of the bounds (moved by radialX,radialY
 * pixels) out to the farthest corner. getShader makes the android.graphics.Shader that
 * ChartBrush.getPaint puts on its Paint.
 */
public class Gradient extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * False by default, so a new gradient stays unused until it is made visible; draw ignores this
	 * flag.
	 */
	protected boolean visible;
	protected GradientDirection direction = GradientDirection.VERTICAL;
	protected Color startColor = Color.WHITE;
	/**
	 * Color.EMPTY means there is no middle colour, and getShader then uses two stops even when
	 * useMiddle is set.
	 */
	protected Color middleColor = Color.EMPTY;
	protected Color endColor = Color.GRAY;
	protected boolean useMiddle;
	protected int angle;
	protected int radialX;
	protected int radialY;

	/**
	 * When set, the gradient spans the bounds of these points instead of the bounds of each
	 * shape filled, so several shapes share one gradient.
	 */
	protected transient Point[] customTargetPolygon;

	public Gradient() {
		this(null);
	}

	public Gradient(IBaseChart c) {
		super(c);
	}

	/** Copies every setting of g into this gradient, without repainting. */
	public void assign(Gradient g) {
		visible = g.visible;
		direction = g.direction;
		startColor = g.startColor;
		middleColor = g.middleColor;
		endColor = g.endColor;
		useMiddle = g.useMiddle;
		angle = g.angle;
		radialX = g.radialX;
		radialY = g.radialY;
		// The array itself is shared, not copied, so later changes to its points affect both
		// gradients.
		customTargetPolygon = g.customTargetPolygon;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public GradientDirection getDirection() {
		return direction;
	}

	public void setDirection(GradientDirection value) {
		if (direction != value) {
			direction = value;
			invalidate();
		}
	}

	public Color getStartColor() {
		return startColor;
	}

	public void setStartColor(Color value) {
		startColor = setColorProperty(startColor, value);
	}

	public Color getMiddleColor() {
		return middleColor;
	}

	/**
	 * Sets the middle colour; useMiddle becomes true for a real colour and false for
	 * Color.EMPTY.
	 */
	public void setMiddleColor(Color value) {
		middleColor = setColorProperty(middleColor, value);
		// Decided from the argument, so passing Color.EMPTY also turns useMiddle off. A later
		// setUseMiddle(true) on its own still gives two stops, because getShader also checks
		// middleColor.
		useMiddle = (value != null) && !value.isEmpty();
	}

	public Color getEndColor() {
		return endColor;
	}

	public void setEndColor(Color value) {
		endColor = setColorProperty(endColor, value);
	}

	/** True when the gradient passes through the middle colour half way. */
	public boolean getUseMiddle() {
		return useMiddle;
	}

	public void setUseMiddle(boolean value) {
		useMiddle = setBooleanProperty(useMiddle, value);
	}

	/**
	 * Degrees the line of a linear gradient is turned (counter-clockwise) around the centre of
	 * the bounds. Not used by RADIAL.
	 */
	public int getAngle() {
		return angle;
	}

	public void setAngle(int value) {
		angle = setIntegerProperty(angle, value);
	}

	/** Horizontal offset in pixels of the RADIAL centre from the centre of the bounds. */
	public int getRadialX() {
		return radialX;
	}

	public void setRadialX(int value) {
		radialX = setIntegerProperty(radialX, value);
	}

	/** Vertical offset in pixels of the RADIAL centre from the centre of the bounds. */
	public int getRadialY() {
		return radialY;
	}

	public void setRadialY(int value) {
		radialY = setIntegerProperty(radialY, value);
	}

	public Point[] getCustomTargetPolygon() {
		return customTargetPolygon;
	}

	/** See customTargetPolygon; null or an empty array turns it off. */
	public void setCustomTargetPolygon(Point[] value) {
		customTargetPolygon = value;
	}

	/**
	 * Fills r with this gradient (drawn even when not visible), with the pen hidden. The
	 * gradient is left on g's brush afterwards.
	 */
	public void draw(IGraphics3D g, Rectangle r) {
		// A fresh brush keeps this gradient's own fields unchanged; setBrush copies the brush
		// settings into the graphics' current brush.
		ChartBrush b = new ChartBrush(null);
		b.getGradient().assign(this);
		b.getGradient().visible = true;
		g.setBrush(b);

		ChartPen pen = g.getPen();
		boolean oldVisible = pen.getVisible();
		// The field is cleared and then restored, so only the fill of r is drawn and the caller's
		// pen keeps its visibility.
		pen.visible = false;
		g.rectangle(r);
		pen.visible = oldVisible;
	}

	/**
	 * Shader for a shape whose bounds are left,top,right,bottom, or for the bounds of the custom
	 * target polygon when one is set.
	 */
	public Shader getShader(int left, int top, int right, int bottom) {
		// An empty array counts as unset, so the caller's bounds stay. Otherwise the loop takes
		// the minimum and maximum of every point: for example, (10,40), (60,5) and (30,90) give
		// left 10, top 5, right 60 and bottom 90.
		if ((customTargetPolygon != null) && (customTargetPolygon.length > 0)) {
			Point p0 = customTargetPolygon[0];
			left = right = p0.x;
			top = bottom = p0.y;
			for (Point p : customTargetPolygon) {
				left = Math.min(left, p.x);
				right = Math.max(right, p.x);
				top = Math.min(top, p.y);
				bottom = Math.max(bottom, p.y);
			}
		}

		int[] colors;
		float[] positions;
		// Three stops with the middle colour exactly half way: start at 0, middle at 0.5 and end
		// at 1.
		if (useMiddle && (middleColor != null) && !middleColor.isEmpty()) {
			colors = new int[] { rgb(startColor), rgb(middleColor), rgb(endColor) };
			positions = new float[] { 0f, 0.5f, 1f };
		} else {
			colors = new int[] { rgb(startColor), rgb(endColor) };
			positions = new float[] { 0f, 1f };
		}

		float cx = (left + right) * 0.5f;
		float cy = (top + bottom) * 0.5f;

		if (direction == GradientDirection.RADIAL) {
			cx += radialX;
			cy += radialY;
			// The radius reaches the farthest corner so the whole shape is covered. Bounds
			// 0,0,100,50 with radialX 10 give centre 60,25, dx 60, dy 25 and a radius of 65.
			float dx = Math.max(Math.abs(cx - left), Math.abs(right - cx));
			float dy = Math.max(Math.abs(cy - top), Math.abs(bottom - cy));
			// At least 1, since RadialGradient rejects a radius of zero or less, as happens when
			// the bounds collapse to one point.
			float radius = Math.max(1f, (float) Math.sqrt(dx * dx + dy * dy));
			return new RadialGradient(cx, cy, radius, colors, positions, Shader.TileMode.CLAMP);
		}

		// Each case gives the two ends of the colour line across the bounds; the horizontal and
		// vertical lines run through the centre.
		float x0, y0, x1, y1;
		if (direction == GradientDirection.HORIZONTAL) {
			x0 = left;
			y0 = cy;
			x1 = right;
			y1 = cy;
		} else if (direction == GradientDirection.FORWARDDIAGONAL) {
			x0 = left;
			y0 = top;
			x1 = right;
			y1 = bottom;
		} else if (direction == GradientDirection.BACKDIAGONAL) {
			x0 = left;
			y0 = bottom;
			x1 = right;
			y1 = top;
		} else { // VERTICAL
			x0 = cx;
			y0 = top;
			x1 = cx;
			y1 = bottom;
		}

		if (angle != 0) {
			// Turns both ends around the centre; screen y grows downwards, so counter-clockwise
			// means subtracting the sine term from y.
			double a = Math.toRadians(angle);
			// Example: VERTICAL on bounds 0,0,100,100 with angle 90 turns the line from 50,0 to
			// 50,100 into one from 0,50 to 100,50, so the gradient then runs left to right.
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			float ax = x0 - cx, ay = y0 - cy, bx = x1 - cx, by = y1 - cy;
			x0 = cx + ax * cos + ay * sin;
			y0 = cy - ax * sin + ay * cos;
			x1 = cx + bx * cos + by * sin;
			y1 = cy - bx * sin + by * cos;
		}

		// CLAMP keeps the end colours beyond the two ends of the line, as it does past the radius
		// in the radial case.
		return new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
	}

	private static int rgb(Color c) {
		// A null colour becomes 0, which Android reads as fully transparent black.
		return (c == null) ? 0 : c.getRGB();
	}
}
