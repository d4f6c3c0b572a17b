/*
 * Renders chart primitives onto an SWT GC held in g, which setGraphics supplies; measureString
 * instead takes it from the chart's Graphics3D when g is still null. Most drawing methods first
 * push state onto the GC through penPrepare or a brushPrepare overload, which create SWT Colors
 * and sometimes a background Pattern. They then issue the GC call and pass the returned array to
 * disposeColors so those native resources are released. Text goes through prepareFont, which
 * builds a new Font on each call and sets it on the GC. The line methods share the pen position in
 * currentX and currentY, and rotateTransform leaves a transform on the GC until resetTransform
 * clears it.
 */
package com.talverex.lorvidex.swt;

import com.talverex.lorvidex.Aspect;
import com.talverex.lorvidex.Dimension;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.ImageMode;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.drawing.MiddleGradientPaintContext;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/*** 
 * Graphics3D implementation for SWT
 * 
 */
public class Graphics3DSWT extends Graphics3D {
	
	/**
	 * Start point for the next lineTo; line, lineTo, verticalLine and horizontalLine each end by
	 * calling moveTo with their segment's end point.
	 */
	protected int currentX, currentY; // current pen position for lineTo

	/**
	 * Target of all drawing; validState reports false until setGraphics has received a GC.
	 */
	public GC g;
	private Device device;

	public Graphics3DSWT(IBaseChart chart) {
		super(chart);
	}

	@Override
	public Object getGraphics() {
		return g;
	}

	/**
	 * Returns the raw pixel array of the image's SWT ImageData.
	 */
	public Object getImagePixels(Image image) {
		return image.data.getImageData().data;
	}

	/**
	 * Converts each palette entry to an SWT RGB, dropping its alpha.
	 */
	public RGB[] getRGBPalette() {
		RGB[] rgb = new RGB[getColorPalette().length];
		for (int i = 0; i < getColorPalette().length; i++) {
			rgb[i] = new RGB(getColorPalette()[i].getRed(),
					getColorPalette()[i].getGreen(), getColorPalette()[i]
							.getBlue());
		}
		return rgb;
	}

	
	/**
	 * Remembers the GC's current font as oldFont, the one font prepareFont will not dispose when
	 * replacing it.
	 */
	@Override
	public void resetState() {
		if (g.getFont() != null)
			oldFont = g.getFont();
	}


	
	/**
	 * Values that are not a GC are ignored, leaving g unchanged.
	 */
	@Override
	public void setGraphics(Object value) {
		if (value instanceof GC)
			g = (GC) value;
	}

	/**
	 * penPrepare sets line style and width, then the foreground is replaced by the given colour;
	 * disposeColors releases the pen's colour, while the given colour stays with the caller.
	 */
	public void setPixel(int x, int y, Color color) {
		Color[] tmpColors = penPrepare(pen);
		penSetColor(color);
		g.drawLine(x, y, x + 1, y + 1);
		disposeColors(tmpColors);
	}

	@Override
	public void setPixel(int x, int y, int z,
			com.talverex.lorvidex.drawing.Color color) {
		pixel(x, y, z, color);
	}

	
	@Override
	public void showImage() {
		// NOOP
	}

	/**
	 * Drawing is possible once a GC has been set.
	 */
	@Override
	public boolean validState() {
		if (g != null)
			return true;
		else
			return false;
	}

	/**
	 * After the base set-up, the two smoothing flags are applied to the GC; when a flag is off,
	 * SWT.DEFAULT leaves antialiasing to the platform.
	 */
	@Override
	public void initWindow(Aspect aspect, Rectangle r, int maxDepth) {
				
		super.initWindow(aspect, r, maxDepth);

		if (textSmooth)
			g.setTextAntialias(SWT.ON);
		else
			g.setTextAntialias(SWT.DEFAULT);

		if (smoothingMode)
			g.setAntialias(SWT.ON);
		else
			g.setAntialias(SWT.DEFAULT);
	}

	@Override
	public void prepareDrawImage() {
	}

