/*
 * Describes how a framed rectangle looks and where it sits, and paints it with a graphics object.
 * Brush, pen and bevel are created only when a getter first asks for them. setChart passes a new
 * chart on to whichever parts already exist. assign copies the look of another shape but never its
 * bounds. shapeBounds is one shared Rectangle: getShapeBounds returns it and the edge setters
 * change it in place.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * A framed, filled rectangle: border pen, fill brush (with its gradient), drop shadow, bevel
 * and round corners. Base of the text shapes (titles, legend, marks) and of the walls.
 */
public class Shape extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The bevel, brush and pen stay null until their getters first run; code that reads the fields
	 * directly must allow for null.
	 */
	protected Bevel bBevel;
	protected Bevel bImageBevel;
	protected boolean bTransparent;
	protected Shadow shadow;
	protected ChartBrush bBrush;
	protected ChartPen pen;
	protected boolean visible = true;
	/**
	 * Pixel bounds, changed in place by setLeft, setTop and the other edge setters.
	 */
	protected Rectangle shapeBounds = new Rectangle();
	private int borderRound;

	public Shape(IBaseChart c) {
		super(c);
		// The shadow is the only part created eagerly; the getters rebuild it if it has been set
		// to null.
		shadow = new Shadow(c);
	}

	/**
	 * Parts that are still null are skipped; a getter creates them later with the chart in force
	 * at that time.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (bBrush != null) {
			bBrush.setChart(value);
		}
		if (pen != null) {
			pen.setChart(value);
		}
		if (shadow != null) {
			shadow.setChart(value);
		}
		if (bBevel != null) {
			bBevel.setChart(value);
		}
	}

	/** Copies the look of another shape: pen, brush, shadow, bevel, corners, visibility. */
	public void assign(Shape s) {
		// A null source changes nothing. A part the source lacks leaves this shape's own part as
		// it is; a part the source has is created here through the getter before being copied.
		// Bounds are never copied, and no repaint is requested.
		if (s != null) {
			if (s.bBrush != null) {
				getBrush().assign(s.bBrush);
			}
			if (s.pen != null) {
				getPen().assign(s.pen);
			}
			if (s.shadow != null) {
				getShadow().assign(s.shadow);
			}
			if (s.bBevel != null) {
				getBevel().assign(s.bBevel);
			}
			bTransparent = s.bTransparent;
			visible = s.visible;
			borderRound = s.borderRound;
		}
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		// Repaints only when the value actually changes.
		visible = setBooleanProperty(visible, value);
	}

	/** Sets the visibility without repainting (used by constructors to set the default). */
	public void setDefaultVisible(boolean value) {
		visible = value;
	}

	/** A transparent shape paints neither its fill, nor its border, nor its shadow. */
	public boolean getTransparent() {
		return bTransparent;
	}

	public void setTransparent(boolean value) {
		bTransparent = setBooleanProperty(bTransparent, value);
	}

	/** The fill of the shape. */
	public ChartBrush getBrush() {
		if (bBrush == null) {
			// The brush is created with the chart current at first use, with a white fill.
			bBrush = new ChartBrush(chart, Color.WHITE);
		}
		return bBrush;
	}

	/** The border of the shape. */
	public ChartPen getPen() {
		if (pen == null) {
			// Black border by default, created on first use.
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	/** The gradient of the fill brush; when visible it is painted instead of the plain colour. */
	public Gradient getGradient() {
		return getBrush().getGradient();
	}

	public Shadow getShadow() {
		if (shadow == null) {
			shadow = new Shadow(chart);
		}
		return shadow;
	}

	public Bevel getBevel() {
		if (bBevel == null) {
			bBevel = new Bevel(chart);
		}
		return bBevel;
	}

	/** The fill colour. */
	public Color getColor() {
		return getBrush().getColor();
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
	}

	/** Radius in pixels of the rounded corners; 0 gives square corners. */
	public int getBorderRound() {
		return borderRound;
	}

	public void setBorderRound(int value) {
		borderRound = setIntegerProperty(borderRound, value);
	}

	/** Position and size of the shape in pixels. */
	public Rectangle getShapeBounds() {
		// Returns the live rectangle, not a copy, so changing it moves the shape.
		return shapeBounds;
	}

	/**
	 * Keeps the caller's rectangle itself, so the caller and this shape then share it.
	 */
	public void setShapeBounds(Rectangle value) {
		shapeBounds = value;
	}

	public int getLeft() {
		return shapeBounds.getLeft();
	}

	/** Moves the shape horizontally; the width is kept. */
	public void setLeft(int value) {
		shapeBounds.x = value;
	}

	public int getTop() {
		return shapeBounds.getTop();
	}

	/** Moves the shape vertically; the height is kept. */
	public void setTop(int value) {
		shapeBounds.y = value;
	}

	public int getRight() {
		return shapeBounds.getRight();
	}

	/** Moves the right edge; the left edge is kept. */
	public void setRight(int value) {
		// Example: x 10 and setRight(110) give width 100. A value left of x gives a negative
		// width.
		shapeBounds.width = value - shapeBounds.x;
	}

	public int getBottom() {
		return shapeBounds.getBottom();
	}

	/** Moves the bottom edge; the top edge is kept. */
	public void setBottom(int value) {
		// Example: y 20 and setBottom(70) give height 50.
		shapeBounds.height = value - shapeBounds.y;
	}

	public int getWidth() {
		return shapeBounds.width;
	}

	public void setWidth(int value) {
		shapeBounds.width = value;
	}

	public int getHeight() {
		return shapeBounds.height;
	}

	public void setHeight(int value) {
		shapeBounds.height = value;
	}

	/**
	 * Paints the shape in rect: shadow, then the fill (brush colour or gradient) and border pen,
	 * square or with round corners, and the bevel on top. A transparent shape paints only the
	 * bevel.
	 */
	public void paint(IGraphics3D g, Rectangle rect) {
		// A transparent shape skips the shadow, fill and border together.
		if (!bTransparent) {
			ChartBrush brush = getBrush();
			// The shadow is drawn only when the brush is visible, so an unfilled shape casts none.
			if (getShadow().getVisible() && brush.getVisible()) {
				// The field is used directly because getShadow has just made sure it exists.
				shadow.draw(g, rect, borderRound, 0, 0, false);
			}
			// The brush carries its gradient (or image), which the graphics fills the shape with.
			g.setBrush(brush);
			g.setPen(getPen());
			// Any radius above 0 rounds the corners; 0 or a negative value draws a square
			// rectangle.
			if (borderRound > 0) {
				g.roundRectangle(rect, borderRound);
			} else {
				g.rectangle(rect);
			}
		}
		// The field is checked instead of calling getBevel, so painting never creates a bevel.
		if (bBevel != null) {
			bBevel.draw(g, rect);
		}
	}
}
