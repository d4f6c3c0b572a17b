/*
 * Keeps line settings and turns them into one reusable stroke Paint for android. getPaint rewrites
 * colour, alpha, width, cap and join on every call, but rebuilds the dash PathEffect only when the
 * style, width or end cap has changed, which three transient fields track. The constructors set
 * both the current values and the defaults reset() returns to; width and end cap always reset to 1
 * and ROUND.
 */
package com.talverex.lorvidex.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;

/**
 * Line settings: colour, width, dash style, line ends, transparency and visibility.
 * Graphics3DAndroid draws lines with the android.graphics.Paint given by getPaint().
 */
public class ChartPen extends TeeBase {

	private static final long serialVersionUID = 1L;

	/** Draws nothing when false. Read directly by the graphics classes. */
	public boolean visible = true;

	protected Color color = Color.BLACK;
	protected int width = 1;
	protected DashStyle style = DashStyle.SOLID;
	protected LineCap endCap = LineCap.ROUND;
	/**
	 * Percentage; above 100 counts as 100, and 0 or negative values leave the colour's own alpha.
	 */
	protected int transparency;

	/**
	 * Reset targets; only colour, style and visibility have them.
	 */
	private Color defaultColor = Color.BLACK;
	private DashStyle defaultStyle = DashStyle.SOLID;
	private boolean defaultVisible = true;

	/** Paint handed out by getPaint(), rebuilt after deserialization. */
	private transient Paint paint;
	/** Width and style the paint's dash effect was made for. */
	private transient int paintDashWidth = -1;
	/**
	 * These start null, so they differ from any non-null style and the first getPaint, including
	 * after deserialization, always builds the dash effect.
	 */
	private transient DashStyle paintDashStyle;
	private transient LineCap paintDashCap;

	/**
	 * A pen not tied to any chart; the cast picks the chart constructor over the Color one, which
	 * null alone would make ambiguous.
	 */
	public ChartPen() {
		this((IBaseChart) null);
	}

	public ChartPen(IBaseChart c) {
		super(c);
	}

	/** A pen of colour c, not attached to a chart. */
	public ChartPen(Color c) {
		this(null, c);
	}

	public ChartPen(IBaseChart c, Color color) {
		this(c);
		this.color = color;
		defaultColor = color;
	}

	public ChartPen(IBaseChart c, boolean visible) {
		this(c);
		this.visible = visible;
		defaultVisible = visible;
	}

	public ChartPen(IBaseChart c, Color color, boolean visible) {
		this(c, color);
		this.visible = visible;
		defaultVisible = visible;
	}

	public ChartPen(IBaseChart c, Color color, DashStyle style) {
		this(c, color);
		this.style = style;
		defaultStyle = style;
	}

	public ChartPen(IBaseChart c, Color color, boolean visible, int width, LineCap endCap,
			DashStyle style) {
		// Width and end cap have no stored defaults, so reset() still returns them to 1 and ROUND.
		this(c, color, visible);
		this.width = width;
		this.endCap = endCap;
		this.style = style;
		defaultStyle = style;
	}

	/** Returns the pen to its default colour, style and visibility, width 1, opaque. */
	public void reset() {
		color = defaultColor;
		style = defaultStyle;
		visible = defaultVisible;
		width = 1;
		endCap = LineCap.ROUND;
		transparency = 0;
	}

	/** Copies every setting of p into this pen (without repainting). */
	public void assign(ChartPen p) {
		if (p == null)
			return;
		color = p.color;
		width = p.width;
		style = p.style;
		endCap = p.endCap;
		transparency = p.transparency;
		// The defaults are not copied, so reset() on this pen returns to its own defaults, not
		// p's.
		visible = p.visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/** Sets visibility and the value reset() returns to. */
	public void setDefaultVisible(boolean value) {
		defaultVisible = value;
		visible = value;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = setColorProperty(color, value);
	}

	/** Sets the colour and the value reset() returns to. */
	public void setDefaultColor(Color value) {
		defaultColor = value;
		color = value;
	}

	/** Line width in pixels (0 draws the thinnest line). */
	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIntegerProperty(width, value);
	}