	/**
	 * Sets a Java2D paint on the given Graphics2D, not on the GC. A width or height below 1 is
	 * raised to 1 in the caller's rectangle itself. A radial gradient returns early: its centre is
	 * one pixel right and down of the rectangle centre, plus the radial offsets, and its radii are
	 * half the width and height in integer division, so a 5-wide rectangle gives 2.
	 */
	public static void prepareGradient(Gradient gradient, Graphics2D g,
			Rectangle rect) {
		if (rect.width < 1)
			rect.width = 1;

		if (rect.height < 1)
			rect.height = 1;

		Point p1 = rect.getLocation();
		Point p2 = new Point(rect.getRight(), rect.getBottom());

		if (gradient.getDirection() == GradientDirection.RADIAL) {
			g.setPaint(new RadialGradientPaint(new Point2D.Double(1
					+ gradient.getRadialX() + rect.center().getX(), 1
					+ gradient.getRadialY() + rect.center().getY()),
					new Point2D.Double(rect.width / 2, rect.height / 2),
					gradient.getStartColor(), gradient.getEndColor()));

			return;
		}

		// Vertical runs from centre-top to centre-bottom, horizontal from centre-left to
		// centre-right, and forward diagonal swaps the y values to run from bottom-left to
		// top-right; any other direction keeps top-left to bottom-right.
		if (gradient.getDirection() == GradientDirection.VERTICAL) {
			p1.x = rect.center().x;
			p2.x = p1.x;
		} else if (gradient.getDirection() == GradientDirection.HORIZONTAL) {
			p1.y = rect.center().y;
			p2.y = p1.y;
		} else if (gradient.getDirection() == GradientDirection.FORWARDDIAGONAL) {
			p1.y = p2.y;
			p2.y = rect.y;
		}

		// Linear colours pass through correctColor; the radial branch above uses the start and end
		// colours as they are.
		if (gradient.getUseMiddle()) {
			g.setPaint(new MiddleGradientPaint(p1, gradient
					.correctColor(gradient.getStartColor()), p2, gradient
					.correctColor(gradient.getEndColor()), gradient
					.correctColor(gradient.getMiddleColor())));
		} else {
			g.setPaint(new GradientPaint(p1, gradient
					.correctColor(gradient.getStartColor()), p2, gradient
					.correctColor(gradient.getEndColor())));
		}
	}

	/**
	 * Hands its two end points and three colours to MiddleGradientPaintContext, which computes the
	 * pixels.
	 */
	private static class MiddleGradientPaint implements Paint {
		private Point2D.Float p1;
		private Point2D.Float p2;
		private com.talverex.lorvidex.drawing.Color startColor;
		private com.talverex.lorvidex.drawing.Color endColor;
		private com.talverex.lorvidex.drawing.Color middleColor;

		public MiddleGradientPaint(Point2D pt1,
				com.talverex.lorvidex.drawing.Color startColor, Point2D pt2,
				com.talverex.lorvidex.drawing.Color endColor,
				com.talverex.lorvidex.drawing.Color middleColor) {
			super();

			// A null argument fails at construction rather than later, when the paint is first
			// used.
			if (startColor == null || endColor == null || middleColor == null
					|| pt1 == null || pt2 == null)
				throw new NullPointerException(
						"Colors and points should be non-null");

			// Copies the points as floats, so later changes to the caller's points do not affect
			// the paint.
			p1 = new Point2D.Float((float) pt1.getX(), (float) pt1.getY());
			p2 = new Point2D.Float((float) pt2.getX(), (float) pt2.getY());

			this.startColor = startColor;
			this.endColor = endColor;
			this.middleColor = middleColor;
		}

		@Override
		public PaintContext createContext(ColorModel cm,
				java.awt.Rectangle deviceBounds, Rectangle2D userBounds,
				AffineTransform xform, RenderingHints hints) {
			return new MiddleGradientPaintContext(cm, p1, p2, xform,
					startColor, endColor, middleColor);
		}

		@Override
		public int getTransparency() {
			int a1 = startColor.getAlpha();
			int a2 = endColor.getAlpha();
			int a3 = middleColor.getAlpha();
			// With alpha values from 0 to 255, the AND equals 0xff exactly when all three alphas
			// are 255; any partly transparent colour makes the paint TRANSLUCENT.
			return (a1 & a2 & a3) == 0xff ? OPAQUE : TRANSLUCENT;
		}

	}

	/**
	 * Two-colour radial paint; a pixel's colour depends on its distance from center divided by the
	 * length of the radius vector.
	 */
	private static class RadialGradientPaint implements Paint {

		/**
		 * Center position of the gradient.
		 */
		private Point2D center;
		/**
		 * The x and y radii stored as a point; painting uses just its length from the origin.
		 */
		private Point2D radius;
		private com.talverex.lorvidex.drawing.Color startColor;
		private com.talverex.lorvidex.drawing.Color endColor;

		public RadialGradientPaint(Point2D point, Point2D radius,
				com.talverex.lorvidex.drawing.Color startColor,
				com.talverex.lorvidex.drawing.Color endColor) {
			super();
			this.center = point;
			this.startColor = startColor;
			this.endColor = endColor;
			this.radius = radius;
		}

		@Override
		public PaintContext createContext(ColorModel cm,
				java.awt.Rectangle deviceBounds, Rectangle2D userBounds,
				AffineTransform xform, RenderingHints hints) {
			// The centre is mapped through the full transform, but the radius through
			// deltaTransform, because it is a vector and must not be translated.
			return new RadialGradientContext(xform.transform(center, null),
					startColor, xform.deltaTransform(radius, null), endColor);
		}

		@Override
		public int getTransparency() {
			return (startColor.getAlpha() & endColor.getAlpha()) == 0xff ? OPAQUE
					: TRANSLUCENT;
		}

