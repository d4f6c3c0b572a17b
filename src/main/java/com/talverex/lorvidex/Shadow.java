package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/** Holds the properties (color, width, etc) defining the appearance of a drop shadow effect for chart series or annotation
	* 	tools.
	*
	*/
public class Shadow extends TeeBase
{
	private static final long serialVersionUID = 1L;

	private int height;

	private int width;

	private int smoothBlur;

	protected boolean smooth;

	protected ChartBrush brush;

	public boolean visible;

	/** The default color for the shadow. */
	protected transient Color defaultColor;

	/** The default shadow size. */
	protected transient int defaultSize;

	/** Default visibility of the shadow. */
	protected transient boolean defaultVisible;

	public Shadow(IBaseChart c)
	{	super(c);
		// Defaults: a 3 pixel offset on both axes, drawn smooth with blur 3 in a dark gray brush.
		height = 3;
		width = 3;
		smooth = true;
		smoothBlur = 3;
		defaultSize = 3;
		brush = new ChartBrush(c, Color.DARK_GRAY);
	}

	/**
	 * The size sets both offsets and the default, so shouldSerializeWidth and
	 * shouldSerializeHeight return false until a size is changed.
	 */
	public Shadow(IBaseChart c, int size)
	{	this(c);
		defaultSize = size;
		width = size;
		height = size;
	}

	/**
	 * The color goes into the brush first and is then recorded as the default.
	 */
	public Shadow(IBaseChart c, int size, Color color)
	{	this(c, size);
		setColor(color);
		defaultColor = color;
	}

	/** Copies the properties of another shadow to this one. */
	public void assign(Shadow value)
	{ height=value.height;
		width=value.width;
		visible=value.visible;
		// This shadow keeps its own brush object and copies the other brush's settings into it.
		// The default fields are not copied.
		brush.assign(value.brush);
		smooth=value.smooth;
		smoothBlur=value.smoothBlur;
	}

	/** Specifies the color to use for the shadow. */
	public Color getColor()
	{	return  brush.getColor();
	}
	public void setColor(Color value)
	{ brush.setColor(value);
	}

	/** Specifies a new default shadow size (in pixels) and applies it to both sizes. */
	public void setDefaultSize(int value)
	{	defaultSize=value;
		height=value;
		width=value;
	}

	/** Specifies the default visibility and applies it to the shadow. */
	public void setDefaultVisible(boolean value)
	{	defaultVisible=value;
		visible=value;
	}

	/** Determines whether the Height property must be saved to disk. */
	protected boolean shouldSerializeHeight()
	{	return this.height != defaultSize;
	}

	/** Specifies the transparency (oppacity) for the colors of the shadow. */
	public int getTransparency()
	{	return brush.getTransparency();
	}
	public void setTransparency(int value)
	{	brush.setTransparency(value);
	}

	/** Specifies the vertical size of the shadow, in pixels. */
	public int getHeight()
	{	return height;
	}
	public void setHeight(int value)
	{	height=this.setIntegerProperty(this.height, value);
	}

	/** Specifies the horizontal size of the shadow, in pixels. */
	public int getHorizSize()
	{	return width;
	}
	public void setHorizSize(int value)
	{	width=value;
	}

	/** Specifies the vertical size of the shadow, in pixels. */
	public int getVertSize()
	{	return height;
	}
	/**
	 * Unlike setHeight, this assigns the field directly without going through setIntegerProperty.
	 */
	public void setVertSize(int value)
	{	height=value;
	}

	/** Determines whether the Width property must be saved to disk. */
	protected boolean shouldSerializeWidth()
	{	return this.width != defaultSize;
	}

	/** Specifies the horizontal size of the shadow, in pixels. */
	public int getWidth()
	{	return width;
	}
	public void setWidth(int value)
	{	width=this.setIntegerProperty(this.width, value);
	}

	/** The brush that defines the color and style of the shadow. */
	public ChartBrush getBrush()
	{	return brush;
	}

	/** The horizontal and vertical size of the shadow, in pixels. A zero value means no shadow is visible. */
	public Dimension getSize()
	{
		// A new Dimension is built from the int fields, so changing the returned object does not
		// resize the shadow.
		return new Dimension(width, height);
	}
	/**
	 * Sets both offsets to the same value and repaints.
	 */
	public void setSize(int value)
	{	width=value;
			height=value;
			this.invalidate();
		}
	public void setSize(Dimension value)
	{	width=value.width;
			height=value.height;
			this.invalidate();
	}

	/** Determines whether the Visible property must be saved to disk. */
	protected boolean shouldSerializeVisible()
	{	return visible != defaultVisible;
	}
	public boolean getVisible()
	{	return visible;
	}
	public void setVisible(boolean value)
	{	visible=this.setBooleanProperty(this.visible, value);
	}

