/*
 * Holds a bevel's outer and inner styles, thickness and two colours, and paints them on a
 * rectangle through Graphics3D.paintBevel. The outer bevel is painted first and the inner one
 * second, so the inner bevel lands inside the outer. setOuter calls invalidate only on a real
 * change, and assign copies all five settings from another bevel.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * Raised 3D frame drawn inside the border of a shape: an outer bevel along the
 * edges and an inner bevel just inside it, each "width" pixels thick.
 */
public class Bevel extends TeeBase {

	private static final long serialVersionUID = 1L;

	public BevelStyle inner = BevelStyle.NONE;
	public BevelStyle outer = BevelStyle.NONE;

	private int width = 2;
	/** The light colour (top and left of a raised bevel) and the dark one. */
	private Color colorOne = Color.WHITE;
	private Color colorTwo = Color.GRAY;

	public Bevel(IBaseChart c) {
		super(c);
	}

	/**
	 * Copies the settings field by field; the two Color references are shared with value.
	 */
	public void assign(Bevel value) {
		inner = value.inner;
		outer = value.outer;
		width = value.width;
		colorOne = value.colorOne;
		colorTwo = value.colorTwo;
	}

	/** Style of the bevel just inside the outer one. */
	public BevelStyle getInner() {
		return inner;
	}

	/** Style of the bevel along the edges of the shape. */
	public void setOuter(BevelStyle value) {
		if (outer != value) {
			outer = value;
			invalidate();
		}
	}

	/** Thickness in pixels of each bevel. */
	public int getWidth() {
		return width;
	}

	/**
	 * Paints the outer bevel along the edges of rect, then the inner bevel inside it. rect
	 * itself is not changed.
	 */
	public void draw(IGraphics3D g, Rectangle rect) {
		// Nothing is painted when both styles are NONE, or when g is not a Graphics3D, because
		// paintBevel is only reached through Graphics3D.
		if (((outer != BevelStyle.NONE) || (inner != BevelStyle.NONE)) && (g instanceof Graphics3D)) {
			Graphics3D g3 = (Graphics3D) g;
			Rectangle r = rect.copy();
			// paintBevel shrinks r by the width, so the inner bevel starts where the outer ends.
			if (outer != BevelStyle.NONE) {
				g3.paintBevel(outer, r, width, colorOne, colorTwo);
			}
			if (inner != BevelStyle.NONE) {
				g3.paintBevel(inner, r, width, colorOne, colorTwo);
			}
		}
	}

	/** Paints the bevel of a rectangle placed at depth z. */
	public void Draw(IGraphics3D g, Rectangle rect, int z) {
		// At depth 0 the rectangle is used as given; at any other depth calcRect3D maps it to its
		// projected position first.
		draw(g, (z == 0) ? rect : g.calcRect3D(rect, z));
	}
}