		private class RadialGradientContext implements PaintContext {
			private Point2D point;
			private Point2D radius;
			protected com.talverex.lorvidex.drawing.Color startColor;
			private com.talverex.lorvidex.drawing.Color endColor;

			public RadialGradientContext(Point2D point,
					com.talverex.lorvidex.drawing.Color startColor, Point2D radius,
					com.talverex.lorvidex.drawing.Color endColor) {
				super();
				this.point = point;
				this.radius = radius;
				this.startColor = startColor;
				this.endColor = endColor;
			}

			@Override
			public void dispose() {
			}

			@Override
			public ColorModel getColorModel() {
				return ColorModel.getRGBdefault();
			}

			/**
			 * Fills a w-by-h tile whose top-left device pixel is (x, y). Each channel is start +
			 * ratio * (end - start), truncated, where ratio is the distance divided by the radius
			 * length, capped at 1. For example, a radius of (30, 40) has length 50, so a pixel 25
			 * from the centre gets ratio 0.5, and red going from 0 to 200 gives 100; pixels 50 or
			 * more away take the end colour.
			 */
			@Override
			public Raster getRaster(int x, int y, int w, int h) {
				final double tmpRadius = radius.distance(0, 0);
				// Four samples per pixel in red, green, blue, alpha order, matching the band order
				// of the default RGB colour model's raster.
				final int[] data = new int[w * h * 4];
				final int startRed = startColor.getRed();
				final int difRed = endColor.getRed() - startRed;

				final int startGreen = startColor.getGreen();
				final int difGreen = endColor.getGreen() - startGreen;

				final int startBlue = startColor.getBlue();
				final int difBlue = endColor.getBlue() - startBlue;

				final int startAlpha = startColor.getAlpha();
				final int difAlpha = endColor.getAlpha() - startAlpha;

				for (int j = 0; j < h; j++)
					for (int i = 0; i < w; i++) {
						double ratio = point.distance(x + i, y + j)
								/ tmpRadius;
						if (ratio > 1)
							ratio = 1;

						int base = (j * w + i) * 4;

						data[base + 0] = (int) (startRed + ratio * difRed);
						data[base + 1] = (int) (startGreen + ratio * difGreen);
						data[base + 2] = (int) (startBlue + ratio * difBlue);
						data[base + 3] = (int) (startAlpha + ratio * difAlpha);
					}

				// Create the raster
				WritableRaster raster = getColorModel()
						.createCompatibleWritableRaster(w, h);

				raster.setPixels(0, 0, w, h, data);
				return raster;
			}
		};
	};

	/**
	 * An image brush becomes the background pattern and leaves colors[0] null, which disposeColors
	 * skips; otherwise the brush colour becomes the GC background. The pattern is disposed by
	 * disposeColors with the colours.
	 */
	private Color[] brushPrepare(ChartBrush brush) {
		Color[] colors = new Color[1];
		if (brush.getImage() != null)
			g.setBackgroundPattern(new Pattern(device, brush.getImage().data));
		else {
			colors[0] = color(brush.getColor());
			g.setBackground(colors[0]);
		}
		return colors;
	}

	/**
	 * A gradient brush gets a linear pattern from the rectangle's top-left to its bottom-right
	 * corner, each end keeping its own alpha, and both end colours are returned for disposal; any
	 * other brush falls back to the single-argument overload.
	 */
	private Color[] brushPrepare(ChartBrush brush,
			org.eclipse.swt.graphics.Rectangle rect) {
		Color[] colors = null;

		if (brush.getGradientVisible()) {
			colors = new Color[2];
			colors[0] = color(brush.getGradient().getStartColor());
			colors[1] = color(brush.getGradient().getEndColor());
			Pattern scaledPattern = new Pattern(device, rect.x, rect.y,
					rect.x + rect.width, rect.y + rect.height, colors[0], brush
							.getGradient().getStartColor().getAlpha(),
					colors[1], brush.getGradient().getEndColor().getAlpha());

			g.setBackgroundPattern(scaledPattern);
		} else {
			colors = brushPrepare(brush);
		}
		return colors;
	}

	/**
	 * Same gradient set-up, spanning the bounding rectangle that polygonRect computes from the
	 * points.
	 */
	private Color[] brushPrepare(ChartBrush brush, Point[] p) {
		Color[] colors = null;
		if (brush.getGradientVisible()) {
			Rectangle rect = polygonRect(p);

			colors = new Color[2];
			colors[0] = color(brush.getGradient().getStartColor());
			colors[1] = color(brush.getGradient().getEndColor());
			Pattern scaledPattern = new Pattern(device, rect.x, rect.y,
					rect.x + rect.width, rect.y + rect.height, colors[0], brush
							.getGradient().getStartColor().getAlpha(),
					colors[1], brush.getGradient().getEndColor().getAlpha());

			g.setBackgroundPattern(scaledPattern);

		} else {
			colors = brushPrepare(brush);
		}
		return colors;
	}