	/** Draws the shadow for the given rectangle. */
	public void draw(IGraphics3D g, Rectangle rect)
	{	draw(g, rect, 0, 0, false);
	}

	public void draw(IGraphics3D g, Rectangle rect, int angle, int z, boolean is3D)
	{	draw(g, rect, 0, angle, z, is3D);
	}

	void draw(IGraphics3D g, Rectangle rect, int roundSize, int angle, int z, boolean is3D)
	{
		Rectangle r, bottom, right;
		// With both offsets zero nothing is drawn.
		if ((height != 0) || (width != 0))
		{	g.getPen().setVisible(false);
				g.setBrush(this.getBrush());
				r=rect.copy();
				// The shadow is the rectangle shifted by the offsets; with size 3, a rectangle at
				// (10,10) becomes one at (13,13).
				r.offset(width, height);
				// A smooth shadow is only drawn when angle is 0; a smooth rotated shadow paints
				// nothing.
				if (smooth)
				{	if (angle == 0)
					{	if (is3D) r = g.calcRect3D(r, z);
							g.drawBlur(r, smoothBlur, roundSize, false);
					}
				}
				else
				{	if (angle > 0)
						g.polygon(z, g.rotateRectangle(r, angle));
					else
					if (roundSize > 0)
						g.roundRectangle(r, roundSize);
					else
					if ((Math.abs(width) > rect.width) || (Math.abs(height) > rect.height))
					{	if (is3D)
							g.rectangle(r, z);
						else
							g.rectangle(r);
					}
					else
					{	// only the bottom and right strips are painted
						// For rect (0,0,100,50) with offsets 3, bottom is (3,50,100,3) and right
						// is (100,3,3,47), which together form an L below and to the right of the
						// shape.
						bottom = new Rectangle(rect.getLeft()+width, rect.getBottom(), rect.getRight()-rect.getLeft(), height);
							right = new Rectangle(rect.getRight(), rect.getTop()+height, this.width, rect.getBottom()-rect.getTop()-height);
							if (is3D)
							{	g.rectangle(bottom, z);
									g.rectangle(right, z);
							}
							else
							{	g.rectangle(bottom);
									g.rectangle(right);
							}
					}
				}
			}
	}

	public void draw(IGraphics3D g, double aWidth, double aHeight, Point[] points)
	{	PointDouble[] p;
		int i;
		boolean oldVisible;
		if ((aWidth != 0) || (aHeight != 0))
		{	oldVisible = g.getPen().getVisible();
				g.getPen().setVisible(false);
				g.setBrush(this.getBrush());
				p = new PointDouble[points.length];
				for (i=0; i < points.length; i++)
				{ p[i] = new PointDouble(points[i].x + aWidth, points[i].y + aHeight);
				}
				if (smooth)
				{	g.drawBlur(p, smoothBlur);
				}
				else
				{	g.polygon(p);
				}
				g.getPen().setVisible(oldVisible);
		}
	}

	public void draw(IGraphics3D g, int x1, int y1, int x2, int y2)
	{	draw(g, x1, y1, x2, y2, 0);
	}

	public void draw(IGraphics3D g, int x1, int y1, int x2, int y2, int z)
	{	boolean oldVisible;
		int i;
		PointDouble[] P;
		Rectangle tmpR;
		if ((height != 0) || (width != 0))
		{	oldVisible = g.getPen().getVisible();
				g.getPen().setVisible(false);
				g.setBrush(this.getBrush());
				tmpR=new Rectangle(x1, y1, x2-x1, y2-y1);
				tmpR.offset(this.getWidth(), this.getHeight());
				if (smooth)
				{	if (chart.getAspect().getView3D())
					{
						// The 3D projection follows the chart's View3D setting, so this path needs
						// a chart.
						tmpR = g.calcRect3D(tmpR, z);
					}
					g.drawBlur(tmpR, smoothBlur, true);
				}
				else
				{
					// The ellipse is approximated with 360 points, one per degree.
					P = new PointDouble[360];
					for (i = 0; i < 360; i++)
					{ P[i] = g.pointFromEllipse(tmpR, i, z);
					}
					g.polygon(P);
				}
				g.getPen().setVisible(oldVisible);
			}
	}

	public void setChart(IBaseChart c)
	{	super.setChart(c);
		if (brush != null) brush.setChart(chart);
	}

	public boolean getSmooth()
	{	return smooth;
	}
	public void setSmooth(boolean value)
	{	smooth=this.setBooleanProperty(this.smooth, value);
	}

	public int getSmoothBlur()
	{	return smoothBlur;
	}
	/**
	 * Repaints only when the blur actually changes.
	 */
	public void setSmoothBlur(int value)
	{
		if (value!=smoothBlur)
		{	smoothBlur=value;
			invalidate();
		}
	}
}
