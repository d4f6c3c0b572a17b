/*
 * Keeps text settings and builds one reusable android text Paint from them. The colour and
 * transparency live in an owned ChartBrush, and an optional Shadow is created lazily; both are
 * rebound when the chart changes. getPaint rebuilds the typeface only when the style or name
 * changes, and on every call converts the size from scaled points using the system display
 * metrics.
 */
package com.talverex.lorvidex.drawing;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Shadow;
import com.talverex.lorvidex.TeeBase;

/**
 * Text settings: typeface name, size in scaled points (sp), bold, italic, colour (kept in the
 * font's brush) and an optional shadow. Graphics3DAndroid draws and measures text with the
 * android.graphics.Paint given by getPaint(zoom).
 */
public class ChartFont extends TeeBase {

	private static final long serialVersionUID = 1L;

	private static final int DEFAULTSIZE = 10;

	protected String name;
	protected int size = DEFAULTSIZE;
	protected boolean bold;
	protected boolean italic;
	/**
	 * Created in the constructor and only ever reassigned through assign, which copies into it, so
	 * it is never null.
	 */
	protected ChartBrush brush;
	/**
	 * Null until getShadow; shouldDrawShadow treats null as no shadow.
	 */
	protected Shadow shadow;

	/** Paint handed out by getPaint, rebuilt after deserialization. */
	private transient Paint paint;
	/** Typeface name the paint's typeface was made for. */
	private transient String paintName;

	public ChartFont(IBaseChart c) {
		super(c);
		brush = new ChartBrush(c, Color.BLACK);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		brush.setChart(value);
		if (shadow != null)
			shadow.setChart(value);
	}

	/** Back to the default typeface, size 10, not bold nor italic, black. */
	public void reset() {
		name = null;
		size = DEFAULTSIZE;
		bold = false;
		italic = false;
		// setDefaultColor first makes black the brush's reset target, so the reset that follows
		// also clears transparency and image while keeping black.
		brush.setDefaultColor(Color.BLACK);
		brush.reset();
	}

	/** Copies every setting of f (brush and shadow too) into this font, without repainting. */
	public void assign(ChartFont f) {
		if (f == null)
			return;
		name = f.name;
		size = f.size;
		bold = f.bold;
		italic = f.italic;
		brush.assign(f.brush);
		// A source without a shadow hides this font's shadow instead of dropping it.
		if (f.shadow != null)
			getShadow().assign(f.shadow);
		else if (shadow != null)
			shadow.setVisible(false);
	}

	/** Typeface family name; null for the default typeface. */
	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = setStringProperty(name, value);
	}

	/** Size in scaled points. */
	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIntegerProperty(size, value);
	}

	/** Size used for drawing, before zoom: the size in scaled points. */
	public int getDrawingFontSize() {
		// Same as getSize; zoom is applied later, in getPaint.
		return size;
	}

	public boolean getBold() {
		return bold;
	}

	public void setBold(boolean value) {
		bold = setBooleanProperty(bold, value);
	}

	public boolean getItalic() {
		return italic;
	}

	public void setItalic(boolean value) {
		italic = setBooleanProperty(italic, value);
	}

	/** Text colour (the colour of the font's brush). */
	public Color getColor() {
		return brush.getColor();
	}

	public void setColor(Color value) {
		brush.setColor(value);
	}

	/** Brush the text is drawn with. */
	public ChartBrush getBrush() {
		return brush;
	}

	/** Shadow drawn under the text, created (hidden) on first use. */
	public Shadow getShadow() {
		if (shadow == null) {
			shadow = new Shadow(chart);
			shadow.setVisible(false);
		}
		return shadow;
	}

	/** True when the shadow is visible and offset from the text. */
	public boolean shouldDrawShadow() {
		return (shadow != null) && shadow.getVisible()
				&& ((shadow.getWidth() != 0) || (shadow.getHeight() != 0));
	}

	/**
	 * Text Paint for this font scaled by zoom (1 = 100%): size converted from scaled points to
	 * pixels, typeface, style and the brush colour. The same Paint object is returned on every
	 * call and updated each time.
	 */
	public Paint getPaint(float zoom) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setStyle(Paint.Style.FILL);

		// Maps the two flags to one of the four Typeface styles.
		int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD)
				: (italic ? Typeface.ITALIC : Typeface.NORMAL);
		Typeface t = paint.getTypeface();
		// A fresh Paint has no typeface yet; the name is compared by reference, so an equal name
		// in another String object also rebuilds the typeface, which only costs time.
		if ((t == null) || (t.getStyle() != style) || (paintName != name))
			paint.setTypeface(Typeface.create(name, style));
		paintName = name;

		// TypedValue converts scaled points to pixels with the system density and font scale; for
		// example size 10 at zoom 1.5 is 15 sp, which is 45 pixels at density 3 and font scale 1.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size * zoom,
				Resources.getSystem().getDisplayMetrics()));

		Color c = brush.getColor();
		if (c == null)
			c = Color.BLACK;
		int alpha = c.getAlpha();
		// Same percentage rule as ChartBrush: transparency 50 on opaque black gives alpha 127.
		if (brush.getTransparency() > 0)
			alpha = alpha * (100 - Math.min(100, brush.getTransparency())) / 100;
		paint.setColor(c.getRGB());
		// Alpha is set after the colour because setColor also sets alpha.
		paint.setAlpha(alpha);
		return paint;
	}
}