	/**
	 * Same gradient set-up for a chart Rectangle.
	 */
	private Color[] brushPrepare(ChartBrush brush, Rectangle rect) {
		Color[] colors = null;

		if (brush.getGradientVisible()) {
			colors = new Color[2];
			colors[0] = color(brush.getGradient().getStartColor());
			colors[1] = color(brush.getGradient().getEndColor());
			Pattern scaledPattern = new Pattern(device, rect.x, rect.y,
					rect.x + rect.width, rect.y + rect.height, colors[0], brush
							.getGradient().getStartColor().getAlpha(),
					colors[1], brush.getGradient().getEndColor().getAlpha());

			
			 g.setBackgroundPattern(scaledPattern);
			 } else {
				 colors = brushPrepare(brush);
			 }
			 return colors;
	}

	// keep alpha values and get the SWT Color from Java color
	private Color color(java.awt.Color value) {

		// The alpha is set on the GC as a global value rather than stored in the Color, so the
		// colour converted last sets the transparency of the next draw. The returned Color is new
		// and must be disposed by the caller.
		if (!g.isDisposed())
			g.setAlpha(value.getAlpha());
		return new Color(device, value.getRed(), value.getGreen(),
				value.getBlue());
	}

	/**
	 * Returns the foreground Color for the caller to dispose. Style values 0 to 3 map to solid,
	 * dot, dash and dash-dot, and any other value gives dash-dot-dot.
	 */
	private Color[] penPrepare(ChartPen pen) {
		Color[] tmpColors = new Color[1];

		tmpColors[0] = color(pen.color);
		g.setForeground(tmpColors[0]);

		switch (pen.getStyle().getValue()) {
		case 0:
			g.setLineStyle(SWT.LINE_SOLID);
			break;
		case 1:
			g.setLineStyle(SWT.LINE_DOT);
			break;
		case 2:
			g.setLineStyle(SWT.LINE_DASH);
			break;
		case 3:
			g.setLineStyle(SWT.LINE_DASHDOT);
			break;
		default:
			g.setLineStyle(SWT.LINE_DASHDOTDOT);
		}

		g.setLineWidth(pen.getWidth());

		return tmpColors;
	}