	public DashStyle getStyle() {
		return style;
	}

	public void setStyle(DashStyle value) {
		// Values are compared by reference and invalidate runs only on a change.
		if (style != value) {
			style = value;
			invalidate();
		}
	}

	/** Sets the style and the value reset() returns to. */
	public void setDefaultStyle(DashStyle value) {
		defaultStyle = value;
		style = value;
	}

	public LineCap getEndCap() {
		return endCap;
	}

	public void setEndCap(LineCap value) {
		if (endCap != value) {
			endCap = value;
			invalidate();
		}
	}

	/** Transparency percentage: 0 opaque, 100 invisible. */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}

	/**
	 * The stroke Paint for this pen's current settings. The same Paint object is returned on
	 * every call and updated each time, so it must be used before the pen changes.
	 */
	public Paint getPaint() {
		// STROKE is set only when the Paint is created, so a caller that changes the style on the
		// returned Paint affects later calls.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
		}

		Color c = (color == null) ? Color.BLACK : color;
		int alpha = c.getAlpha();
		// Example: alpha 255 with transparency 40 gives 255 * 60 / 100 = 153.
		if (transparency > 0)
			alpha = alpha * (100 - Math.min(100, transparency)) / 100;
		paint.setColor(c.getRGB());
		paint.setAlpha(alpha);

		// Android draws width 0 as a one-pixel hairline at any scale.
		paint.setStrokeWidth(width);

		// SQUARE gives square caps with mitre joins, BEVEL flat caps with bevel joins, and every
		// other cap round caps and joins.
		if (endCap == LineCap.SQUARE) {
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
		} else if (endCap == LineCap.BEVEL) {
			paint.setStrokeCap(Paint.Cap.BUTT);
			paint.setStrokeJoin(Paint.Join.BEVEL);
		} else {
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		// Only a change of style, width or cap builds a new DashPathEffect; a colour change reuses
		// the current one.
		if ((paintDashStyle != style) || (paintDashWidth != width) || (paintDashCap != endCap)) {
			// Caps stick out for every end cap except BEVEL, which maps to Paint.Cap.BUTT.
			paint.setPathEffect(dashEffect(style, width, endCap != LineCap.BEVEL));
			paintDashStyle = style;
			paintDashWidth = width;
			paintDashCap = endCap;
		}
		return paint;
	}

	/**
	 * Dash intervals grow with the width so dashes stay visible on thick lines. Round and square
	 * ends stick out half the width past each dash, so the gaps are one width longer then. SOLID
	 * gives null (no effect).
	 */
	private static DashPathEffect dashEffect(DashStyle style, int width, boolean capsOut) {
		// Width 0 counts as 1 so the intervals never collapse to zero.
		float w = Math.max(1, width);
		float d = capsOut ? w : 0; // dashes shorter and gaps longer by the caps
		// Example: DASH at width 2 with round caps gives dashes of 6 and gaps of 6; the caps add 1
		// at each end, so 8 is drawn and 4 stays free. For DOT with caps out, w - d is 0, so the
		// 0.1 minimum keeps a tiny dash that the caps round into a dot.
		if (style == DashStyle.DOT)
			return new DashPathEffect(new float[] { Math.max(0.1f, w - d), 2 * w + d }, 0);
		else if (style == DashStyle.DASH)
			return new DashPathEffect(new float[] { 4 * w - d, 2 * w + d }, 0);
		else if (style == DashStyle.DASHDOT)
			return new DashPathEffect(new float[] { 4 * w - d, 2 * w + d, Math.max(0.1f, w - d), 2 * w + d }, 0);
		else if (style == DashStyle.DASHDOTDOT)
			return new DashPathEffect(new float[] { 4 * w - d, 2 * w + d, Math.max(0.1f, w - d), 2 * w + d,
					Math.max(0.1f, w - d), 2 * w + d }, 0);
		else
			return null;
	}
}
