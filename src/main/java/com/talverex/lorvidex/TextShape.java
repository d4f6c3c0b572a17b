/*
 * Stores a shape's text as an array of lines and paints it on one of two graphics interfaces.
 * setText splits incoming text into lines, and getText joins them back with the same separator.
 * The Graphics3D path grows the bounds for any bevel, lets the base Shape paint the box, then
 * writes the lines one per row inside a clip. The IGraphics3D path instead resizes the caller's
 * rectangle to fit the text and centres it, draws the shadow, fill and border itself, and writes
 * the whole text in one call.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.StringFormat;

/** Shape with text lines.
	*
	*/
public class TextShape extends Shape
{
	private static final long serialVersionUID = 1L;

	private static final int DEFAULTROUNDSIZE = 16;

	private ChartFont font;

	private String[] lines;

	private StringAlignment textAlign;

	private TextShapeStyle shapeStyle;

	private TextFormat textFormat;

	private boolean autosize;

	public transient boolean drawText = true;

	private boolean cliptext = true;

	protected transient String defaultText = "";

	public TextShape(IBaseChart c)
	{	super(c);
		textAlign = StringAlignment.NEAR;
		shapeStyle = TextShapeStyle.RECTANGLE;
		textFormat = TextFormat.NORMAL;
		autosize = true;
		// The constructor runs readResolve so the transient fields start with the same values they
		// are reset to after deserialization.
		readResolve();
	}

	public TextShape()
	{	this((IBaseChart)null);
	}

	protected Object readResolve()
	{	drawText = true;
		defaultText = "";
		return this;
	}

	public void setChart(IBaseChart c)
	{	super.setChart(c);
		if (font != null) font.setChart(this.chart);
	}

	public TextShapeStyle getShapeStyle()
	{	return shapeStyle;
	}

	public void setDrawText(boolean value)
	{	drawText = value;
	}

	public void setShapeStyle(TextShapeStyle value)
	{
		if (shapeStyle!=value)
		{	shapeStyle=value;
			invalidate();
		}
	}

	public TextFormat getTextFormat()
	{	return textFormat;
	}

	public void setTextFormat(TextFormat value)
	{
		if (textFormat!=value)
		{	textFormat=value;
		}
		invalidate();
	}

	/**
	 * Only the shadow's width is read or written here, so setShadowSize leaves the shadow height
	 * unchanged.
	 */
	public int getShadowSize()
	{	return this.getShadow().getWidth();
	}

	public void setShadowSize(int value)
	{	this.getShadow().setWidth(value);
	}

	protected int getLinesLength()
	{	return this.lines == null ? 0 : this.lines.length;
	}

	private static String stringJoin(String separator, String[] source)
	{
		// A separator goes between the elements: {"a","b"} becomes "a" + sep + "b". An empty
		// array gives "".
		String result = "";
		for (int t=0; t < source.length; t++)
			result += ((t == 0) ? "" : separator) + source[t];

		return result;
	}

	public String getText()
	{	return getLinesLength() == 0 ? "" : stringJoin(com.talverex.lorvidex.languages.Language.lineSeparator, lines);
	}

	public void setText(String value)
	{
		// Text equal to the current text causes no invalidate. A null value fails this equals test
		// and then throws at replaceAll.
		if (!getText().equals(value))
		{	lines = null;

			String text = value.replaceAll(Language.getString("crlf"), Language.lineSeparator);
			lines = StringFormat.split(text, Language.lineSeparator);
			invalidate();
		}
	}

	public String [] getLines()
	{	return lines;
	}

	public void setLines(String [] value)
	{	lines = value;
		invalidate();
	}

	/**
	 * The font is created lazily, so it is built only on first access.
	 */
	public ChartFont getFont()
	{	if (font == null) font = new ChartFont(chart);
		return font;
	}

	/**
	 * Only the base properties, font, lines, shape style and alignment are copied. The lines array
	 * is shared with s, so changes to its elements show in both shapes.
	 */
	public void assign(TextShape s)
	{
		if (s != null)
		{
			super.assign(s);

			if (s.font != null)
				getFont().assign(s.font);

			lines = s.lines;

			shapeStyle = s.shapeStyle;
			textAlign = s.textAlign;
		}
	}