	@Override
	protected void line(ChartPen pen, Point a, Point b) {
		Color[] tmpColors = null;

		tmpColors = penPrepare(pen);

		g.drawLine(a.x, a.y, b.x, b.y);
		moveTo(b);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	/**
	 * Draws from the point left by the previous move or line call, then advances it, so successive
	 * calls form a connected path.
	 */
	@Override
	public void lineTo(int x, int y) {
		Color[] tmpColors = null;
		tmpColors = penPrepare(pen);
		g.drawLine(currentX, currentY, x, y);
		moveTo(x, y);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	@Override
	public void line(int x0, int y0, int x1, int y1) {
		Color[] tmpColors = null;
		tmpColors = penPrepare(pen);

		g.drawLine(x0, y0, x1, y1);
		
		moveTo(x1, y1);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	@Override
	public void verticalLine(int x, int top, int bottom) {
		Color[] tmpColors = null;
		tmpColors = penPrepare(pen);

		g.drawLine(x, top, x, bottom);
		moveTo(x, bottom);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	@Override
	public void horizontalLine(int left, int right, int y) {
		Color[] tmpColors = null;
		tmpColors = penPrepare(pen);

		g.drawLine(left, y, right, y);
		moveTo(right, y);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	@Override
	public void drawBeziers(Point[] p) {
	}

	/**
	 * Fills first, then outlines. An image brush skips the colour and gradient set-up and goes
	 * through drawBrushImage. Before the outline, r shrinks by one in width and height, in the
	 * caller's object, because SWT outlines span width + 1 pixels; a 10-wide fill at x 0 is
	 * outlined from 0 to 9.
	 */
	@Override
	public void roundRectangle(Rectangle r, int roundWidth, int roundHeight) {
		Color[] tmpColors = null;

		if (brush.getVisible()) {

			if (brush.getImage() != null) {
				drawBrushImage(r);
			} else {
				tmpColors = brushPrepare(brush, r);
				g.fillRoundRectangle(r.x, r.y, r.width, r.height, roundWidth,
						roundHeight);

				if (tmpColors != null)
					disposeColors(tmpColors);
			}
		}

		if (pen.visible) {
			tmpColors = penPrepare(pen);

			r.width = r.width - 1;
			r.height = r.height - 1;

			g.drawRoundRectangle(r.x, r.y, r.width, r.height, roundWidth,
					roundHeight);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}
	}

	/**
	 * After the colours, the GC's current background pattern is disposed too, which releases any
	 * Pattern a brushPrepare call created.
	 */
	private void disposeColors(Color[] colors) {
		if (colors != null) {
			for (int i = 0; i < colors.length; i++)
				if (colors[i] != null) {
					colors[i].dispose();
				}
		}

		if (g.getBackgroundPattern() != null)
			g.getBackgroundPattern().dispose();

	}

	/**
	 * Fills only, with the given brush, no visibility check and no outline.
	 */
	@Override
	public void rectangle(ChartBrush brush, Rectangle r) {
		Color[] tmpColors = brushPrepare(brush, r);

		g.fillRectangle(r.x, r.y, r.width, r.height);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	/**
	 * For NORMAL and CENTER modes, the area is first filled through rectangle with the brush
	 * switched to solid, and solid is turned off again afterwards; then the image is drawn in the
	 * brush's own mode.
	 */
	protected void drawBrushImage(Rectangle r) {
		if ((brush.getImageMode() == ImageMode.NORMAL)
				|| (brush.getImageMode() == ImageMode.CENTER)) {

			brush.setSolid(true);
			rectangle(brush, r.x, r.y, r.width, r.height);
			brush.setSolid(false);
		}

		if (brush.getImageTransparent())
			draw(r, brush.getImage(), brush.getImageMode(), true);
		else
			draw(r, brush.getImage(), brush.getImageMode(), false);
	}

	/**
	 * Same fill-then-outline order and one-pixel shrink of r as roundRectangle.
	 */
	@Override
	public void rectangle(Rectangle r) {
		Color[] tmpColors = null;

		if (brush.getVisible()) {
			if (brush.getImage() != null) {
				drawBrushImage(r);
			} else {
				tmpColors = brushPrepare(brush, r);
				g.fillRectangle(r.x, r.y, r.width, r.height);

				if (tmpColors != null)
					disposeColors(tmpColors);
			}
		}

		if (pen.visible) {
			tmpColors = penPrepare(pen);
			r.width = r.width - 1;
			r.height = r.height - 1;
			g.drawRectangle(r.x, r.y, r.width, r.height);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}
	}

	/**
	 * r is given by opposite corners; both angles are truncated toward zero to whole degrees.
	 */
	@Override
	public void arc(int x1, int y1, int x2, int y2, double startAngle,
			double sweepAngle) {

		if (pen.visible) {
			Color[] tmpColors = null;
			tmpColors = penPrepare(pen);
			g.drawArc(x1, y1, x2 - x1, y2 - y1, (int) startAngle,
					(int) sweepAngle);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}
	}

	/**
	 * Turns the points (x3, y3) and (x4, y4) into a start angle and a sweep around the ellipse
	 * centre. Since y1 + y2 = 2 * yCenter, each atan2 y argument reduces to yCenter minus the
	 * point's y. When start is not below end, the sweep wraps through 360; for example, start 300
	 * and end 30 give 30 + 60 = 90.
	 */
	@Override
	public void arc(int x1, int y1, int x2, int y2, int x3, int y3, int x4,
			int y4) {

		if (pen.visible) {

			int w = x2 - x1;
			int h = y2 - y1;

			double xCenter = w * 0.5 + x1;
			double yCenter = h * 0.5 + y1;

			double startAngle = 360.0 - rad2Deg(Math.atan2(y2 - yCenter
					- ((y3 - yCenter) - (y1 - yCenter)), x3 - xCenter));

			double endAngle = 360.0 - rad2Deg(Math.atan2(y2 - yCenter
					- ((y4 - yCenter) - (y1 - yCenter)), x4 - xCenter));

			double sweepAngle;

			if (startAngle < endAngle) {
				sweepAngle = Math.abs(endAngle - startAngle);
			} else {
				sweepAngle = Math.abs(endAngle + (360.0 - startAngle));
			}

			g.drawArc(x1, y1, x2 - x1, y2 - y1, (int) startAngle,
					(int) sweepAngle);
		}
	}

	/**
	 * Fills with the panel colour by setting it on the current brush, which keeps that colour
	 * afterwards.
	 */
	@Override
	protected void transparentEllipse(int x1, int y1, int x2, int y2) {
		Color[] tmpColors = null;
		brush.setColor(chart.getPanel().getColor());
		tmpColors = brushPrepare(brush);
		g.fillOval(x1, y1, x2 - x1, y2 - y1);
		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	/**
	 * A gradient brush spans the ellipse's bounding box; unlike rectangle, the outline keeps the
	 * full size.
	 */
	@Override
	public void ellipse(int x1, int y1, int x2, int y2) {
		int w = x2 - x1;
		int h = y2 - y1;

		Color[] tmpColors = null;

		if (brush.getVisible()) {
			tmpColors = brushPrepare(brush, new org.eclipse.swt.graphics.Rectangle(x1, y1, w, h));
					g.fillOval(x1, y1, w, h);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}

		if (pen.visible) {
			tmpColors = penPrepare(pen);

			g.drawOval(x1, y1, w, h);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}
	}
	
	/**
	 * Uses rounded corners 8 wide and 8 high.
	 */
	public void roundRectangle(org.eclipse.swt.graphics.Rectangle r) {
		roundRectangle(new Rectangle(r), 8, 8);
	}



	/**
	 * This overload and the next two delegate to the two-argument version, using the current font
	 * or the font's own colour where none is given.
	 */
	private GDIFontObject prepareFont() {
		return prepareFont(font, font.getColor());
	}

	private GDIFontObject prepareFont(ChartFont f) {
		return prepareFont(f, f.getColor());
	}

	private GDIFontObject prepareFont(com.talverex.lorvidex.drawing.Color c) {
		return prepareFont(font, c);
	}

	/**
	 * Reused holder for the size that drawString measures.
	 */
	private transient Dimension drawSize = new Dimension(0, 0);
	private Region rregion;

	/**
	 * Measures first, because measureString itself swaps fonts on the GC. The brush colour becomes
	 * the text colour, and the brush is prepared for a box of the measured size at the unadjusted
	 * x. CENTER moves x left by half the width and FAR by the whole width, so width 41 centred at
	 * 100 draws at 80. The final true argument draws without filling the background.
	 */
	@Override
	protected void drawString(int x, int y, String text, ChartBrush aBrush) {
		
		measureString(drawSize, font, text);

		Color[] tmpColors = null;
		Color tmpFrontColor = null;

		GDIFontObject fontObj = prepareFont(aBrush.getColor());
		tmpFrontColor = fontObj.getColor();

		tmpColors = brushPrepare(aBrush, new org.eclipse.swt.graphics.Rectangle(	x, y, drawSize.width, drawSize.height));

		if (getTextAlign() == StringAlignment.CENTER)
			x = x - (drawSize.width / 2);
		else if (getTextAlign() == StringAlignment.FAR)
			x = x - drawSize.width;

		g.drawString(text, x, y, true);

		if (tmpFrontColor != null)
			tmpFrontColor.dispose();

		if (tmpColors != null)
			disposeColors(tmpColors);

		fontObj.getFont().dispose();
	}

	/**
	 * Sets colour c as the foreground, which also sets the GC alpha. The GC's current font is
	 * disposed unless it equals oldFont. A new font is then made two points smaller than the chart
	 * font, so size 10 gives 8. The caller must dispose both the returned colour and the returned
	 * font.
	 */
	protected GDIFontObject prepareFont(ChartFont f,
			com.talverex.lorvidex.drawing.Color c) {

		int style = SWT.NORMAL;

		if (f.getBold())
			style |= SWT.BOLD;

		if (f.getItalic())
			style |= SWT.ITALIC;

		Color fontColor = color(c);
		g.setForeground(fontColor);

		if (!g.getFont().equals(oldFont))
			g.getFont().dispose();

		GDIFontObject fontObj = new GDIFontObject(fontColor, new Font(null,
				f.getName(), f.getSize() - 2, style));
		g.setFont(fontObj.getFont());
		return fontObj;
	}

	/**
	 * Set by resetState.
	 */
	Font oldFont;

	/**
	 * The result is the SWT string extent plus one each way, so 40 by 15 gives 41 by 16. The
	 * colour and font created for measuring are disposed before returning.
	 */
	@Override
	public void measureString(Dimension dimension, ChartFont f, String text) {
		
		
		if (g==null)
			 g = (GC) chart.getGraphics3D().getGraphics();
		
		GDIFontObject fontObj = prepareFont(f);

		org.eclipse.swt.graphics.Point p = g.stringExtent(text);

		dimension.width = p.x + 1;
		dimension.height = p.y + 1;

		
		if (fontObj.getColor() != null)
			fontObj.getColor().dispose();
		
		if (fontObj.getFont() != null)
			fontObj.getFont().dispose();

		fontObj = null;
	}

	@Override
	public void clipRectangle(Rectangle r) {
		g.setClipping(r.x, r.y, r.width, r.height);
	}

	/**
	 * Builds a new Region from the flattened points and keeps it in rregion so clipPolygon can
	 * dispose it.
	 */
	private Region getRegion(Point[] p) {
		
		rregion = new Region(device);
		rregion.add(getSWTPolygon(p));
		return rregion;
		
	}

	@Override
	public void clipPolygon(Point[] p) {
		// The region is disposed straight after being applied.
		g.setClipping(getRegion(p));
		if (rregion!=null)
			rregion.dispose();
	}

	/**
	 * Resets clipping to the chart's full bounds.
	 */
	@Override
	public void unClip() {
		IBaseChart baseChart = getChart();
		g.setClipping(baseChart.getLeft(), baseChart.getTop(),
				baseChart.getWidth(), baseChart.getHeight());
	}

	@Override
	public void clipEllipse(Rectangle r) {
		// Clips to the ellipse's bounding rectangle r.
		g.setClipping(r.x, r.y, r.width, r.height);
	}

	
	/**
	 * Moves the origin to (x, y) and rotates by the negated angle, so a positive rotDegree turns
	 * the text counter-clockwise on screen under SWT's downward y axis. The text is drawn at the
	 * new origin, then the transform is disposed and cleared.
	 */
	@Override
	public void rotateLabel(int x, int y, String text, double rotDegree) {
		
		Transform transform = new Transform(g.getDevice());
		
		GDIFontObject fontObj = prepareFont();
				
		transform.translate(x,y);
	    transform.rotate(-(float)rotDegree);
		g.setTransform(transform);
				
		drawString(0, 0, text, font.getBrush());
		
		if (fontObj.getColor() != null)
			fontObj.getColor().dispose();
		
		if (fontObj.getFont() != null)
			fontObj.getFont().dispose();

		fontObj = null;
		
		transform.dispose();
		g.setTransform(null);
	}

	/**
	 * Each rotateTransform replaces this with a new Transform; resetTransform disposes it, so the
	 * two calls must be paired.
	 */
	Transform locTransform=null;
	
	@Override
	public void rotateTransform(Point p, double rotDegree) {
		
		locTransform = new Transform(g.getDevice());
				
		locTransform.translate(p.x,p.y);
	    locTransform.rotate(-(float)rotDegree);
		g.setTransform(locTransform);
		
		// The caller's point is set to (0, 0) in place, so later drawing at it lands on the
		// rotated origin.
		p.x = 0;
		p.y = 0;
		
	}

	@Override
	public void resetTransform() {
		if (locTransform!=null)
			locTransform.dispose();
		g.setTransform(null);
	}	

	@Override
	public void moveTo(int x, int y)
	{
		currentX=x;
		currentY=y;
	}
	
	/**
	 * Uses the plain brush set-up, so gradients are ignored and no visibility check is made.
	 */
	@Override
	public void fillRectangle(ChartBrush brush, int x, int y, int width,
			int height) {

		Color[] tmpColors = null;
		tmpColors = brushPrepare(brush);

		g.fillRectangle(x, y, width, height);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	/**
	 * For example, (10, 20, 50, 80) gives x 10, y 20, width 40 and height 60.
	 */
	private org.eclipse.swt.graphics.Rectangle fromLTRB(int x1, int y1, int x2, int y2) {
		return new org.eclipse.swt.graphics.Rectangle(x1, y1, x2 - x1, y2 - y1);
	}
	
	/**
	 * SWT measures angles counter-clockwise from three o'clock, so negating both values runs the
	 * chart's angles clockwise; start 30 and end 90 give start -30 and sweep -60. Both are
	 * truncated to whole degrees.
	 */
	@Override
	public void pie(int x1, int y1, int x2, int y2, double startAngle,
			double endAngle) {
		
		int start = (int) (-startAngle);
		int sweep = (int) -(endAngle - startAngle);

		Color[] tmpColors = null;

		if (brush.getVisible()) {
			tmpColors = brushPrepare(brush, fromLTRB( x1, y1, x2, y2 ));
			
			g.fillArc(x1, y1, x2 - x1, y2 - y1, start, sweep);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}

		if (pen.visible) {
			tmpColors = penPrepare(pen);

			g.drawArc(x1, y1, x2 - x1, y2 - y1, start, sweep);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}

	}

	/**
	 * Fills the left, top, right, bottom box with the current brush.
	 */
	@Override
	public void eraseBackground(int left, int top, int right, int bottom) {
		fillRectangle(brush, left, top, right - left, bottom - top);
	}

	/**
	 * Alpha is dropped.
	 */
	private java.awt.Color awtColor(Color value) {
		return new java.awt.Color(value.getRed(), value.getGreen(), value
				.getBlue());
	}

	private void setPaint(GradientPaint paint) {
	}

	public void gradientFill(int left, int top, int right, int bottom,
			Color startColor, Color endColor) {
		setPaint(new GradientPaint(new Point(left, top),
				awtColor(startColor), new Point(right, bottom),
				awtColor(endColor)));

		g.fillRectangle(left, top, right - left, bottom - top);
		setPaint(null);
	}

	private void penSetColor(org.eclipse.swt.graphics.Color color) {
		g.setForeground(color);
	}

	private void penSetColor(java.awt.Color color) {
	}

	/**
	 * Projects (x, y, z) through calc3DPos and draws a one-step diagonal there, using the pen's
	 * style and width with the given colour.
	 */
	@Override
	public void pixel(int x, int y, int z,
			com.talverex.lorvidex.drawing.Color color) {
		Color[] tmpColors = null;
		tmpColors = penPrepare(pen);
		// The pen's colour gives way to the pixel's own, which is disposed with the others.
		tmpColors[0].dispose();
		tmpColors[0] = color(color);
		penSetColor(tmpColors[0]);

		Point p = calc3DPos(x, y, z);
		g.drawLine(p.x, p.y, p.x + 1, p.y + 1);

		if (tmpColors != null)
			disposeColors(tmpColors);
	}

	/**
	 * Projects every point at depth z with calc3DPoint before joining neighbours, using the GC's
	 * pen state as it stands; fewer than two points draw nothing.
	 */
	@Override
	public void polyLine(int z, Point[] p) {
		int l = p.length;

		Point tmpP[] = new Point[l];

		for (int t = 0; t < l; t++) {
			tmpP[t] = calc3DPoint(p[t], z);
		}

		for (int t = 1; t < l; t++) {
			g.drawLine(tmpP[t - 1].x, tmpP[t - 1].y, tmpP[t].x, tmpP[t].y);
		}

	}

	@Override
	public boolean fillPieSegment(int x1, int y1, int x2, int y2, int startAngle,
			int endAngle, int z) {
		// TODO Implement
		return false;
	}

	/**
	 * Flattens the points into SWT's x0, y0, x1, y1 layout; (1, 2) and (3, 4) give {1, 2, 3, 4}.
	 */
	private final int[] getSWTPolygon(Point[] p) {
		int[] tmp = new int[2 * p.length];

		for (int t = 0; t < p.length; t++) {
			tmp[2 * t] = p[t].x;
			tmp[2 * t + 1] = p[t].y;
		}

		return tmp;
	}

	/**
	 * Same flat layout as getSWTPolygon.
	 */
	private final int[] getPoints(Point[] p) {

		int[] vals = new int[p.length * 2];

		int j = 0;
		for (int t = 0; t < p.length; t++) {
			vals[j++] = p[t].x;
			vals[j++] = p[t].y;
		}

		return vals;
	}

	/**
	 * Fills only, with the plain brush set-up, so gradients are ignored.
	 */
	@Override
	public void polygon(ChartBrush brush, Point[] p) {

		Color[] tmpColors = brushPrepare(brush);

		g.fillPolygon(getSWTPolygon(p));

		if (tmpColors != null)
			disposeColors(tmpColors);
	}
	
	@Override
	public void polygon(Point[] p) {
		// Flattened once and shared by the fill and the outline; a gradient spans the points'
		// bounding rectangle.
		int[] tmp = getSWTPolygon(p);

		Color[] tmpColors = null;

		if (brush.getVisible()) {

			tmpColors = brushPrepare(brush, p);
			g.fillPolygon(tmp);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}

		if (pen.visible) {
			tmpColors = penPrepare(pen);

			g.drawPolygon(tmp);

			if (tmpColors != null)
				disposeColors(tmpColors);
		}

	}

	@Override
	public void polyLine(Point[] p) {

		if (pen.visible) {
			Color[] tmpColors = penPrepare(pen);
			g.drawPolyline(getSWTPolygon(p));

			if (tmpColors != null)
				disposeColors(tmpColors);
		}
	}

	// TODO Implement
	@Override
	public void draw(Rectangle r, Image image, boolean transparent) {
	}

	/**
	 * Draws the image unscaled at the top-left corner of r.
	 */
	public void draw(org.eclipse.swt.graphics.Rectangle r,
			org.eclipse.swt.graphics.Image image, boolean transparent) {
		if (transparent) {
			g.drawImage(image, r.x, r.y);
		} else {
			g.drawImage(image, r.x, r.y);
		}
	}

	@Override
	public void draw(int x, int y, Image image) {
	}

	@Override
	public boolean getSmoothingMode() {
		return smoothingMode;
	}

	/**
	 * Sets both flags together and calls invalidate when smoothingMode changes; initWindow is
	 * where the flags reach the GC.
	 */
	@Override
	public void setSmoothingMode(boolean value) {
		if (smoothingMode != value) {
			this.textSmooth = value;
			this.smoothingMode = value;
			invalidate();
		}
	}

	public boolean getTextSmoothingMode() {
		return textSmooth;
	}

	/**
	 * Changes the text flag alone.
	 */
	public void setTextSmoothingMode(boolean value) {
		if (textSmooth != value) {
			this.textSmooth = value;
			invalidate();
		}
	}

	/**
	 * The first point starts the path and each later point adds a straight segment; the path is
	 * left open and must be disposed by the caller.
	 */
	protected Path getPath(Point[] p) {
		Path tmp = new Path(Display.getCurrent());

		for (int t = 0; t < p.length; t++) {
			if (t == 0)
				tmp.moveTo(p[t].x, p[t].y);
			else
				tmp.lineTo(p[t].x, p[t].y);
		}

		return tmp;
	}

	@Override
	public void polygon(PointDouble[] points) {
		// Rounds the points, then fills and outlines like the Point version.
		Point[] p = PointDouble.round(points);
		polygon(p);
	}

	@Override
	public void ellipseEnh(int x1, int y1, int x2, int y2) {
	}

	@Override
	protected void sphereEnh(int x1, int y1, int x2, int y2) {
	}
	
	/**
	 * No scaling is applied; 2.9 truncates to 2.
	 */
	@Override
	public int sizeToDIP(float value) {
		return (int) value;
	}
	
	/**
	 * The unit is ignored and the value is truncated.
	 */
	@Override
	public int sizeToUnit(int unit, float value)
	{
		return (int)value;
	}
}
