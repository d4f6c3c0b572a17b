/*
 * Keeps fill settings and turns them into one reusable android Paint. The getPaint overloads
 * reduce a rectangle or polygon to integer bounds, fillShader picks a gradient shader, a bitmap
 * shader or none, and basePaint writes the shader, colour and alpha into the cached Paint. The
 * values set by the constructors are what reset() returns to. Because the Paint is shared, each
 * getPaint call overwrites the previous one, so callers draw with it before asking again.
 */
package com.talverex.lorvidex.drawing;

import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;

/**
 * Fill settings: colour, transparency, visibility, gradient and image.
 * Graphics3DAndroid fills shapes with the android.graphics.Paint given by getPaint(...): a
 * visible gradient becomes a shader spanning the shape's bounds (or the gradient's custom
 * target polygon), an image becomes a repeating bitmap shader, otherwise the fill is the solid
 * colour.
 */
public class ChartBrush extends TeeBase {

	private static final long serialVersionUID = 1L;

	protected Color color = Color.WHITE;
	protected boolean visible = true;
	protected boolean solid = true;
	/**
	 * Percentage; basePaint treats values above 100 as 100 and leaves the alpha unchanged for 0 or
	 * negative values.
	 */
	protected int transparency;
	protected Color foregroundColor = Color.BLACK;
	/**
	 * Null until getGradient, setGradient or assign needs one.
	 */
	protected Gradient gradient;
	protected Image image;

	/**
	 * Values reset() returns to, set by the constructors and by setDefaultColor.
	 */
	private Color defaultColor = Color.WHITE;
	private boolean defaultVisible = true;

	/** Paint handed out by getPaint(...), rebuilt after deserialization. */
	private transient Paint paint;

	public ChartBrush(IBaseChart c) {
		super(c);
	}

	public ChartBrush(IBaseChart c, Color color) {
		this(c);
		this.color = color;
		defaultColor = color;
	}

	public ChartBrush(IBaseChart c, boolean visible) {
		this(c);
		this.visible = visible;
		defaultVisible = visible;
	}

	public ChartBrush(IBaseChart c, Color color, boolean visible) {
		this(c, color);
		this.visible = visible;
		defaultVisible = visible;
	}

	/**
	 * The lazily created gradient is rebound too, so it draws for the same chart as the brush.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (gradient != null)
			gradient.setChart(value);
	}

	/**
	 * Returns to the default colour and visibility: solid, opaque, no image, gradient hidden.
	 */
	public void reset() {
		// The image is cleared but the gradient is only hidden, so its settings remain if it is
		// shown again; foregroundColor is left as it is.
		color = defaultColor;
		visible = defaultVisible;
		solid = true;
		transparency = 0;
		image = null;
		if (gradient != null)
			gradient.setVisible(false);
	}

	/** Copies every setting of b (its gradient too) into this brush, without repainting. */
	public void assign(ChartBrush b) {
		if (b == null)
			return;
		// The image reference is shared with b, not copied.
		color = b.color;
		visible = b.visible;
		solid = b.solid;
		transparency = b.transparency;
		foregroundColor = b.foregroundColor;
		image = b.image;
		// A source without a gradient hides this brush's gradient instead of dropping it.
		if (b.gradient != null)
			getGradient().assign(b.gradient);
		else if (gradient != null)
			gradient.setVisible(false);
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

	/**
	 * Sets the brush colour to oldColor darkened by quantity (oldColor itself is not changed).
	 */
	public void applyDark(Color oldColor, int quantity) {
		// A copy is darkened because Color.applyDark changes the colour in place; darkening
		// oldColor itself could alter a shared constant such as Color.BLACK. For example (200,
		// 100, 50) with quantity 60 gives (140, 40, 0).
		Color c = new Color(oldColor);
		c.applyDark(quantity);
		setColor(c);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/**
	 * False marks a hatch brush (Graphics3D then darkens the background colour instead of the
	 * brush colour); Android fills such brushes with their colour like solid ones.
	 */
	public boolean getSolid() {
		return solid;
	}

	public void setSolid(boolean value) {
		solid = setBooleanProperty(solid, value);
	}

	/** Colour of the hatch lines of a brush that is not solid. */
	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color value) {
		foregroundColor = setColorProperty(foregroundColor, value);
	}

	/** Transparency percentage: 0 opaque, 100 invisible. */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}

	/** The gradient, created (hidden) on first use. */
	public Gradient getGradient() {
		if (gradient == null)
			gradient = new Gradient(chart);
		return gradient;
	}