	public void paint()
	{	paint(chart.getGraphics3D(), getShapeBounds());
	}

/**
	* <p>
	* Params :
	* <ul>
	* <li><b>g</b> A Graphics3D object to draw on.</li>
	* <li><b>rect</b> Bounds of the shape.</li>
	* </ul>
	*/
	public void paint(Graphics3D g, Rectangle rect)
	{	drawText(g, rect);
	}

/**
	* <p>
	* Params :
	* <ul>
	* <li><b>g</b> A Graphics3D object to draw on.</li>
	* <li><b>rect</b> Bounds of the shape.</li>
	* </ul>
	*/
	protected void drawText(Graphics3D g, Rectangle rect)
	{
		int tmpHeight=0, t, numLines=0, x=0, tmpWidth = 0;
		MultiLine textSize;
		String text;

		if (bBevel != null)
		{	if (bBevel.inner != BevelStyle.NONE) rect.inflate(1, 1);
			if (bBevel.outer != BevelStyle.NONE) rect.inflate(1, 1);
		}

		// Other shape styles keep whatever border round is already set.
		if (shapeStyle.equals(TextShapeStyle.RECTANGLE)) setBorderRound(0);
		else if (shapeStyle.equals(TextShapeStyle.ROUNDRECTANGLE)) setBorderRound(8);

		super.paint(g, rect);

		if (drawText && lines != null)
		{
			g.setFont(this. getFont());
			tmpHeight=g.getFontHeight();
			text = getText();
			// The line count comes from measuring the joined text, and the loop below uses that
			// count to index lines.
			textSize = chart.multiLineTextWidth(text);
			numLines = textSize.count;
			tmpWidth = textSize.width;
			// For left 10, right 110 and text width 40: FAR gives 110-40-2 = 68, CENTER gives
			// (10+110-40-2)/2 = 39, and otherwise x = 12.
			if (textAlign.equals(StringAlignment.FAR)) x=rect.getRight()-tmpWidth-2;
			else if (textAlign.equals(StringAlignment.CENTER)) x=(rect.getLeft()+rect.getRight()-tmpWidth-2)/2;
			else x=rect.x+2;

			// The clip hides text that runs past the shape, and it is removed again after the
			// loop.
			if (cliptext)
				g.clipRectangle(rect);

			for (t=0; t < numLines; t++)
			{
				this.drawString(g, x, rect.y+2, t, tmpHeight, this.lines);
			}

			if (cliptext)
				g.unClip();
		}
	}

	protected void drawString(Graphics3D g, int x, int y, int t, int tmpHeight, String []s)
	{
		g.textOut(x, t*tmpHeight+y, s[t]);
	}

	public void paint(IGraphics3D g, Rectangle rect)
	{	int tmpW, x;
		String tmpText;
		tmpText = this.getText();
		if (drawText && lines != null)
		{
			g.setFont(font);
			tmpW = g.textWidth(tmpText);
			x = rect.getRight();
			rect.width = tmpW;
			rect.height = g.textHeight(tmpText);
			// The caller's rect is resized to the text. For x=0, right 100 and text width 30, x
			// becomes 50-15 = 35.
			rect.x = (rect.x+x)/2 - tmpW/2;
		}

		if (bBevel != null)
		{	if (bBevel.inner != BevelStyle.NONE) rect.grow(1, 1);
			if (bBevel.outer != BevelStyle.NONE) rect.grow(1, 1);
		}

		// This uses the same border round rule as drawText, so the round size matches on both
		// paint paths.
		if (shapeStyle == TextShapeStyle.RECTANGLE) setBorderRound(0);
		else if (shapeStyle == TextShapeStyle.ROUNDRECTANGLE) setBorderRound(8);

		drawRectRotated(g, rect, 0, 0);

		if (drawText && lines != null)
			g.textOut(rect.x, rect.y+2, tmpText);
	}

	private void internalDrawShape(IGraphics3D g, Rectangle aRect, int defaultRoundSize, int angle, int aZ)
	{	if (angle > 0)
			g.polygon(aZ, g.rotateRectangle(aRect, angle));
		else if (g.getSupportsFullRotation())
			g.rectangle(aRect, aZ);
		else if (shapeStyle == TextShapeStyle.RECTANGLE)
			g.rectangle(aRect);
		else
			g.roundRectangle(aRect, defaultRoundSize, defaultRoundSize);
	}

	public void drawRectRotated(IGraphics3D g, Rectangle rect, int angle, int aZ)
	{
		// A transparent shape skips its shadow, fill and border, but the bevel below is still
		// drawn.
		if (!bTransparent)
		{
			// Style value 0 draws the shadow with no rounding. Any other style passes the current
			// border round so the shadow matches the shape's corners.
			if (this.getShadow().getVisible() && this.getBrush().getVisible() && !g.getSupportsFullRotation())
				switch (this.getShapeStyle().getValue())
				{
					case 0: // rectangle style
						shadow.draw(g, rect, angle, aZ, false);
						break;

					default:
						shadow.draw(g, rect, getBorderRound(),angle, aZ, false);
						break;
				}

			// A gradient is painted only when the shape is not rotated. The brush is then hidden
			// so that internalDrawShape draws just the outline over it.
			if (this.getBrush().getGradientVisible() && angle == 0)
			{
				this.getGradient().draw(g, rect);
				g.getBrush().setVisible(false);
			}
			else
				g.setBrush(this.getBrush());

			g.setPen(this.getPen());
			this.internalDrawShape(g, rect, this.getBorderRound(), angle, aZ);
		}

		if (bBevel != null) bBevel.draw(g, rect);
	}

	public boolean getAutoSize()
	{	return autosize;
	}

	public void setAutoSize(boolean value)
	{	if (autosize != value) {
			autosize=value;
			invalidate();
		}
	}
}
