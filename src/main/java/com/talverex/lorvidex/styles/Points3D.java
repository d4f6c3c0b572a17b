/*
 * Draws X,Y,Z points as pointers joined by 3D lines. draw works out each point's screen position
 * once, draws the lines in each end point's colour, and then draws the pointers sorted by depth.
 * drawPointer chooses between a cube and a flat projected shape. The legend always uses the flat
 * shape. The line pen is created on first use, and setChart passes the chart on to the pointer and
 * the pen when they exist.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Points in depth: each X,Y,Z point is drawn as a pointer at its place on the depth axis, and
 * consecutive points are joined by 3D lines. In a 3D view a rectangle pointer is a small
 * cube, setDepthSize() pixels deep on each side of the point.
 */
public class Points3D extends Custom3D {

	private static final long serialVersionUID = 1L;

	private SeriesPointer pointer;
	private ChartPen linePen;
	/**
	 * Half the pointer cube's depth in pixels, on each side of the point's Z; it is not clamped.
	 */
	private int depthSize = 4;

	public Points3D() {
		this(null);
	}

	public Points3D(IBaseChart c) {
		super(c);
		pointer = new SeriesPointer(chart, this);
		pointer.setVisible(true);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The pointer and the line pen may not exist yet, so each is checked before use.
		if (pointer != null) {
			pointer.setChart(c);
		}
		if (linePen != null) {
			linePen.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryPoint3D");
	}

	/**
	 * The pointer drawn at each point.
	 */
	public SeriesPointer getPointer() {
		return pointer;
	}

	/**
	 * The pen of the lines that join consecutive points (drawn in each point's colour).
	 */
	private ChartPen getLinePen() {
		if (linePen == null) {
			linePen = new ChartPen(chart, Color.BLACK);
		}
		return linePen;
	}

	/**
	 * Half the depth, in pixels, of the 3D pointer of each point.
	 */
	public void setDepthSize(int value) {
		depthSize = setIntegerProperty(depthSize, value);
	}

	/**
	 * Lines first, then the pointers from the back to the front, so that nearer pointers
	 * cover the farther ones and the lines.
	 */
	protected void draw() {
		int n = getCount();
		if (n == 0) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		int[] x = new int[n];
		int[] y = new int[n];
		int[] z = new int[n];
		for (int t = 0; t < n; t++) {
			x[t] = calcXPos(t);
			y[t] = calcYPos(t);
			z[t] = calcZPos(t);
		}

		if (getLinePen().getVisible()) {
			g.setPen(getLinePen());
			for (int t = 1; t < n; t++) {
				// A line is skipped when either end is null; it takes the colour of its later
				// point.
				if (!isNull(t) && !isNull(t - 1)) {
					g.getPen().setColor(getValueColor(t));
					g.line(x[t - 1], y[t - 1], z[t - 1], x[t], y[t], z[t]);
				}
			}
		}

		if (pointer.getVisible()) {
			Integer[] order = new Integer[n];
			for (int t = 0; t < n; t++) {
				order[t] = t;
			}
			final int[] depth = z;
			// Larger Z is drawn first, as the farther point, so nearer pointers cover it.
			java.util.Arrays.sort(order, (a, b) -> depth[b] - depth[a]);
			for (int t = 0; t < n; t++) {
				int i = order[t];
				if (!isNull(i)) {
					drawPointer(g, x[i], y[i], z[i], getValueColor(i));
				}
			}
		}
	}

	private void drawPointer(IGraphics3D g, int x, int y, int z, Color color) {
		int h = pointer.getHorizSize();
		int v = pointer.getVertSize();
		pointer.prepareCanvas(g, color);
		// A cube is drawn only in a 3D view, with the pointer's 3D drawing on and the rectangle
		// style. Example: sizes 4 and 4 with depthSize 4 give an 8 x 8 x 8 cube.
		if (chart.getAspect().getView3D() && pointer.getDraw3D()
				&& (pointer.getStyle() == PointerStyle.RECTANGLE)) {
			g.cube(x - h, y - v, x + h, y + v, z - depthSize, z + depthSize, true);
		} else {
			// Otherwise the point is projected to 2D and the flat shape is drawn there.
			Point p = g.calc3DPoint(x, y, z);
			pointer.draw(g, false, p.x, p.y, h, v, color, pointer.getStyle());
		}
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		int x = (rect.x + rect.getRight()) / 2;
		int y = (rect.y + rect.getBottom()) / 2;
		// The pointer size is capped at half the legend rectangle, so it fits inside.
		int h = Math.min(pointer.getHorizSize(), rect.width / 2);
		int v = Math.min(pointer.getVertSize(), rect.height / 2);
		// An index of -1 draws the series colour instead of a point's colour.
		Color c = (valueIndex == -1) ? getColor() : getValueColor(valueIndex);
		pointer.prepareCanvas(g, c);
		pointer.draw(g, false, x, y, h, v, c, pointer.getStyle());
	}
}