	/** Copies the settings of value into this brush's gradient. */
	public void setGradient(Gradient value) {
		// A null argument is ignored and the current gradient is kept.
		if (value != null)
			getGradient().assign(value);
	}

	/** True when the brush has a visible gradient. */
	public boolean getGradientVisible() {
		return (gradient != null) && gradient.getVisible();
	}

	/** Image that fills the shapes instead of the colour, or null. */
	public Image getImage() {
		return image;
	}

	public void setImage(Image value) {
		// Compared by reference, so setting the same image object again does not invalidate.
		if (image != value) {
			image = value;
			invalidate();
		}
	}

	/**
	 * Paint of the solid colour (no gradient or image), for points, erasing and blurs. The same
	 * Paint object is returned by every getPaint call and updated each time.
	 */
	public Paint getPaint() {
		return basePaint(null);
	}

	/** Fill Paint for a shape whose bounds are r. */
	public Paint getPaint(Rectangle r) {
		// When neither gradient nor image applies, fillShader returns null and the solid colour is
		// used.
		return basePaint(fillShader(r.x, r.y, r.getRight(), r.getBottom()));
	}

	/** Fill Paint for the polygon p. */
	public Paint getPaint(Point[] p) {
		// Without gradient or image the bounds loop is skipped; a null or empty array also falls
		// back to the solid Paint.
		if (!needsShader() || (p == null) || (p.length == 0))
			return getPaint();
		// The bounds start at the first point so they cover only real points; for example (10,5),
		// (2,8) and (6,1) give left 2, top 1, right 10, bottom 8.
		int l = p[0].x, t = p[0].y, r = l, b = t;
		for (Point q : p) {
			l = Math.min(l, q.x);
			r = Math.max(r, q.x);
			t = Math.min(t, q.y);
			b = Math.max(b, q.y);
		}
		return basePaint(fillShader(l, t, r, b));
	}

	/** Fill Paint for the polygon p. */
	public Paint getPaint(PointDouble[] p) {
		if (!needsShader() || (p == null) || (p.length == 0))
			return getPaint();
		double l = p[0].x, t = p[0].y, r = l, b = t;
		for (PointDouble q : p) {
			// Null entries are skipped, so they do not affect the bounds.
			if (q == null)
				continue;
			l = Math.min(l, q.x);
			r = Math.max(r, q.x);
			t = Math.min(t, q.y);
			b = Math.max(b, q.y);
		}
		// The double bounds are widened outward, so 2.3 to 9.1 becomes 2 to 10 and the shader
		// covers the whole polygon.
		return basePaint(fillShader((int) Math.floor(l), (int) Math.floor(t),
				(int) Math.ceil(r), (int) Math.ceil(b)));
	}

	private boolean needsShader() {
		// The same test fillShader makes, so no bounds are computed when the shader would be null
		// anyway.
		return getGradientVisible() || ((image != null) && (image.bitmap != null));
	}

	/**
	 * Shader for a shape whose bounds are left,top,right,bottom: the gradient when visible
	 * (over its custom target polygon's bounds when it has one), else the image, else none.
	 */
	private Shader fillShader(int left, int top, int right, int bottom) {
		// A visible gradient wins over an image. The bitmap shader has no local matrix, so it
		// tiles from the canvas origin, not from the shape's corner; a new one is made on every
		// call.
		if (getGradientVisible())
			return gradient.getShader(left, top, right, bottom);
		else if ((image != null) && (image.bitmap != null))
			return new BitmapShader(image.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		else
			return null;
	}

	/**
	 * The fill Paint with the shader, colour and transparency set; a mask filter set by the
	 * caller is kept. With a shader the colour's own alpha is not used (the shader gives the
	 * colours), only the transparency.
	 */
	private Paint basePaint(Shader shader) {
		// Created once with antialiasing; style, shader, colour and alpha are written on every
		// call, so nothing from the previous use is carried over.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		Color c = (color == null) ? Color.WHITE : color;
		// Example: a colour with alpha 200, no shader and transparency 25 gives 200 * 75 / 100 =
		// 150; with a shader the start is 255, giving 191.
		int alpha = (shader == null) ? c.getAlpha() : 255;
		if (transparency > 0)
			alpha = alpha * (100 - Math.min(100, transparency)) / 100;
		// setColor also writes the colour's own alpha, so setAlpha has to come after it to take
		// effect.
		paint.setColor(c.getRGB());
		paint.setAlpha(alpha);
		return paint;
	}
}
