/*
 * Projects chart coordinates (x, y and depth z) onto 2D device points, and builds 3D shapes out of
 * the polygon, line, ellipse and text primitives that concrete subclasses implement. The shapes
 * include cubes, cylinders, cones, pyramids, pie slices, donuts, arrows and rounded rectangles.
 * initWindow caches the aspect flags, zoom, ortho factors and sine/cosine terms; projection then
 * fixes the rotation centre, screen offsets and perspective. Every calc3DPos result depends on
 * both having run in that order, because calcTrigValues clears the perspective that projection
 * recomputes. Pen, brush, font and several scratch point arrays are shared instance state that
 * each shape call overwrites, and the inner Pie3D class assembles one pie slice face by face.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.ArrowPoint;
import com.talverex.lorvidex.Aspect;
import com.talverex.lorvidex.BevelStyle;
import com.talverex.lorvidex.Dimension;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.ImageMode;
import com.talverex.lorvidex.LineOrientation;
import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.Shadow;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.Triangle3D;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.themes.Theme;

import java.util.ArrayList;

abstract public class Graphics3D extends TeeBase implements IGraphics3D {

	private static final long serialVersionUID = 1L;

	/**
	 * Selects which corners getClipRoundRectangle rounds: Top rounds the two upper corners, Bottom
	 * the two lower, Left the two left, Right the two right and All every corner; a corner that is
	 * not rounded stays a sharp rectangle corner.
	 */
	public enum RoundRectangleStyle {
		Top, Bottom, Left, Right, All
	};

	/**
	 * Darkening amounts handed to internalApplyDark: cube top and bottom faces and some pyramid
	 * faces use the lighter 64, cube side faces use 128, and Pie3D uses a quarter of 128, that is
	 * 32, for slice walls.
	 */
	public static final int DARKCOLORQUANTITY = 64;
	public static final int DARKERCOLORQUANTITY = 128;

	// angle between two consecutive cylinder sides
	private static final double STEP = Math.PI / 8;
	/**
	 * Per-side darkening step in internalCylinder: side n is darkened by 16 * n, so the fifth side
	 * gets 80, or by 16 * (16 - n) when the shape's size is negative, which reverses the shading
	 * direction.
	 */
	private static final int STEPCOLOR = 16;

	public Point[] fourPoints = new Point[4];
	protected boolean smoothingMode = true;
	protected transient boolean textSmooth = true;
	/**
	 * Set by initWindow to the chart rectangle it receives; nothing else in this class writes it.
	 */
	protected Rectangle bounds;
	protected StringFormat stringFormat = new StringFormat();

	protected ChartPen pen = new ChartPen(Color.BLACK);
	protected ChartBrush brush = new ChartBrush(null);
	protected ChartFont font = new ChartFont(chart);

	/**
	 * Mirrors the buffering flag; setUseBuffer also forwards it to the chart's parent.
	 */
	private boolean buffered = true;
	/**
	 * Offset added to the middle of the projection rectangle and to half the maximum depth when
	 * projection computes the rotation centre; a change has no effect until projection runs again.
	 */
	private Point3D rotationCenter = new Point3D();
	protected Aspect aspect;

	/**
	 * Four-point scratch quad filled by plane, planeFour3D, rectangle(r, z), rectangleY,
	 * rectangleZ and cube, then drawn through polygonFour; every such call overwrites the previous
	 * contents, so the array only holds the shape drawn last.
	 */
	private Point[] iPoints = new Point[4];
	/**
	 * Quad that Pie3D's side faces write into before calling polygonFourDouble; the slots hold
	 * references to Pie3D's own points, not copies.
	 */
	public PointDouble[] iPointDoubles = new PointDouble[4];

	/**
	 * Both flags are cached from the aspect by setAspect; calc3DPos checks isOrtho first, so an
	 * orthogonal aspect never uses the rotation matrix even when is3D is true.
	 */
	protected boolean is3D;
	private boolean isOrtho;
	/**
	 * Sines and cosines of elevation (1), rotation (2) and tilt (3), filled by calcTrigValues; the
	 * products c2s3 through tempYZ exist so calculate2DPosition can invert the projection without
	 * recomputing them.
	 */
	private double s2, c1, s1, c3, s3, c2, c2s3, c2c3, tempXX, tempYX, tempXZ,
			tempYZ;
	/**
	 * iPerspec is set only by calcPerspective, when the aspect's perspective is positive, and
	 * cleared by calcTrigValues; iTilt is true whenever the tilt angle is non-zero, which adds the
	 * tilt rotation in calc3DPos.
	 */
	private boolean iPerspec, iTilt;
	/**
	 * iOrthoX is +1 or -1 depending on which side the ortho angle points, iOrthoY is the vertical
	 * shift per unit of depth, iZoomFactor is the aspect zoom percent divided by 100 (1.0 for 2D),
	 * and iZoomPerspec scales the perspective divisor.
	 */
	private double iOrthoX, iOrthoY, iZoomFactor, iZoomPerspec;
	private boolean iZoomText;

	/**
	 * xCenter, yCenter and zCenter are the point the view rotates around; the offset pair is where
	 * that point lands on screen, the centre plus the aspect's horizontal and vertical offsets,
	 * both set by projection.
	 */
	private int xCenter, yCenter, zCenter, xCenterOffset, yCenterOffset;

	protected boolean metafiling;

	/**
	 * Created lazily by pie and then kept, so its fields carry from one slice to the next until
	 * overwritten.
	 */
	private Pie3D pie3D;
	public boolean monochrome;
	private Color[] colorPalette = Theme.OperaPalette;

	/**
	 * Scratch target for the projected text position in textOut(x, y, z, text); each call
	 * overwrites it.
	 */
	private transient Point textOutPoint = new Point(0, 0);

	/**
	 * The brush is reset before setBackColor because the back colour is stored in the brush;
	 * resetting it afterwards would discard the white background.
	 */
	public void reset() {
		getPen().reset();
		getBrush().reset();
		getFont().reset();

		setBackColor(Color.WHITE);
		setTextAlign(StringAlignment.NEAR);
	}

	public void save() {

	}

	public void restore() {

	}

	/**
	 * Reads the chart's current aspect on each call, which can differ from the aspect field that
	 * initWindow caches for projection.
	 */
	public Aspect getAspect() {
		return chart.getAspect();
	}

	public ChartPen getPen() {
		return pen;
	}

	public void setPen(ChartPen value) {
		// Copies the settings into the existing pen with assign instead of replacing it, so a
		// reference obtained earlier from getPen sees the change; a null argument leaves the pen
		// untouched.
		if (value != null)
			pen.assign(value);
	}

	/**
	 * Rebuilds a default brush if the field is null; setBrush and the drawing code use the field
	 * directly and do not repeat this check.
	 */
	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(null);
		return brush;
	}

	public void setBrush(ChartBrush value) {
		if (value != null)
			brush.assign(value);
	}

	public void changed(Object source) {
	}

	public Gradient getGradient() {
		return brush.getGradient();
	}

	public void setGradient(Gradient value) {
		brush.setGradient(value);
	}

	@Override
	public boolean getDirty() {
		return false;
	}

	@Override
	public ChartFont getFont() {
		return font;
	}

	@Override
	public void setFont(ChartFont value) {
		font.assign(value);
	}

	/**
	 * The scratch points must exist before the first shape call fills them in place; cubePoints
	 * already holds an array here because field initializers run before the constructor body. The
	 * aspect is only cached when a chart is supplied.
	 */
	public Graphics3D(IBaseChart c) {
		super(c);

		iPoints[0] = new Point(0, 0);
		iPoints[1] = new Point(0, 0);
		iPoints[2] = new Point(0, 0);
		iPoints[3] = new Point(0, 0);

		cubePoints[0] = new Point(0, 0);
		cubePoints[1] = new Point(0, 0);
		cubePoints[2] = new Point(0, 0);
		cubePoints[3] = new Point(0, 0);

		if (chart != null)
			setAspect(chart.getAspect());
	}

	public int getColorPaletteLength() {
		return colorPalette.length;
	}

	public Color[] getColorPalette() {
		return colorPalette;
	}

	/**
	 * Caches the aspect's view3D and orthogonal flags for projection and pushes this object's
	 * smoothing flags into the aspect; value must be non-null.
	 */
	private void setAspect(Aspect value) {
		aspect = value;
		is3D = aspect.getView3D();
		isOrtho = aspect.getOrthogonal();
		aspect.setSmoothingMode(smoothingMode);
		aspect.setTextSmooth(textSmooth);
	}

	public boolean getMetafiling() {
		return metafiling;
	}

	public void setMetafiling(boolean value) {
		metafiling = value;
	}

	/**
	 * Wraps the index around the palette, so with 10 colours index 13 yields the colour at 3; a
	 * negative index leaves a negative remainder and throws an out-of-bounds exception.
	 */
	public Color getDefaultColor(int index) {
		return colorPalette[index % colorPalette.length];
	}

	/**
	 * Copies element references into a new array, so later changes to the slots of the caller's
	 * array do not alter the palette.
	 */
	public void setColorPalette(Color[] palette) {
		colorPalette = new Color[palette.length];

		for (int t = 0; t < palette.length; t++)
			colorPalette[t] = palette[t];
	}

	public static void applyDark(Color c, int howMuch) {
		c.applyDark(howMuch);
	}

	public static void applyBright(Color c, int howMuch) {
		c.applyBright(howMuch);
	}

	/**
	 * Takes the 2D cross product of BA and BC and reports true when it is negative, which marks
	 * one winding direction of the projected triangle. For A(0,0), B(10,0), C(10,10):
	 * (0-10)*(10-0) - (10-10)*(0-0) = -100, so true. internalCylinder uses it to skip faces turned
	 * away from the viewer.
	 */
	public static boolean cull(Point pointA, Point pointB, Point pointC) {
		if (((pointA.x - pointB.x) * (pointC.y - pointB.y))
				- ((pointC.x - pointB.x) * (pointA.y - pointB.y)) < 0) {
			return true;
		}
		
		return false;
	}

	public static boolean cull(Point[] p) {
		return cull(p[0], p[1], p[2]);
	}

	public boolean getMonochrome() {
		return monochrome;
	}

	public StringAlignment getTextAlign() {
		return stringFormat.alignment;
	}

	public void setTextAlign(StringAlignment value) {
		stringFormat.alignment = value;
	}

	/**
	 * Uses the axis with the larger delta as the independent variable, so the slope stays within
	 * -1..1: y = slope*x + intercept for mostly horizontal segments and x = slope*y + intercept
	 * for mostly vertical ones, and POINT when both ends coincide. For A(0,0), B(10,5): delta
	 * (-10,-5), slope 0.5, intercept 0, HORIZONTAL.
	 */
	private static CalcLineOutput calcLineParameters(Point pointA, Point pointB) {
		CalcLineOutput result = new CalcLineOutput();

		Point delta = new Point(pointA.x - pointB.x, pointA.y - pointB.y);

		if ((delta.x == 0) && (delta.y == 0)) {
			result.slope = 0;
			result.intercept = 0;
			result.orientation = LineOrientation.POINT;
		} else {
			if (Math.abs(delta.x) >= Math.abs(delta.y)) {
				if (delta.x == 0)
					result.slope = 0;
				else
					result.slope = (double) delta.y / (double) delta.x;

				result.intercept = pointA.y - (pointA.x * result.slope);
				result.orientation = LineOrientation.HORIZONTAL;
			} else {
				if (delta.y == 0)
					result.slope = 0;
				else
					result.slope = (double) delta.x / (double) delta.y;

				result.intercept = pointA.x - (pointA.y * result.slope);
				result.orientation = LineOrientation.VERTICAL;
			}
		}

		return result;
	}

	/**
	 * Rotates the four corners of r around its centre by angle degrees and returns them as
	 * top-left, top-right, bottom-right, bottom-left; the offset makes the corner coordinates
	 * relative to the centre, and rotatePoint adds the centre back.
	 */
	public Point[] rotateRectangle(Rectangle r, double angle) {
		Point tmpCenter = r.center();
		double tmp = angle * (Math.PI / 180), tmpSin = Math.sin(tmp), tmpCos = Math
				.cos(tmp);
		Rectangle tmpRect = r;

		tmpRect.offset(-tmpCenter.x, -tmpCenter.y);
		Point result[] = new Point[4];

		result[0] = rotatePoint(tmpRect.x, tmpRect.y, tmpCenter, tmpCos, tmpSin);
		result[1] = rotatePoint(tmpRect.getRight(), tmpRect.y, tmpCenter,
				tmpCos, tmpSin);
		result[2] = rotatePoint(tmpRect.getRight(), tmpRect.getBottom(),
				tmpCenter, tmpCos, tmpSin);
		result[3] = rotatePoint(tmpRect.x, tmpRect.getBottom(), tmpCenter,
				tmpCos, tmpSin);

		return result;
	}

	/**
	 * Applies x' = cx + x*cos + y*sin and y' = cy - x*sin + y*cos to a centre-relative point and
	 * truncates to int. With 90 degrees, (1, 0) maps to (cx, cy - 1), that is, upward on a y-down
	 * screen.
	 */
	@SuppressWarnings("cast")
	private static Point rotatePoint(int ax, int ay, Point tmpCenter,
			double tmpCos, double tmpSin) {
		Point p = new Point();

		p.x = tmpCenter.x + (int) ((ax * tmpCos) + (ay * tmpSin));
		p.y = tmpCenter.y + (int) ((-ax * tmpSin) + (ay * tmpCos));

		return p;
	}

	public static boolean pointInLineTolerance(Point p, Point p0, Point p1,
			int tolerancePixels) {
		return pointInLineTolerance(p, p0.x, p0.y, p1.x, p1.y,
				tolerancePixels);
	}

	/**
	 * Measures distance along the minor axis only, using calcLineParameters. For a mostly
	 * horizontal segment, p must lie within the segment's x span and its y must be within
	 * tolerance of the line's y at p.x; vertical segments swap the roles. For (0,0)-(10,10),
	 * p(5,7) and tolerance 2: the line gives y 5, and |5-7| = 2, so true. A point outside the span
	 * returns false.
	 */
	public static boolean pointInLineTolerance(Point p, int px, int py,
			int qx, int qy, int tolerance) {
		Point point1 = new Point(px, py);
		Point point2 = new Point(qx, qy);

		CalcLineOutput output = calcLineParameters(point1, point2);

		if (output.orientation == LineOrientation.HORIZONTAL) {
			if (p.x >= Math.min(point1.x, point2.x)) {
				if (p.x <= Math.max(point1.x, point2.x)) {
					int calculated = Utils
							.round((output.slope * p.x) + output.intercept);

					if (Math.abs(calculated - p.y) <= tolerance)
						return true;
					else
						return false;
				}
			}
		} else if (output.orientation == LineOrientation.VERTICAL) {
			if (p.y >= Math.min(point1.y, point2.y)) {
				if (p.y <= Math.max(point1.y, point2.y)) {
					int calculated = Utils
							.round((output.slope * p.y) + output.intercept);

					if (Math.abs(calculated - p.x) <= tolerance)
						return true;
					else
						return false;
				}
			}
		} else if (output.orientation == LineOrientation.POINT) {

			// A zero-length segment becomes a box reaching half the tolerance on each side, halved
			// as an integer: tolerance 5 gives 2, a 5x5 pixel box.
			tolerance /= 2;
			Rectangle r = Rectangle.fromLTRB(point1.x - tolerance, point1.y
					- tolerance, point2.x + tolerance, point2.y + tolerance);

			return r.contains(p.x, p.y);
		}

		return false;
	}

	/**
	 * Returns one of 18 hatch styles, cycling by index modulo 18; the array is rebuilt on every
	 * call.
	 */
	public static HatchStyle getDefaultPattern(int index) {

		HatchStyle[] patternPalette = { HatchStyle.HORIZONTAL,
				HatchStyle.VERTICAL, HatchStyle.FORWARDDIAGONAL,
				HatchStyle.BACKWARDDIAGONAL, HatchStyle.CROSS,
				HatchStyle.DIAGONALCROSS, HatchStyle.DIAGONALBRICK,
				HatchStyle.DIVOT, HatchStyle.LARGECONFETTI,
				HatchStyle.OUTLINEDDIAMOND, HatchStyle.PLAID,
				HatchStyle.SHINGLE, HatchStyle.SOLIDDIAMOND, HatchStyle.SPHERE,
				HatchStyle.TRELLIS, HatchStyle.WAVE, HatchStyle.WEAVE,
				HatchStyle.ZIGZAG };

		return patternPalette[index % patternPalette.length];
	}

	/**
	 * Grows a zero-size rectangle at p[0] to cover the first num points, x pass then y pass, and
	 * finally adds 1 to width and height so both extreme pixels are included. For (2,3) and (5,1):
	 * x 2..5 gives width 3+1 = 4, and y 1..3 gives height 2+1 = 3.
	 */
	public Rectangle rectFromPolygon(int num, Point[] p) {
		Rectangle r = new Rectangle(p[0].x, p[0].y, 0, 0);

		for (int t = 1; t < num; t++)
			if (p[t].x < r.x) {
				r.width = r.getRight() - p[t].x;
				r.x = p[t].x;
			} else if (p[t].x > r.getRight()) {
				r.width = p[t].x - r.x;
			}

		for (int t = 1; t < num; t++) {
			if (p[t].y < r.y) {
				r.height = r.getBottom() - p[t].y;
				r.y = p[t].y;
			} else if (p[t].y > r.getBottom()) {
				r.height = p[t].y - r.y;
			}
		}
		r.width += 1;
		r.height += 1;
		return r;
	}

	public static boolean pointInRect(Rectangle rect, int x, int y) {
		return rect.contains(x, y);
	}

	/**
	 * Builds a triangle whose base runs from x0 to x1 at y0 and whose apex sits above or below the
	 * base midpoint at y1, then tests it with pointInPolygon; y1 above or below y0 gives an up- or
	 * down-pointing triangle.
	 */
	public static boolean pointInTriangle(Point p, int x0, int x1, int y0,
			int y1) {
		Point[] tmp = new Point[3];

		tmp[0] = new Point(x0, y0);
		tmp[1] = new Point((x0 + x1) / 2, y1);
		tmp[2] = new Point(x1, y0);
		return pointInPolygon(p, tmp);
	}

	/**
	 * Sideways form: the base runs from y0 to y1 at x0 and the apex sits at x1, halfway between y0
	 * and y1.
	 */
	public static boolean pointInHorizTriangle(Point p, int y0, int y1, int x0,
			int x1) {
		Point[] tmp = new Point[3];

		tmp[0] = new Point(x0, y0);
		tmp[1] = new Point(x1, (y0 + y1) / 2);
		tmp[2] = new Point(x0, y1);
		return pointInPolygon(p, tmp);
	}

	/**
	 * Steps distance pixels back from To towards From along the segment, rounding each component.
	 * From(0,0), To(10,0) and distance 3 give (7,0). Vertical segments skip atan2 and move y
	 * directly: From(5,0), To(5,10) give (5,7).
	 */
	public static Point pointAtDistance(Point From, Point To, int distance) {
		int px = To.x;
		int py = To.y;

		if (To.x != From.x) {
			double angle = Math.atan2(To.y - From.y, To.x - From.x);

			px -= Math.round(distance * Math.cos(angle));
			py -= Math.round(distance * Math.sin(angle));
		} else if (To.y < From.y)
			py += distance;
		else
			py -= distance;

		return new Point(px, py);
	}

	public PointDouble pointFromEllipse(Rectangle rectBounds, double degrees) {
		return pointFromEllipse(rectBounds, degrees, 0);
	}

	/**
	 * Uses the polar equation of an ellipse, r = minor / sqrt(1 - e^2 * cos^2(angle)), with sin
	 * when the height is the major axis. The y term is subtracted, so angles grow
	 * counter-clockwise on a y-down screen. For a 200x100 box at 0 degrees, e^2 = 0.75 and r = 50
	 * / sqrt(0.25) = 100, so the point is 100 right of centre; at 90 degrees r = 50, 50 above
	 * centre. Only a positive zPos projects the point.
	 */
	public PointDouble pointFromEllipse(Rectangle rectBounds, double degrees,
			int zPos) {

		Point centreOut = rectBounds.center();
		double radians = Math.PI * degrees / 180;
		double radiusH = rectBounds.getWidth() / 2.0;
		double radiusV = rectBounds.getHeight() / 2.0;

		boolean fXMajor = radiusH > radiusV;

		double majorRadius = fXMajor ? radiusH : radiusV;
		double minorRadius = fXMajor ? radiusV : radiusH;

		double eccentricity = Math.sqrt(1
				- (minorRadius * minorRadius / (majorRadius * majorRadius)));
		double radiusAngle = minorRadius
				/ Math.sqrt(1 - eccentricity
						* eccentricity
						* Math.pow(fXMajor ? Math.cos(radians) : Math
								.sin(radians), 2));

		double tmpX = centreOut.x + radiusAngle * Math.cos(radians);
		double tmpY = centreOut.y - radiusAngle * Math.sin(radians);

		if (zPos > 0) {
			PointDouble tmp = new PointDouble();

			calc3DPos(tmp, tmpX, tmpY, zPos);
			return tmp;
		}

		return new PointDouble(tmpX, tmpY);
	}

	public PointDouble pointFromCircle(Rectangle rectBounds, double degrees) {
		return pointFromCircle(rectBounds, degrees, 0, false);
	}

	/**
	 * Parametric form, unlike pointFromEllipse: cos is scaled by half the width and sin by half
	 * the height, so equal angles do not give equal arcs on a flattened ellipse. clockWise adds
	 * the y term instead of subtracting it, and only a positive zPos projects through calc3DPos.
	 */
	public PointDouble pointFromCircle(Rectangle rectBounds, double degrees,
			int zPos, boolean clockWise) {

		int[] rectCenter = getRectCenter(rectBounds);

		int xCenter = rectCenter[0];
		int yCenter = rectCenter[1];
		double radians = Math.PI * degrees / 180;
		double radiusH = rectBounds.getWidth() / 2.0;
		double radiusV = rectBounds.getHeight() / 2.0;
		double tmpX = (xCenter + radiusH * Math.cos(radians)), tmpY = 0;

		if (clockWise) {
			tmpY = (yCenter + radiusV * Math.sin(radians));
		} else {
			tmpY = (yCenter - radiusV * Math.sin(radians));
		}

		PointDouble tmpPoint = new PointDouble();

		if (zPos > 0) {
			calc3DPos(tmpPoint, tmpX, tmpY, zPos);
		} else {
			tmpPoint = new PointDouble(tmpX, tmpY);
		}

		return tmpPoint;
	}

	/**
	 * Logarithmic spiral: radius = smaller half-size * e^(radians * twist), so twist 0 draws a
	 * plain circle of the smaller half-size. The y term is added, so angles advance clockwise on
	 * screen, the opposite of pointFromEllipse.
	 */
	public PointDouble pointFromSpiral(Rectangle rectBounds, double degrees,
			double twist) {
		Point centrePoint = rectBounds.center();
		double radians = Math.PI * degrees / 180;
		double radiusH = rectBounds.getWidth() / 2.0;
		double radiusV = rectBounds.getHeight() / 2.0;
		boolean fXMajor = radiusH > radiusV;

		double a = fXMajor ? radiusV : radiusH;
		double radius = a * Math.exp(radians * twist);
		double tmpX = centrePoint.x + radius * Math.cos(radians);
		double tmpY = centrePoint.y + radius * Math.sin(radians);

		return new PointDouble(tmpX, tmpY);
	}

	/**
	 * Same parametric circle as the Rectangle overload, but it reads the centre and radii that
	 * PieRect already holds; Pie3D calls it many times per slice at 0.25 degree steps.
	 */
	public PointDouble pointFromCircle(PieRect rect, double degrees, int zPos,
			boolean clockWise) {
		double radians = Math.PI * degrees / 180;
		double tmpX = (rect.center.x + rect.radiusH * Math.cos(radians));
		double tmpY = (clockWise ? rect.center.y + rect.radiusV
				* Math.sin(radians) : rect.center.y - rect.radiusV
				* Math.sin(radians));
		;

		if (zPos > 0) {
			PointDouble tmpPoint = new PointDouble();

			calc3DPos(tmpPoint, tmpX, tmpY, zPos);
			return tmpPoint;
		} else {
			return new PointDouble(tmpX, tmpY);
		}
	}

	public static boolean pointInEllipse(Point p, int left, int top, int right,
			int bottom) {
		return pointInEllipse(p, Rectangle.fromLTRB(left, top, right, bottom));
	}

	/**
	 * Tests the normalised ellipse equation dx^2/a^2 + dy^2/b^2 <= 1, where a and b are the
	 * distances from the centre to the left and top edges. For a 20x10 box centred at (10,5), a^2
	 * = 100 and b^2 = 25, and p(15,5) gives 25/100 = 0.25, which is inside. A zero-width or
	 * zero-height box always returns false.
	 */
	public static boolean pointInEllipse(Point p, Rectangle rect) {
		Point tmp = rect.center();
		int tmpWidth = (int) Utils.sqr(tmp.x - rect.x), tmpHeight = (int) Utils
				.sqr(tmp.y - rect.y);

		if ((tmpWidth != 0) && (tmpHeight != 0)) {
			if ((Utils.sqr(p.x - tmp.x) / tmpWidth)
					+ (Utils.sqr(p.y - tmp.y) / tmpHeight) <= 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Even-odd ray casting: each edge that straddles p.y and crosses the horizontal line to the
	 * right of p flips the result. The half-open y test counts a vertex shared by two edges only
	 * once and skips horizontal edges, so the division never sees a zero height. For the square
	 * 0..10 and p(5,5), only the right edge at x 10 counts, giving true.
	 */
	public static boolean pointInPolygon(Point p, Point[] poly) {
		int i, j;
		boolean result = false;

		for (i = 0, j = poly.length - 1; i < poly.length; j = i++)
			if (((poly[i].y <= p.y) && (p.y < poly[j].y))
					|| ((poly[j].y <= p.y) && (p.y < poly[i].y)))
				if (p.x < (poly[j].x - poly[i].x) * (p.y - poly[i].y)
						/ (poly[j].y - poly[i].y) + poly[i].x)
					result = !result;

		return result;
	}

	protected double getIZoomfactor() {
		return iZoomFactor;
	}

	protected void setIZoomfactor(double value) {
		iZoomFactor = value;
	}

	public int getXCenter() {
		return xCenter;
	}

	public void setXCenter(int value) {
		xCenter = value;
	}

	public int getYCenter() {
		return yCenter;
	}

	public void setYCenter(int value) {
		yCenter = value;
	}

	public boolean getSmoothingMode() {
		return smoothingMode;
	}

	public void setSmoothingMode(boolean value) {
		smoothingMode = setBooleanProperty(smoothingMode, value);
	}

	public boolean getTextSmooth() {
		return textSmooth;
	}

	public void setTextSmooth(boolean value) {
		textSmooth = setBooleanProperty(textSmooth, value);
	}

	private static boolean internalGetSupports3DText() {
		return false;
	}

	public boolean getSupports3DText() {
		return internalGetSupports3DText();
	}

	public Point calculate3DPosition(Point3D P) {
		return calculate3DPosition(P.x, P.y, P.z);
	}

	public Point calculate3DPosition(int x, int y, int z) {
		return calc3DPos(x, y, z);
	}

	public Point calculate3DPosition(Point P, int z) {
		return calculate3DPosition(P.x, P.y, z);
	}

	public Point calculate2DPosition(Point p, int z) {
		return calculate2DPosition(p.x, p.y, z);
	}

	/**
	 * Inverts calc3DPos for a known depth z, turning a screen point back into chart coordinates. A
	 * zero zoom returns the point unchanged, as does a 2D non-orthogonal setup. In ortho mode it
	 * undoes the offset, the zoom and the depth shift: with zoom 1, iOrthoX and iOrthoY 1, z 10
	 * and offsets equal to the centres, x becomes x - 10 and y becomes y + 10.
	 */
	public Point calculate2DPosition(int x, int y, int z) {
		if (iZoomFactor == 0)
			return new Point(x, y);
		else {
			double tmp = 1 / iZoomFactor;

			if (isOrtho) {
				x = Utils.round((x - xCenterOffset) * tmp - iOrthoX * z)
						+ xCenter;
				y = Utils.round((y - yCenterOffset) * tmp + iOrthoY * z)
						+ yCenter;
			} else {
				if (is3D) {
					// calcTrigValues floors tempXX and c2c3 at 1e-05, so once it has run both
					// divisors are non-zero; before that they are zero and the point passes
					// through unchanged.
					if ((tempXX != 0) && (c2c3 != 0)) {
						// Keeps the incoming x, because x is overwritten before the y formula
						// needs the original value.
						int x1 = x;
						z -= zCenter;
						x = Utils.round(((x1 - xCenterOffset) * tmp - z
								* tempXZ - (y - yCenter) * c2s3)
								/ tempXX) + xCenter;
						y = Utils.round(((y - yCenterOffset) * tmp - z
								* tempYZ - (x1 - xCenter) * tempYX)
								/ c2c3) + yCenter;
					}
				}
			}

			return new Point(x, y);
		}
	}

	/** angles receives the start angle and the sweep of the arc, in degrees. */
	public void calcArcAngles(int x1, int y1, int x2, int y2, int x3, int y3,
			int x4, int y4, double[] angles) {

		// Both angles use atan2 with y negated (yc - y), giving counter-clockwise degrees
		// normalised to 0..360, and the sweep is end minus start, so it can be negative. For the
		// box 0,0,100,100, start (100,50) gives 0 and end (50,0) gives atan2(50,0) = 90, so the
		// angles are 0 and 90.
		int xc = 0, yc = 0, xr = 0, yr = 0;
		double degreesPerRadian = 180 / Math.PI, startAngle, sweepAngle;

		xc = ((x2 + x1) / 2);
		yc = ((y2 + y1) / 2);

		xr = ((x2 - x1) / 2);
		yr = ((y2 - y1) / 2);

		startAngle = Math.atan2(yc - y3, x3 - xc);

		if (startAngle < 0)
			startAngle += 2 * Math.PI;
		startAngle *= degreesPerRadian;
		sweepAngle = Math.atan2(yc - y4, x4 - xc);

		if (sweepAngle < 0)
			sweepAngle += 2 * Math.PI;
		sweepAngle *= degreesPerRadian;
		sweepAngle -= startAngle;
		angles[0] = startAngle;
		angles[1] = sweepAngle;
	}

	/** p3 and p4 receive the arc's start and end points. */
	public void calcArcPoints(int x1, int y1, int x2, int y2,
			double startAngle, double sweepAngle, Point p3, Point p4) {
		// Inverse of calcArcAngles: each point lies on the ellipse inscribed in the box, with the
		// y term subtracted for a y-down screen. For 0,0,100,100 with start 0 and sweep 90, p3 is
		// (100,50) and p4 is (50,0).
		double endAngle = startAngle + sweepAngle;

		int xc = ((x2 + x1) / 2), yc = ((y2 + y1) / 2), xr = ((x2 - x1) / 2), yr = ((y2 - y1) / 2);

		startAngle *= Math.PI / 180;
		endAngle *= Math.PI / 180;

		p3.x = (xc + Utils.round(xr * Math.cos(startAngle)));
		p3.y = (yc - Utils.round(yr * Math.sin(startAngle)));
		p4.x = (xc + Utils.round(xr * Math.cos(endAngle)));
		p4.y = (yc - Utils.round(yr * Math.sin(endAngle)));
	}

	public Point calc3DPoint(Point3D p) {
		return calc3DPos(p.x, p.y, p.z);
	}

	public Point calc3DPoint(int x, int y, int z) {
		return calc3DPos(x, y, z);
	}

	public Point calc3DPoint(Point p, int z) {
		return calc3DPos(p.x, p.y, z);
	}

	public Point calc3DPos(Point3D source) {
		return calc3DPos(source.x, source.y, source.z);
	}

	public Point calc3DPos(Point source, int z) {
		return calc3DPos(source.x, source.y, z);
	}

	public void calc3DPos(Point result, Point source) {
		calc3DPos(result, source.x, source.y, 0);
	}

	/**
	 * Ortho mode shifts x by iOrthoX*z and y upward by iOrthoY*z, then scales by zoom around the
	 * rotation centre; with angle 45, zoom 1 and offsets equal to the centres, (100,100) at depth
	 * 20 lands at (120,80). Perspective 3D rotates about the vertical axis by rotation, then by
	 * elevation, optionally tilts, and divides the zoom by a depth term. A 2D non-orthogonal setup
	 * copies x and y unchanged, with no zoom or offset.
	 */
	public void calc3DPos(Point p, int x, int y, int z) {

		PointDouble point = new PointDouble(x, y);

		if (isOrtho) {
			point.x = iZoomFactor * (x - xCenter + iOrthoX * z)
					+ xCenterOffset;
			point.y = iZoomFactor * (y - yCenter - iOrthoY * z)
					+ yCenterOffset;
		} else {
			if (is3D) {
				z -= zCenter;
				x -= xCenter;
				y -= yCenter;

				// zz is the depth after the rotation around the vertical axis; the elevation step
				// then mixes it with y.
				double zz = z * c2 - x * s2;
				double tmp = iZoomFactor;

				// Points further along the view depth get a larger divisor and draw smaller;
				// without iPerspec the scale is just the zoom.
				if (iPerspec)
					tmp = tmp / (1 + iZoomPerspec * (zz * c1 + y * s1));

				// Tilt is an extra in-plane rotation of the already rotated point, skipped
				// entirely when the tilt angle is zero.
				if (iTilt) {
					double xx = x * c2 + z * s2;
					double yy = y * c1 - zz * s1;
					point.x = ((xx * c3 - yy * s3) * tmp) + xCenterOffset;
					point.y = ((yy * c3 + xx * s3) * tmp) + yCenterOffset;

				} else {
					point.x = ((x * c2 + z * s2) * tmp) + xCenterOffset;
					point.y = ((y * c1 - zz * s1) * tmp) + yCenterOffset;
				}
			}
		}		
		// The cast truncates toward zero rather than rounding, so 12.9 becomes 12 and -0.5 becomes
		// 0.
		p.x = (int) point.x;
		p.y= (int)  point.y;
	}

	/**
	 * Allocates a new Point per call; loops that draw many shapes use the out-parameter overload
	 * with scratch points such as line0 and iPoints instead.
	 */
	public Point calc3DPos(int x, int y, int z) {

		Point result = new Point();
		calc3DPos(result, x, y, z);
		return result;
	}

	/**
	 * Double-precision twin of the integer projection, used by Pie3D and roundRectangle to keep
	 * fractional results. x, y and z are copied into parameters before point is written, so a
	 * caller may pass the same point's coordinates as input.
	 */
	public void calc3DPos(PointDouble point, double x, double y, double z) {
		point.x = x;
		point.y = y;

		if (isOrtho) {
			point.x = iZoomFactor * (x - xCenter + iOrthoX * z)
					+ xCenterOffset;
			point.y = iZoomFactor * (y - yCenter - iOrthoY * z)
					+ yCenterOffset;
		} else {
			if (is3D) {
				z -= zCenter;
				x -= xCenter;
				y -= yCenter;

				double zz = z * c2 - x * s2;
				double tmp = iZoomFactor;

				if (iPerspec)
					tmp = tmp / (1 + iZoomPerspec * (zz * c1 + y * s1));

				if (iTilt) {
					double xx = x * c2 + z * s2;
					double yy = y * c1 - zz * s1;
					point.x = ((xx * c3 - yy * s3) * tmp) + xCenterOffset;
					point.y = ((yy * c3 + xx * s3) * tmp) + yCenterOffset;

				} else {
					point.x = ((x * c2 + z * s2) * tmp) + xCenterOffset;
					point.y = ((y * c1 - zz * s1) * tmp) + yCenterOffset;
				}
			}
		}
	}

	/**
	 * Same projection for integer input into a PointDouble; the arithmetic runs in double once the
	 * sines and zoom enter, so nothing is truncated.
	 */
	public void calc3DPos(PointDouble point, int x, int y, int z) {
		point.x = x;
		point.y = y;

		if (isOrtho) {
			point.x = iZoomFactor * (x - xCenter + iOrthoX * z)
					+ xCenterOffset;
			point.y = iZoomFactor * (y - yCenter - iOrthoY * z)
					+ yCenterOffset;
		} else {
			if (is3D) {
				z -= zCenter;
				x -= xCenter;
				y -= yCenter;

				double zz = z * c2 - x * s2;
				double tmp = iZoomFactor;

				if (iPerspec)
					tmp = tmp / (1 + iZoomPerspec * (zz * c1 + y * s1));

				if (iTilt) {
					double xx = x * c2 + z * s2;
					double yy = y * c1 - zz * s1;
					point.x = ((xx * c3 - yy * s3) * tmp) + xCenterOffset;
					point.y = ((yy * c3 + xx * s3) * tmp) + yCenterOffset;

				} else {
					point.x = ((x * c2 + z * s2) * tmp) + xCenterOffset;
					point.y = ((y * c1 - zz * s1) * tmp) + yCenterOffset;
				}
			}
		}
	}

	public static Color transparentColor(int transparency, Color color) {
		return color.transparentColor(transparency);
	}

	public static int transparency(Color color) {
		return Color.transparencyOf(color);
	}

	/**
	 * Projects only the top-left and bottom-right corners and writes the result back into r, which
	 * is both modified and returned; under rotation this is not the box of all four corners, which
	 * rectFromRectZ computes instead.
	 */
	public Rectangle calcRect3D(Rectangle r, int z) {
		Point p0 = calc3DPos(r.x, r.y, z);
		Point p1 = calc3DPos(r.getRight(), r.getBottom(), z);
		r.x = p0.x;
		r.y = p0.y;
		r.width = p1.x - r.x;
		r.height = p1.y - r.y;
		return r;
	}

	/**
	 * Corner order is top-left, top-right, bottom-right, bottom-left, a loop around the perimeter
	 * that suits polygon and rectFromPolygon.
	 */
	public Point[] fourPointsFromRect(Rectangle r, int z) {
		Point[] p = new Point[4];
		p[0] = calc3DPoint(r.getLocation(), z);
		p[1] = calc3DPoint(r.getRight(), r.getTop(), z);
		p[2] = calc3DPoint(r.getRight(), r.getBottom(), z);
		p[3] = calc3DPoint(r.getLeft(), r.getBottom(), z);

		return p;
	}

	public Rectangle rectFromRectZ(Rectangle r, int z) {
		return rectFromPolygon(4, fourPointsFromRect(r, z));
	}

	abstract public void moveTo(int x, int y);

	public void moveTo(Point p) {
		moveTo(p.x, p.y);
	}

	/**
	 * The 3D moveTo and lineTo overloads project first and then hand the screen point to the
	 * abstract 2D versions.
	 */
	public void moveTo(int x, int y, int z) {
		moveTo(calc3DPos(x, y, z));
	}
	
	public void moveTo(Point p, int z) {
		moveTo(calc3DPos(p, z));
	}

	public void moveTo(Point3D p) {
		moveTo(calc3DPos(p));
	}
	
	public void lineTo(Point p, int z) {
		lineTo(p.x, p.y, z);
	}
	
	public void lineTo(Point p) {
		lineTo(p.x, p.y);
	}

	public void lineTo(int x, int y, int z) {
		lineTo(calc3DPos(x, y, z));
	}
	
	public void lineTo(Point3D p) {
		lineTo(calc3DPos(p));
	}

	public void line(Point p0, Point p1, int z) {
		line(p0.x, p0.y, p1.x, p1.y, z);
	}

	public void line(Point p0, Point p1) {
		line(p0.x, p0.y, p1.x, p1.y);
	}

	/**
	 * Each end keeps its own depth, so the segment can run into the screen; the five-argument
	 * overload uses one depth for both ends.
	 */
	public void line(int x0, int y0, int z0, int x1, int y1, int z1) {
		line(calc3DPos(x0, y0, z0), calc3DPos(x1, y1, z1));
	}

	public void line(int x0, int y0, int x1, int y1, int z) {
		line(calc3DPos(x0, y0, z), calc3DPos(x1, y1, z));
	}

	
	/**
	 * Scratch ends shared by verticalLine, horizontalLine and zLine; each call overwrites them,
	 * which avoids allocating two points per line.
	 */
	private final Point line0 = new Point();
	private final Point line1 = new Point();
			
	public void verticalLine(int x, int top, int bottom, int z) {
		calc3DPos(line0, x, top, z);
		calc3DPos(line1, x, bottom, z);
		line(line0, line1);
	}

	/**
	 * Shifts the centre right by xOffset and up by yOffset before delegating; the angles are in
	 * radians, which Pie3D converts to whole degrees.
	 */
	public void pie(int xCenter, int yCenter, int xOffset, int yOffset,
			int xRadius, int yRadius, int z0, int z1, double startAngle,
			double endAngle, boolean darkSides, boolean drawSides,
			int donutPercent, int bevelPercent, EdgeStyle edgeStyle,
			boolean last) { 

		
		if (pie3D == null)
			pie3D = new Pie3D(this);
		
		
		pie3D.pie(xCenter + xOffset, yCenter - yOffset, xRadius, yRadius, z0, z1,
				startAngle, endAngle, darkSides, drawSides, donutPercent,
				bevelPercent, edgeStyle, last);
		
	}

	/**
	 * Same as line(x, y, x1, y1, z): both ends are projected at one depth.
	 */
	public void lineWithZ(int x, int y, int x1, int y1, int z) {

		line(x, y, x1, y1, z);
	}

	public void arc(Rectangle rect, double startAngle, double sweepAngle) {
		arc(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(),
				startAngle, sweepAngle);

	}
	public abstract void arc(int x1, int y1, int x2, int y2,
			double startAngle, double sweepAngle);

	public void arc(Rectangle rect, Point start, Point end) {
		arc(rect.x, rect.y, rect.getRight(), rect.getBottom(), start.x,
				start.y, end.x, end.y);
		
	}

	protected static double rad2Deg(double radian) {
		return (180.0 * radian) / Math.PI;
	}

	public abstract void arc(int x1, int y1, int x2, int y2, int startX,
			int startY, int endX, int endY);

	public void ellipse(Rectangle r) {
		ellipse(r.x, r.y, r.getRight(), r.getBottom());
	}

	public void ellipse(Rectangle r, int z) {
		ellipse(r.x, r.y, r.getRight(), r.getBottom(), z);
	}

	protected abstract void transparentEllipse(int left, int top, int right, int bottom);

	/**
	 * Projects both corners at depth z and passes them to the 2D form, which then receives screen
	 * corners.
	 */
	public void transparentEllipse(int x1, int y1, int x2, int y2, int z) {
		Point p1 = calc3DPos(x1, y1, z);
		Point p2 = calc3DPos(x2, y2, z);
		transparentEllipse(p1, p2);
	}
	
	protected void transparentEllipse(Point p0, Point p1) {
		transparentEllipse(p0.x, p0.y, p1.x, p1.y);
	}
	
	public void ellipse(int x1, int y1, int x2, int y2, int z) {
		Point p1 = calc3DPos(x1, y1, z);
		Point p2 = calc3DPos(x2, y2, z);

		ellipse(p1, p2);
	}

	public void ellipse(Point p0, Point p1) {
		ellipse(p0.x, p0.y, p1.x, p1.y);
	}
	
	public void ellipse(Rectangle r, int z, double angle) {
		ellipse(r.x, r.y, r.getRight(), r.getBottom(), z, angle);
	}

	abstract public void fillRectangle(ChartBrush brush, int x, int y, int width, int height);
	
	/**
	 * Draws with ellipseEnh using the corners exactly as given, without projection.
	 */
	public void ellipse(int x1, int y1, int x2, int y2, boolean enhanced) {
		
		ellipseEnh(x1, y1,x2, y2);

	}

	public void ellipse(int x1, int y1, int x2, int y2, int z,
			boolean enhanced) {

		Point p1 = calc3DPos(x1, y1, z);
		Point p2 = calc3DPos(x2, y2, z);
		
		ellipseEnh(p1.x, p1.y, p2.x, p2.y);
	}
	
	public abstract void ellipseEnh(int left, int top, int right, int bottom);

	public void sphere(int x0, int y0, int x1, int y1) {
		sphereEnh(x0, y0, x1, y1);
	}

	/**
	 * Only the enhanced branch projects through z; the other branch passes the bounding box to the
	 * 2D sphere, which draws it at screen coordinates.
	 */
	public void sphere(int x, int y, int z, int radius, boolean enhanced) {

		if (enhanced) {
			sphere(x - radius, y - radius, x + radius, y + radius, z, true);
		}
		else {
			sphere(x - radius, y - radius, x + radius, y + radius);
		}
		
	}

	/**
	 * Projects both corners first; the Rectangle overload then draws without projecting again.
	 */
	public void sphere(int x1, int y1, int x2, int y2, int z,
			boolean enhanced) {

		Point p1 = calc3DPos(x1, y1, z);
		Point p2 = calc3DPos(x2, y2, z);
		sphere(Rectangle.fromLTRB(p1.x, p1.y, p2.x, p2.y), z, enhanced);
	}

	public void sphere(Rectangle rect, int z, boolean enhanced) {
		if (enhanced) {
			sphereEnh(rect.x, rect.y, rect.getRight(), rect.getBottom());
		}
		else {
			sphere(rect.x, rect.y, rect.getRight(), rect.getBottom());
		}
		
	}

	protected abstract void sphereEnh(int left, int top, int right, int bottom);

	abstract public void ellipse(int left, int top, int right, int bottom);

	public void plane(Point p1, Point p2, Point p3, Point p4, int z) {
		calc3DPos(iPoints[0], p1.x, p1.y, z);
		calc3DPos(iPoints[1], p2.x, p2.y, z);
		calc3DPos(iPoints[2], p3.x, p3.y, z);
		calc3DPos(iPoints[3], p4.x, p4.y, z);

		polygonFour();
	}

	/**
	 * Builds a quad from edge p1-p2 at z0 and the same edge reversed at z1, so the vertices go
	 * around the face instead of crossing it.
	 */
	public void plane(Point p1, Point p2, int z0, int z1) {
		calc3DPos(iPoints[0], p1.x, p1.y, z0);
		calc3DPos(iPoints[1], p2.x, p2.y, z0);
		calc3DPos(iPoints[2], p2.x, p2.y, z1);
		calc3DPos(iPoints[3], p1.x, p1.y, z1);

		polygonFour();
	}

	/**
	 * The first two points are placed at z0 and the last two at z1, the same layout as
	 * planeFour3D.
	 */
	public void plane(int z0, int z1, Point[] p) {
		calc3DPos(iPoints[0], p[0].x, p[0].y, z0);
		calc3DPos(iPoints[1], p[1].x, p[1].y, z0);
		calc3DPos(iPoints[2], p[2].x, p[2].y, z1);
		calc3DPos(iPoints[3], p[3].x, p[3].y, z1);

		polygonFour();
	}

	/**
	 * Callers pass the colour they captured before their shape began, so each face is darkened
	 * from the same base colour.
	 */
	private void internalApplyDark(Color oldColor, int quantity) {
		brush.applyDark(oldColor, quantity);
	}

	/**
	 * The shadow copy is drawn first, offset by the shadow's width and height, so the text itself
	 * paints over it.
	 */
	public void textOut(int x, int y, String text) {
		ChartFont f = getFont();

		if (f.shouldDrawShadow()) {
			Shadow s = f.getShadow();
			drawString(x + s.getWidth(), y + s.getHeight(), text, s.getBrush());
		}
		drawString(x, y, text, f.getBrush());
	}

	/**
	 * With zoom text on, the font size becomes drawing size * font zoom / 100 * iZoomFactor, at
	 * least 1: size 10, font zoom 100 and zoom 1.5 give 15. setSize changes the shared font, so
	 * the new size stays in effect after the call.
	 */
	public void textOut(int x, int y, int z, String text) {

		calc3DPos(textOutPoint, x, y, z);
		
		if (iZoomText) {
            if (iZoomFactor != -1)
            {
                double old = font.getDrawingFontSize() * chart.getAspect().getFontZoom()* 0.01;
                int tmp = (int) Math.max(1, iZoomFactor * old);

                if (old != tmp)
                	font.setSize(tmp); 
            }
        }

        textOut(textOutPoint, text);
	}

	public void textOut(Point p, String text) {
		textOut(p.x, p.y, text);
	}

	/**
	 * Uses a fixed 8x8 corner size.
	 */
	public void roundRectangle(Rectangle r) {
		roundRectangle(r, 8, 8);
	}

	public void roundRectangle(Rectangle rect, int roundRect) {
		roundRectangle(rect, roundRect, roundRect);
	}

	/**
	 * The outline from getClipRoundRectangle is projected point by point, in place, at depth z and
	 * drawn as one polygon.
	 */
	public void roundRectangle(Rectangle r, int roundWidth, int roundHeight, int z, RoundRectangleStyle roundStyle) {
		PointDouble[] points = getClipRoundRectangle(r, roundWidth, roundStyle);
		for (int t = 0; t < points.length; t++)
			calc3DPos(points[t], points[t].x, points[t].y, z);
		polygon(points);
	}
	
	/**
	 * Each rounded corner is a quarter of an ellipse inscribed in a box 2*borderRound wide, so the
	 * corner radius equals borderRound. The corners are walked in whole-degree steps: top-left 90
	 * to 180, bottom-left 180 to 270, bottom-right 270 to 360 and top-right 1 to 90. A sharp
	 * corner adds one point, and All gives 91 + 91 + 91 + 90 = 363 points.
	 */
	public PointDouble[] getClipRoundRectangle(Rectangle rect, int borderRound, RoundRectangleStyle borderStyle) {

        int tmpRounded = borderRound * 2;
        Rectangle topLeft = Utils.emptyRectangle();
		Rectangle topRight = Utils.emptyRectangle();
        Rectangle bottomLeft = Utils.emptyRectangle();
		Rectangle bottomRight = Utils.emptyRectangle();
        
		// Only the corner boxes for the chosen style are built; the others stay empty and are
		// never sampled, because the same style tests below decide between arc and sharp corner.
		switch (borderStyle)
        {
            case Top:
                topLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getTop(), rect.getLeft()+ tmpRounded, rect.getTop()+tmpRounded);
                topRight = Rectangle.fromLTRB(rect.getRight()-tmpRounded, rect.getTop(), rect.getRight(), rect.getTop()+tmpRounded);
                break;
            case Bottom:
                bottomLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getBottom()-tmpRounded, rect.getLeft()+tmpRounded, rect.getBottom());
                bottomRight = Rectangle.fromLTRB(rect.getRight()- tmpRounded, rect.getBottom() - tmpRounded, rect.getRight(), rect.getBottom());
                break;
            case Left:
                topLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getTop(), rect.getLeft() + tmpRounded, rect.getTop() + tmpRounded);
                bottomLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getBottom() - tmpRounded, rect.getLeft() + tmpRounded, rect.getBottom());
                break;
            case Right:
                topRight = Rectangle.fromLTRB(rect.getRight() - tmpRounded, rect.getTop(), rect.getRight(), rect.getTop() + tmpRounded);
                bottomRight = Rectangle.fromLTRB(rect.getRight() - tmpRounded, rect.getBottom() - tmpRounded, rect.getRight(), rect.getBottom());
                break;
            case All:
            	topLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getTop(), rect.getLeft() + tmpRounded, rect.getTop() + tmpRounded);
            	topRight = Rectangle.fromLTRB(rect.getRight() - tmpRounded, rect.getTop(), rect.getRight(), rect.getTop() + tmpRounded);
            	bottomLeft = Rectangle.fromLTRB(rect.getLeft(), rect.getBottom() - tmpRounded, rect.getLeft() + tmpRounded, rect.getBottom());
            	bottomRight = Rectangle.fromLTRB(rect.getRight() - tmpRounded, rect.getBottom() - tmpRounded, rect.getRight(), rect.getBottom());

            	break;
        }

        ArrayList<PointDouble> points = new ArrayList<>();
		
		if (borderStyle == RoundRectangleStyle.Top || borderStyle == RoundRectangleStyle.Left || borderStyle == RoundRectangleStyle.All)
        {
            for (int i = 90; i <= 180; i++)
			{
				points.add(pointFromEllipse(topLeft, i));
			}
        }
        else
        {
        	points.add(new PointDouble(rect.getLeft(),  rect.getTop()));
        }

        if (borderStyle == RoundRectangleStyle.Bottom || borderStyle == RoundRectangleStyle.Left || borderStyle == RoundRectangleStyle.All)
        {
            for (int i = 180; i <= 270; i++)
			{
				points.add(pointFromEllipse(bottomLeft, i));
			}
        }
        else
        {
        	points.add(new PointDouble(rect.getLeft(), rect.getBottom()));
        }

        if (borderStyle == RoundRectangleStyle.Bottom || borderStyle == RoundRectangleStyle.Right || borderStyle == RoundRectangleStyle.All)
        {
            for (int i = 270; i <= 360; i++)
			{
				points.add(pointFromEllipse(bottomRight, i));
			}
        }
        else
        {
        	points.add(new PointDouble(rect.getRight(), rect.getBottom()));
        }

        if (borderStyle == RoundRectangleStyle.Top || borderStyle == RoundRectangleStyle.Right || borderStyle == RoundRectangleStyle.All)
        {
            for (int i = 1; i <= 90; i++)
			{
				points.add(pointFromEllipse(topRight, i));
			}
        }
        else
        {
        	points.add(new PointDouble(rect.getRight(), rect.getTop()));
        }

		PointDouble[] result = new PointDouble[points.size()];

		return points.toArray(result);
    }

	/**
	 * Integer midpoint, so an odd span drops the half: left 0 and right 5 give x 2.
	 */
	public static Point rectCenter(Rectangle r) {

		return new Point((r.x + r.getRight()) / 2, (r.y + r.getBottom()) / 2);
	}

	/**
	 * Same midpoint as rectCenter, returned as {x, y} in an int array.
	 */
	public static int[] getRectCenter(Rectangle r) {
		int x = ((r.getLeft() + r.getRight()) / 2);
		int y = ((r.getTop() + r.getBottom()) / 2);

		int[] center = new int[2];

		center[0] = x;
		center[1] = y;

		return center;
	}

	/**
	 * iZoomPerspec = zoom * perspective / 150 / width, with the width floored at 1. Zoom 1,
	 * perspective 15 and width 100 give 0.001, so a point at depth term 100 is drawn at 1 / 1.1,
	 * about 91 percent of its size. A perspective of 0 or less turns iPerspec off and leaves
	 * iZoomPerspec as it was.
	 */
	public void calcPerspective(Rectangle r) {
		int perspec = aspect.getPerspective();
		iPerspec = perspec > 0;
		if (iPerspec) {
			int tmp = r.width;
			if (tmp < 1)
				tmp = 1;
			iZoomPerspec = iZoomFactor * perspec * perspecFactor / tmp;
		}
	}

	private static final double perspecFactor = 1.0 / 150.0;

	/**
	 * The rotation centre is the middle of r and half of maxDepth, each plus rotationCenter: r
	 * (0,0,400,300), depth 100 and a zero offset give (200,150,50). This must follow initWindow,
	 * whose calcTrigValues clears the perspective recomputed here.
	 */
	public void projection(int maxDepth, Rectangle r) {
		xCenter = (int) (r.x + (r.width * 0.5) + getRotationCenter().x);
		yCenter = (int) (r.y + (r.height * 0.5) + getRotationCenter().y);
		zCenter = (int) (maxDepth * 0.5 + getRotationCenter().z);

		xCenterOffset = xCenter + aspect.getHorizOffset();
		yCenterOffset = yCenter + aspect.getVertOffset();

		calcPerspective(r);
	}

	public void pyramid(boolean vertical, Rectangle r, int z0, int z1,
			boolean darkSides) {
		pyramid(vertical, r.x, r.y, r.getRight(), r.getBottom(), z0, z1,
				darkSides);
	}

	/**
	 * oldColor is the brush colour for solid brushes and the back colour otherwise. With top !=
	 * bottom, triangular faces run from the base at bottom to an apex at (mid x, top, mid depth);
	 * with top >= bottom, the flat base along bottom is drawn from z0 to z1, so top == bottom
	 * draws only that base. The horizontal form points its apex at right instead.
	 */
	public void pyramid(boolean vertical, int left, int top, int right,
			int bottom, int z0, int z1, boolean darkSides) {

		Color oldColor = brush.getSolid() ? brush.getColor() : getBackColor();

		if (vertical) {
			if (top != bottom) {
				Point p0 = calc3DPoint(left, bottom, z0);
				Point p1 = calc3DPoint(right, bottom, z0);
				Point pTop = calc3DPoint((left + right) / 2, top, (z0 + z1) / 2);

				polygon(p0, pTop, p1);

				Point p2 = calc3DPoint(left, bottom, z1);

				// The rear-left and rear triangles are drawn only when the pyramid points up and
				// the rear-left base corner projects above the apex on screen.
				if ((top < bottom) && (p2.y < pTop.y))
					polygon(p0, pTop, p2);

				// Darkening comes after the front triangle, so only the faces drawn from here on
				// use the darker colour.
				if (darkSides)
					internalApplyDark(oldColor, DARKERCOLORQUANTITY);

				Point p3 = calc3DPoint(right, bottom, z1);
				polygon(p1, pTop, p3);

				if ((top < bottom) && (p2.y < pTop.y))
					polygon(pTop, p2, p3);
			}
			if (top >= bottom) {

				if (darkSides)
					internalApplyDark(oldColor, DARKCOLORQUANTITY);

				rectangleY(left, bottom, right, z0, z1);
			}
		} else {
			if (left != right) {
				Point p0 = calc3DPoint(left, top, z0);
				Point p1 = calc3DPoint(left, bottom, z0);
				Point pTop = calc3DPoint(right, (top + bottom) / 2,
						(z0 + z1) / 2);

				polygon(p0, pTop, p1);

				if (darkSides)
					internalApplyDark(oldColor, DARKCOLORQUANTITY);

				Point p2 = calc3DPoint(left, top, z1);
				polygon(p0, pTop, p2);
			}
			if (left >= right) {
				if (darkSides)
					internalApplyDark(oldColor, DARKERCOLORQUANTITY);
				rectangleZ(left, top, bottom, z0, z1);
			}
		}
	}

	public void planeFour3D(int z0, int z1, Point[] p) {
		calc3DPos(iPoints[0], p[0].x, p[0].y, z0);
		calc3DPos(iPoints[1], p[1].x, p[1].y, z0);
		calc3DPos(iPoints[2], p[2].x, p[2].y, z1);
		calc3DPos(iPoints[3], p[3].x, p[3].y, z1);

		polygonFour();
	}

	abstract public void eraseBackground(int left, int top, int right, int bottom);

	abstract public void rectangle(Rectangle r);

	abstract public void roundRectangle(Rectangle rect, int roundWidth, int roundHeight);

	/**
	 * The back colour is simply the brush colour, so setBackColor also changes what the brush
	 * fills with.
	 */
	public Color getBackColor() {
		return brush.getColor();
	}

	public void setBackColor(Color value) {
		brush.setColor(value);
	}

	public boolean getSupportsFullRotation() {
		return false;
	}

	public boolean getUseBuffer() {
		return buffered;
	}

	/**
	 * Requires a chart; the flag is also pushed to the chart's parent when there is one.
	 */
	public void setUseBuffer(boolean value) {
		buffered = value;
		if (chart.getParent() != null)
			chart.getParent().doSetBuffered(buffered);
	}

	public Point3D getRotationCenter() {
		return rotationCenter;
	}

	/**
	 * invalidate requests a repaint; the new centre only reaches the projection once projection
	 * runs again.
	 */
	public void setRotationCenter(Point3D value) {
		rotationCenter = value;
		invalidate();
	}

	public int getChartXCenter() {
		return xCenter;
	}

	public int getChartYCenter() {
		return yCenter;
	}

	/**
	 * Measures the sample string "W" as the line height; getFontHeight adds 2 pixels of padding to
	 * the same measure.
	 */
	public int fontTextHeight(ChartFont f) {
		return textHeight(f, "W");
	}

	public int getFontHeight() {
		return textHeight("W") + 2;
	}

	public void polygonFourDouble() {
		polygon(iPointDoubles);
	}

	private void polygonFour() {
		polygon(iPoints);
	}

	/**
	 * draw a rectangle in the YZ plane
	 */
	public void rectangleZ(int left, int top, int bottom, int z0, int z1) {
		// Walks the perimeter as top z0, top z1, bottom z1, bottom z0, all at x = left, so the
		// face lies in the plane of constant x and the quad does not cross itself.
		calc3DPos(iPoints[0], left, top, z0);
		calc3DPos(iPoints[1], left, top, z1);
		calc3DPos(iPoints[2], left, bottom, z1);
		calc3DPos(iPoints[3], left, bottom, z0);

		polygonFour();
	}

	/**
	 * draw a rectangle in the XY plane taking z0 and z1 coordinates too
	 */
	public void rectangleY(int left, int top, int right, int z0, int z1) {
		// All four corners share y = top, so the face is horizontal: it spans left..right in x and
		// z0..z1 in depth. pyramid uses it as its base.
		calc3DPos(iPoints[0], left, top, z0);
		calc3DPos(iPoints[1], right, top, z0);
		calc3DPos(iPoints[2], right, top, z1);
		calc3DPos(iPoints[3], left, top, z1);

		polygonFour();
	}

	public void rectangleWithZ(Rectangle r, int z) {
		rectangle(r, z);
	}

	public void rectangle(int left, int top, int right, int bottom, int z) {
		rectangle(Rectangle.fromLTRB(left, top, right, bottom), z);
	}

	/**
	 * Projects all four corners rather than two, because rotation can turn the face into a general
	 * quadrilateral.
	 */
	public void rectangle(Rectangle r, int z) {
		calc3DPos(iPoints[0], r.x, r.y, z);
		calc3DPos(iPoints[1], r.getRight(), r.y, z);
		calc3DPos(iPoints[2], r.getRight(), r.getBottom(), z);
		calc3DPos(iPoints[3], r.x, r.getBottom(), z);

		polygonFour();
	}

	abstract public void draw(Rectangle r, Image image, boolean transparent );

	abstract public void pie(int left, int top, int right,
			int bottom, double startAngle, double sweepAngle);

	abstract public void polygon(Point[] p);

	abstract public void polygon(PointDouble[] p);

	abstract public boolean fillPieSegment(int left, int top, int right,
			int bottom, int startAngle, int endAngle, int z);

	/**
	 * Projects each vertex at its own depth into a new array, leaving p unchanged.
	 */
	public void polygon(Point3D[] p) {
		Point[] points = new Point[p.length];

		for (int t = 0; t < p.length; t++)
			points[t] = calc3DPoint(p[t]);

		polygon(points);
	}

	/**
	 * Copies the first size points into an array of exactly that size, so spare slots at the end
	 * of Pie3D's growing list are left out.
	 */
	public void polygon(PointDouble[] p, int size) {
		PointDouble[] points = new PointDouble[size];

		for (int i = 0; i < size; i++) {
			points[i] = new PointDouble(p[i].x, p[i].y);
		}
		polygon(points);
	}

	/**
	 * Replaces each entry of the caller's array with its projected point before drawing, so the
	 * caller's array holds screen coordinates afterwards.
	 */
	public void polygon(int z, Point[] p) {
		for (int t = 0; t < p.length; t++)
			p[t] = calc3DPoint(p[t], z);

		polygon(p);
	}

	public void polygon(Point p0, Point p1, Point p2) {
		Point[] p = { p0, p1, p2 };

		polygon(p);
	}

	protected final Polygon getPolygon(Point[] p) {
		Polygon tmp = new Polygon();

		for (int t = 0; t < p.length; t++)
			tmp.addPoint(p[t].x, p[t].y);

		return tmp;
	}

	/**
	 * cylinder with z0, z1 coords
	 */
	private void internalCylinder(boolean vertical, Rectangle r, int z0,
			int z1, boolean dark3D, int conePercent) {

		// Samples 16 points at 22.5 degree steps around an ellipse whose radii are half the width
		// (or height) and half the depth, at y = top for a vertical shape and x = right for a
		// horizontal one. Each point is then pulled toward the axis by conePercent for the near
		// end, while the full-size ring is projected tmpSize away at the far end; 100 gives a
		// cylinder and 0 a cone. Side quads join neighbouring samples, faces turned away are
		// culled, and an end cap closes the shape.
		Point3D[] poly = new Point3D[16];
		Point[] tmpPoly = new Point[4];
		Color oldColor = brush.getSolid() ? brush.getColor() : getBackColor();

		int radius, tmpMidZ, tmpSize, t, tmpMid, zRadius;
		double tmpSin, tmpCos;

		// Example: z0 = 0 and z1 = 20 give a middle depth of 10 and a depth radius of 10.
		tmpMidZ = ((z1 + z0) / 2);
		zRadius = ((z1 - z0) / 2);

		if (vertical) {
			radius = ((r.getRight() - r.x) / 2); // <--- radius = width / 2
			tmpMid = ((r.getRight() + r.x) / 2); // <--- x: left + width / 2
			tmpSize = r.height; // <--- size = y to bottom

			// Use the circle array:
			for (int t1 = 0;
					t1 < 16; t1++) {
				// The phase (t1 - 3) * STEP starts the ring at -67.5 degrees; the horizontal
				// branch uses (t - 4) and starts at -90.
				tmpSin = Math.sin((t1 - 3) * STEP);
				tmpCos = Math.cos((t1 - 3) * STEP);
				poly[t1] = new Point3D();
				poly[t1].x = tmpMid + Utils.round(tmpSin * radius);
				poly[t1].y = r.y; // <-- y: top
				poly[t1].z = tmpMidZ - Utils.round(tmpCos * zRadius);
			}
		} else // Horizontal
		{
			radius = ((r.getBottom() - r.y) / 2); // <-- radius = height / 2
			tmpMid = ((r.getBottom() + r.y) / 2); // <-- y: height / 2
			tmpSize = r.width; // <-- size = x to right
			for (t = 0; t < 16; t++) {
				tmpSin = Math.sin((t - 4) * STEP);
				tmpCos = Math.cos((t - 4) * STEP);
				poly[t] = new Point3D();
				poly[t].x = r.getRight(); // <-- x: right
				poly[t].y = tmpMid + Utils.round(tmpSin * radius);
				poly[t].z = tmpMidZ - Utils.round(tmpCos * zRadius);
			}

		}

		// Scales the near-end radii: radius 40 with conePercent 50 becomes 20, and conePercent 0
		// collapses every near point onto the axis.
		radius = Utils.round(radius * conePercent * 0.01);
		zRadius = Utils.round(zRadius * conePercent * 0.01);

		double tmpSinAngle, tmpCosAngle;

		if (vertical) {
			// tmpPoly[1] takes sample 0 at full size at the far end, before poly[0] is rescaled
			// below.
			tmpPoly[1] = calc3DPoint(poly[0].x, poly[0].y + tmpSize, poly[0].z);
			tmpSinAngle = Math.sin(-1.1780972450961724); // <-- angle
															// -3*STEP
			tmpCosAngle = Math.cos(-1.1780972450961724);
			poly[0].x = tmpMid + Utils.round(tmpSinAngle * radius);
			poly[0].z = tmpMidZ - Utils.round(tmpCosAngle * zRadius);
		} else {
			tmpPoly[1] = calc3DPoint(poly[0].x - tmpSize, poly[0].y, poly[0].z);
			tmpSinAngle = Math.sin(-1.5707963267948966); // <-- 90 degrees
			tmpCosAngle = Math.cos(-1.5707963267948966);
			poly[0].y = tmpMid + Utils.round(tmpSinAngle * radius);
			poly[0].z = tmpMidZ - Utils.round(tmpCosAngle * zRadius);
		}
		tmpPoly[0] = calc3DPoint(poly[0]);
		int numSide;
		// Draw the sides:
		Point tp = tmpPoly[1];
		numSide = 0;
		// Each pass projects sample t at full size at the far end (tmpPoly[2]) and rescales it for
		// the near end (tmpPoly[3]). It draws the quad with the previous pair, then shifts the
		// pair so the next quad shares this edge; numSide counts the sides for shading.
		for (t = 1; t < 16; t++) {

			if (vertical) {
				tmpPoly[2] = calc3DPoint(poly[t].x, poly[t].y + tmpSize,
						poly[t].z);

				tmpSin = Math.sin((t - 3) * STEP);
				tmpCos = Math.cos((t - 3) * STEP);

				poly[t].x = tmpMid + Utils.round(tmpSin * radius);
				poly[t].z = tmpMidZ - Utils.round(tmpCos * zRadius);
			} else { // Horizontal

				tmpPoly[2] = calc3DPoint(poly[t].x - tmpSize, poly[t].y,
						poly[t].z);
				tmpSin = Math.sin((t - 4) * STEP);
				tmpCos = Math.cos((t - 4) * STEP);

				poly[t].y = tmpMid + Utils.round(tmpSin * radius);
				poly[t].z = tmpMidZ - Utils.round(tmpCos * zRadius);
			}

			tmpPoly[3] = calc3DPoint(poly[t]);

			// Faces whose winding cull reports are skipped, so only the sides turned to the viewer
			// are filled.
			if (!cull(tmpPoly[0], tmpPoly[1], tmpPoly[2])) {
				if (dark3D)
					internalApplyDark(oldColor, STEPCOLOR
							* ((tmpSize < 0) ? STEPCOLOR - numSide : numSide));

				Point[] p = { tmpPoly[0], tmpPoly[1], tmpPoly[2], tmpPoly[3] };
				polygon(p);
			}
			tmpPoly[0] = tmpPoly[3];
			tmpPoly[1] = tmpPoly[2];
			numSide++;
		}
		// Closes the ring: the last side joins sample 15 back to sample 0, using the far-end point
		// saved in tp before the loop.
		tmpPoly[3] = calc3DPoint(poly[0]);
		tmpPoly[2] = tp;
		if (!cull(tmpPoly[0], tmpPoly[1], tmpPoly[2])) { // <-- Draw the top/
															// bottom
			polygon(tmpPoly);
		}

		// Projects three probe points in a plane of constant x to learn which winding the current
		// view gives that plane, which tells whether a horizontal shape's left end faces the
		// viewer.
		calc3DPos(tmpPoly[0], 0, 0, 0);
		calc3DPos(tmpPoly[1], 0, 10, 0);
		calc3DPos(tmpPoly[2], 0, 10, 10);

		boolean coverAtLeft = cull(tmpPoly[0], tmpPoly[1], tmpPoly[2]);
		Point[] tmpPoly2 = new Point[16];

		// When it does, the cap is drawn at x = left with y and z multiplied by 100 / conePercent;
		// a zero conePercent is replaced by 1 so the division is defined. Otherwise the cap uses
		// the 16 near-end points.
		if ((!vertical) && coverAtLeft) { // The polygon at the left
			if (conePercent == 0)
				conePercent = 1;
			for (t = 0; t < 16; t++) {
				tmpPoly2[t] = calculate3DPosition(r.getLeft(), Utils.round(100.0
						* poly[t].y / conePercent), Utils.round(100.0 * poly[t].z
						/ conePercent));
			}
		} else {
			for (t = 0; t < 16; t++) {
				tmpPoly2[t] = calc3DPoint(poly[t]);
			}
		}

		// numSide is 15 after the loop, so the cap is darkened by 16 * 15 = 240, or by 16 * 1 = 16
		// when tmpSize is negative.
		if (dark3D)
			internalApplyDark(oldColor, STEPCOLOR
					* ((tmpSize < 0) ? STEPCOLOR - numSide : numSide));
		polygon(tmpPoly2);
	}

	/**
	 * The cone overloads without a conePercent argument pass 0, a pointed cone; cylinder passes
	 * 100.
	 */
	public void cone(boolean vertical, int left, int top, int right,
			int bottom, int z0, int z1, boolean darkSides, int conePercent) {
		internalCylinder(vertical, Rectangle.fromLTRB(left, top, right, bottom),
				z0, z1, darkSides, conePercent);
	}

	public void cone(boolean vertical, int left, int top, int right,
			int bottom, int z0, int z1, boolean darkSides) {
		internalCylinder(vertical, Rectangle.fromLTRB(left, top, right, bottom),
				z0, z1, darkSides, 0);
	}

	public void cone(boolean vertical, Rectangle r, int z0, int z1,
			boolean darkSides) {
		internalCylinder(vertical, r, z0, z1, darkSides, 0);
	}

	public void cone(boolean vertical, Rectangle r, int z0, int z1,
			boolean darkSides, int conePercent) {
		internalCylinder(vertical, r, z0, z1, darkSides, conePercent);
	}

	/**
	 * In-place quicksort on angles in ascending order, with the middle value as pivot; every swap
	 * of angles also swaps the matching points, so the two arrays stay aligned.
	 */
	private static void quickSortAngle(Point[] p, double[] angles, int low,
			int high) {

		int lo = low;
		int hi = high;
		double midangle = angles[(lo + hi) / 2];

		// split the group into two by the pivot

		while (true) {

			while (angles[lo] < midangle)
				lo++;

			while (angles[hi] > midangle)
				hi--;

			if (lo <= hi) {
				Point tpoint = p[lo];
				p[lo] = p[hi];
				p[hi] = tpoint;

				double tangle = angles[lo];
				angles[lo] = angles[hi];
				angles[hi] = tangle;

				lo++;
				hi--;

			}
			if (lo > hi)
				break;
		}
		if (hi > low)
			quickSortAngle(p, angles, low, hi);
		if (lo < high)
			quickSortAngle(p, angles, lo, high);
	}

	/**
	 * Graham-style scan. The lowest point (largest x on ties) becomes the pivot, and the others
	 * are sorted by the horizontal part of their unit vector towards it. Points that do not make a
	 * right turn are then removed. The hull is left in p[0..n-1] with the pivot last and n is
	 * returned; three points return 3 unchanged, and fewer return 0.
	 */
	public int convexHull(Point[] p) {
		if (p.length == 3)
			return 3;
		else if (p.length < 3)
			return 0;

		int lminY, lmaxX, lpivotIndex, lbound, ubound, tmpubound;
		// Start values far above usual pixel coordinates, so the first point with a smaller y
		// replaces them.
		lminY = 10000000;
		lmaxX = 10000000;
		lpivotIndex = 0;
		lbound = 0;
		ubound = p.length - 1;

		tmpubound = (ubound - 1);

		for (int lIndex = lbound; lIndex <= ubound; lIndex++) {
			if (p[lIndex].y == lminY) {
				if (p[lIndex].x > lmaxX) {
					lmaxX = p[lIndex].x;
					lpivotIndex = lIndex;
				}
			} else if (p[lIndex].y < lminY) {
				lminY = p[lIndex].y;
				lmaxX = p[lIndex].x;
				lpivotIndex = lIndex;
			}
		}

		Point lPivot = p[lpivotIndex];
		// The pivot is saved and the last point is copied into its slot; only slots 0..ubound-1
		// are sorted, and the pivot is written back after the scan.
		p[lpivotIndex] = p[ubound];

		double[] langles = new double[tmpubound + 1];

		for (int lindex = 0; lindex <= tmpubound; lindex++) {
			int lvx = lPivot.x - p[lindex].x;
			int lvy = lPivot.y - p[lindex].y;
			double tmp = Math.sqrt((lvx * lvx) + (lvy * lvy));

			// The sort key is the x component of the unit vector from the point to the pivot,
			// between -1 and 1: pivot (0,0) and point (3,4) give -3 / 5 = -0.6. A point that
			// coincides with the pivot gets 0.
			langles[lindex] = (tmp == 0) ? 0.0 : (lvx / tmp);

		}
		quickSortAngle(p, langles, 0, tmpubound);

		boolean lrightturn = true;
		int t = 1;

		do {
			if (t == 0)
				lrightturn = true;
			else {

				Point lBehind = p[t - 1];
				Point lInFront = (t == tmpubound) ? lPivot : p[t + 1];

				// Same cross-product sign as cull. A negative value means a right turn at p[t], so
				// the point stays and the scan moves on. Otherwise p[t] is removed by shifting the
				// later points down, and the scan steps back to recheck the previous point.
				lrightturn = ((lBehind.x - p[t].x) * (lInFront.y - p[t].y))
						- ((lInFront.x - p[t].x) * (lBehind.y - p[t].y)) < 0;
			}

			if (lrightturn)
				t++;
			else {
				int tmphigh = tmpubound;

				if (t != tmphigh) {
					for (int i = t; i < tmphigh; i++)
						p[i] = p[i + 1];
				}
				tmpubound--;
				t--;
			}
		}

		while (t != tmpubound);

		// The pivot goes after the last kept point, and the returned count includes it.
		tmpubound++;
		p[tmpubound] = lPivot;
		return tmpubound + 1;
	}

	public void cylinder(boolean vertical, Rectangle r, int z0, int z1,
			boolean darkSides) {
		internalCylinder(vertical, r, z0, z1, darkSides, 100);
	}

	/**
	 * The cross point comes from slopes and intercepts; a vertical segment gives its own x, and
	 * nearly equal slopes fall back to x2.
	 * result is true when each segment's ends straddle the other's line, or when exactly one end
	 * of each lies on the other's line.
	 */
	public static LineCross crossingLines(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4) {

		// a and b are the y and x extents of each segment; with the line constant c below, a*x -
		// b*y - c gives the side of the line a point lies on.
		double a1, a2, b1, b2, c1, c2;

		a1 = y2 - y1;
		a2 = y4 - y3;
		b1 = x2 - x1;
		b2 = x4 - x3;

		// Double division by zero yields infinity or NaN instead of throwing; the branches below
		// use slope1 only when b1 is non-zero and slope2 only when b2 is non-zero.
		double slope1 = a1 / b1, slope2 = a2 / b2, intercept1 = y1
				- (slope1 * x1), intercept2 = y3 - (slope2 * x3), dif = slope2
				- slope1;

		LineCross result = new LineCross();

		// Example: (0,0)-(10,10) and (0,10)-(10,0) give slopes 1 and -1, intercepts 0 and 10 and
		// dif -2, so x = (0 - 10) / -2 = 5 and y = 5; the side tests below mark them as crossing.
		if (b1 == 0)
			result.cross.x = x1;
		else if (b2 == 0)
			result.cross.x = x3;
		else if (Math.abs(dif) > 1E-15)
			result.cross.x = (intercept1 - intercept2) / dif;
		else
			result.cross.x = x2;

		if (b1 == 0)
			result.cross.y = (b2 == 0) ? y2 : (slope2 * result.cross.x) + intercept2;
		else
			result.cross.y = (slope1 * result.cross.x) + intercept1;

		// For the line (0,0)-(10,0), a1 = 0, b1 = 10 and c1 = 0, so (5,3) gives -30 and (5,-3)
		// gives 30; the opposite signs mean a segment between them straddles the line.
		c1 = (x1 * y2) - (x2 * y1);
		c2 = (x3 * y4) - (x4 * y3);

		result.result = (((((a1 * x3) - (b1 * y3) - c1) > 0) ^ (((a1 * x4)
				- (b1 * y4) - c1) > 0)) != false)
				&& (((((a2 * x1) - (b2 * y1) - c2) > 0) ^ (((a2 * x2)
						- (b2 * y2) - c2) > 0)) != false)
				|| (((((a1 * x3) - (b1 * y3) - c1) != 0) ^ (((a1 * x4)
						- (b1 * y4) - c1) != 0)) != false)
				&& (((((a2 * x1) - (b2 * y1) - c2) != 0) ^ (((a2 * x2)
						- (b2 * y2) - c2) != 0)) != false);
		return result;
	}

	public void cube(Rectangle r, int z0, int z1) {
		cube(r.x, r.y, r.getRight(), r.getBottom(), z0, z1, true);
	}

	public void cube(Rectangle r, int z0, int z1, boolean darkSides) {
		cube(r.x, r.y, r.getRight(), r.getBottom(), z0, z1, darkSides);
	}

	/**
	 * Cross product at iPoints[2] of the edges to iPoints[3] and iPoints[1]; its sign gives the
	 * winding of the current quad as projected, which cube uses to choose the visible faces.
	 */
	private double culling() {
		return ((iPoints[3].x - iPoints[2].x) * (iPoints[1].y - iPoints[2].y))
				- ((iPoints[1].x - iPoints[2].x) * (iPoints[3].y - iPoints[2].y)); 
	}
	
	/**
	 * Show a cube with topleft, rightbottom x,y coordinates and z0,z1
	 */
	
	private transient Point[] cubePoints = new Point[4];

	/**
	 * cubePoints caches four projected corners reused across faces: [0] left-top z0, [1] right-top
	 * z0, [2] right-bottom z0 and [3] right-top z1. Only one of the z0 and z1 faces is drawn. The
	 * right, left, top and bottom faces follow in that order, each drawn when its winding shows it
	 * facing the viewer, and the brush colour is restored at the end.
	 */
	public void cube(int left, int top, int right, int bottom, int z0, int z1,
			boolean darkSides) {
		Color oldColor = brush.getColor();

		calc3DPos(cubePoints[0], left, top, z0); // left-up z0
		calc3DPos(cubePoints[1], right, top, z0); // right-up z0
		calc3DPos(cubePoints[2], right, bottom, z0); // right-bottom z0
		calc3DPos(cubePoints[3], right, top, z1); // right-up z1

		iPoints[0].set(cubePoints[0]);
		iPoints[1].set(cubePoints[1]);
		iPoints[2].set(cubePoints[2]);
		calc3DPos(iPoints[3], left, bottom, z0); // left-bottom z0
		// A positive winding draws the z0 face; otherwise the z1 face is drawn in its place, so
		// the two are never both drawn.
		if (culling() > 0.0)
        {
            polygonFour();  // Back face
        }
        else
        {
            calc3DPos(iPoints[0], left, top, z1); // left-up z1
            calc3DPos(iPoints[1], right, top, z1);  // right-up z1
            calc3DPos(iPoints[2], right, bottom, z1);  // right-bottom z1
            calc3DPos(iPoints[3], left, bottom, z1); // left-bottom z1

            polygonFour();  // Front face
        }

        // The right face becomes right-top z0, right-top z1, right-bottom z1, right-bottom z0.
        calc3DPos(iPoints[2], right, bottom, z1); // right-bottom z1

        // Right face
        iPoints[0].set(cubePoints[1]); // right-up z0
        iPoints[1].set(cubePoints[3]); // right-up z1

        iPoints[3].set(cubePoints[2]); // right-bottom z0

        if (culling() > 0.0)
        {
            if (darkSides)
            {
                internalApplyDark(oldColor, DARKERCOLORQUANTITY);
            }

            polygonFour();
        }

        iPoints[0].set(cubePoints[0]); // left-up z0
        calc3DPos(iPoints[1], left, top, z1); // left-up z1
        calc3DPos(iPoints[2], left, bottom, z1); // left-bottom z1
        calc3DPos(iPoints[3], left, bottom, z0); // left-bottom z0

        //Left face

        double tmp = (iPoints[3].x - iPoints[0].x) * (iPoints[1].y - iPoints[0].y)
            - ((iPoints[1].x - iPoints[0].x) * (iPoints[3].y - iPoints[0].y));

        // The left face lists its corners in the same order as the right face but faces the other
        // way, so it is measured at iPoints[0], where the neighbour order flips the sign.
        if (tmp > 0.0)
        {
            if (darkSides) internalApplyDark(oldColor, DARKERCOLORQUANTITY);
            polygonFour();
        }

        calc3DPos(iPoints[3], left, top, z1);  // left - up z1

        //Top face

        tmp = ((cubePoints[0].x - cubePoints[1].x) * (cubePoints[3].y - cubePoints[1].y))
            - ((cubePoints[3].x - cubePoints[1].x) * (cubePoints[0].y - cubePoints[1].y));

        // The top face is tested on cubePoints before they are copied into iPoints; iPoints[3]
        // already holds left-top z1.
        if (tmp > 0.0)
        {
            iPoints[0].set(cubePoints[0]);  // left-up z0
            iPoints[1].set(cubePoints[1]); // right-up z0
            iPoints[2].set(cubePoints[3]); // right-up z1

            if (darkSides) internalApplyDark(oldColor, DARKCOLORQUANTITY);
            polygonFour();
        }

        calc3DPos(iPoints[0], left, bottom, z0); // left-bottom z0
        calc3DPos(iPoints[2], right, bottom, z1); // right-bottom z1
        calc3DPos(iPoints[1], left, bottom, z1); // left-bottom z1

        //Bottom face

        iPoints[3].set(cubePoints[2]);  // right-bottom z0

        // Unlike the other faces, the bottom face is drawn on a negative culling value.
        if (culling() < 0.0)
        {
            if (darkSides) internalApplyDark(oldColor, DARKCOLORQUANTITY);
            polygonFour();
        }

        // Restores the colour read at the start, which undoes the darkening of the side, top and
        // bottom faces.
        brush.setColor(oldColor);
    }

	/**
	 * Copies the first length references; a length beyond the source throws, and a shorter one
	 * drops the tail.
	 */
	public static Point[] sliceArray(Point[] source, int length) {
		Point[] result = new Point[length];

		for (int t = 0; t < length; t++)
			result[t] = source[t];
		return result;
	}

	public static PointDouble[] sliceArray(PointDouble[] source, int length) {
		PointDouble[] result = new PointDouble[length];

		for (int t = 0; t < length; t++)
			result[t] = source[t];
		return result;
	}

	/**
	 * Angles are in radians. circleSteps = 128 * sweep / pi, clamped to 2..128, so a quarter turn
	 * gives 64. Outer points fill slots 1..circleSteps; inner points fill slot 0 and then slots
	 * 2*circleSteps-1 down to circleSteps+1. The ring therefore runs along the outer arc and back
	 * along the inner one; with 4 steps the inner points go to 0, 7, 6, 5. The 256 slots fit the
	 * maximum of 2 * 128.
	 */
	public void donut(int xCenter, int yCenter, int xRadius, int yRadius,
			double startAngle, double endAngle, int holePercent) {
		Point[] points = new Point[256];
		double tmpXRadius = holePercent * xRadius * 0.01;
		double tmpYRadius = holePercent * yRadius * 0.01;
		int circleSteps = Utils.round(128.0 * (endAngle - startAngle)
				/ Math.PI);

		if (circleSteps < 2)
			circleSteps = 2;
		else if (circleSteps > 128)
			circleSteps = 128;

		double step = (endAngle - startAngle) / (circleSteps - 1), tmpAngle = startAngle,
        tmpSin,
        tmpCos;

		for (int t = 1; t <= circleSteps; t++) {
			tmpSin = Math.sin(tmpAngle);
			tmpCos = Math.cos(tmpAngle);

			points[t] = new Point(xCenter + Utils.round(xRadius * tmpCos),
					yCenter - Utils.round(yRadius * tmpSin));

			int tmp = (t == 1) ? 0 : (2 * circleSteps - t + 1);

			points[tmp] = new Point(xCenter + Utils.round(tmpXRadius * tmpCos),
					yCenter - Utils.round(tmpYRadius * tmpSin));

			tmpAngle = tmpAngle + step;
		}

		polygon(sliceArray(points, 2 * circleSteps));
	}

	/**
	 * Works in a frame rotated so the arrow runs along x. cosA and sinA come from the direction
	 * with screen y flipped, xb and yb are the tip in that frame, and arrow.calc() turns the
	 * current arrow.x and arrow.y into a point. The head is headHeight long, capped at the arrow
	 * length, and headWidth wide; a zero-length arrow draws nothing. For (0,0) to (100,0) with
	 * head height 20: cosA 1, sinA 0, tip (100,0), head base at x 80.
	 */
	public void arrow(boolean filled, Point fromPoint, Point toPoint,
			int headWidth,
			int headHeight,
			int z) {
		int tmpHoriz, tmpVert, dx = toPoint.x - fromPoint.x, dy = fromPoint.y
				- toPoint.y;
		double xb, yb, tmpHoriz4;

		double l = Math.sqrt(dx * dx + dy * dy);
		;

		if (l > 0) {
			ArrowPoint arrow = new ArrowPoint();

			arrow.z = z;
			arrow.g = this;
			tmpHoriz = headWidth;
			tmpVert = Math.min(Utils.round(l), headHeight);
			arrow.sinA = dy / l;
			arrow.cosA = dx / l;

			xb = toPoint.x * arrow.cosA - toPoint.y * arrow.sinA;
			yb = toPoint.x * arrow.sinA + toPoint.y * arrow.cosA;

			arrow.x = xb - tmpVert;
			arrow.y = yb - tmpHoriz * 0.5;
			Point pc = arrow.calc();

			arrow.y = yb + tmpHoriz * 0.5;
			Point pd = arrow.calc();

			// The filled form is a seven-point outline: a shaft half as wide as the head (plus and
			// minus a quarter of headWidth), the two head corners, and the tip projected at z.
			if (filled) {

				tmpHoriz4 = tmpHoriz * 0.25;

				arrow.y = yb - tmpHoriz4;
				Point pe = arrow.calc();

				arrow.y = yb + tmpHoriz4;
				Point pf = arrow.calc();

				arrow.x = fromPoint.x * arrow.cosA - fromPoint.y * arrow.sinA;
				arrow.y = yb - tmpHoriz4;
				Point pg = arrow.calc();

				arrow.y = yb + tmpHoriz4;
				Point ph = arrow.calc();

				Point[] tmp = { ph, pg, pe, pc, calc3DPoint(toPoint, z), pd,
						pf };

				polygon(tmp);
			} else {
				moveTo(fromPoint, z);
				lineTo(toPoint, z);

				lineTo(pd);

				moveTo(toPoint, z);
				lineTo(pc);

			}
		}
	}

	/**
	 * An orthogonal aspect leaves every angle at zero, so the sines are 0 and the cosines 1.
	 * Elevation and rotation are negated, tilt is not. c2c3 and tempXX are floored at 1e-05
	 * because calculate2DPosition divides by them. Perspective is reset here and set again by
	 * calcPerspective.
	 */
	public void calcTrigValues() {
		double rx = 0, ry = 0, rz = 0;

		if (!(aspect.getOrthogonal())) {
			rx = -aspect.getElevation(); // <-- elevation
			ry = -aspect.getRotation(); // <-- rotation
			rz = aspect.getTilt(); // <-- tilt
		}
		s1 = Math.sin(rx * (Math.PI / 180));
		c1 = Math.cos(rx * (Math.PI / 180));
		s2 = Math.sin(ry * (Math.PI / 180));
		c2 = Math.cos(ry * (Math.PI / 180));
		s3 = Math.sin(rz * (Math.PI / 180));
		c3 = Math.cos(rz * (Math.PI / 180));
		c2s3 = c2 * s3;
		c2c3 = Math.max(1e-05, c2 * c3);
		tempXX = Math.max(1e-05, (s1 * s2 * s3) + c1 * c3);
		tempYX = (c3 * s1 * s2) - c1 * s3;
		tempXZ = (c1 * s2 * s3) - c3 * s1;
		tempYZ = (c1 * c3 * s2) + s1 * s3;
		iPerspec = false;
		iZoomPerspec = 0;
		iTilt = rz != 0;
	}

	/**
	 * Stores r as bounds, caches the aspect, then derives the zoom and ortho factors and finally
	 * the trigonometry. 2D charts keep a zoom of 1.0; 3D charts use zoom percent / 100, so 150
	 * gives 1.5.
	 */
	public void initWindow(Aspect a, Rectangle r, int maxDepth) {

		
		bounds = r;

		setAspect(a);

		
		iZoomFactor = 1.0;

		if (is3D) {
			if (isOrtho) {

				double tmpAngle = aspect.getOrthoAngle();

				// Angles over 90 mirror the depth shift to the left with iOrthoX = -1. iOrthoY is
				// the tangent of the aspect's ortho angle, replaced by 1 when the cosine is below
				// 0.01: 45 degrees gives 1, and at 135 degrees the negative cosine also gives 1.
				if (tmpAngle > 90) {
					iOrthoX = -1.0;
					tmpAngle = 180 - tmpAngle;
				} else										iOrthoX = 1.0;

				double o = aspect.getOrthoAngle() * (Math.PI / 180), tmpCos = Math
						.cos(o);

				iOrthoY = (tmpCos < 0.01) ? 1.0 : (Math.sin(o) / tmpCos);

			}

			iZoomFactor = 0.01 * aspect.getZoom();
			
			iZoomText = aspect.getZoomText();
		}
		calcTrigValues();
	}

	/**
	 * Overwritten by every textHeight and textWidth call; each reads its field straight after
	 * measuring.
	 */
	private final Dimension textSize = new Dimension(0, 0); // <-- used for
															// getting height
															// and width;

	public int textHeight(ChartFont f, String text) {
		measureString(textSize, f, text);
		return textSize.height;
	}

	public int textWidth(ChartFont f, String text) {
		measureString(textSize, f, text);
		return textSize.width;
	}

	public int textHeight(String text) {
		return textHeight(font, text);
	}

	public int textWidth(String text) {
		return textWidth(font, text);
	}

	/**
	 * Projects each vertex at the same depth into new points, so the caller's points are not
	 * modified.
	 */
	public void triangle(Point p0, Point p1, Point p2, int z) {
		p0 = calc3DPoint(p0.x, p0.y, z);
		p1 = calc3DPoint(p1.x, p1.y, z);
		p2 = calc3DPoint(p2.x, p2.y, z);
		polygon(p0, p1, p2);

	}

	public void triangle(Triangle3D p) {
		Point[] tmp = { calc3DPoint(p.p0), calc3DPoint(p.p1),
				calc3DPoint(p.p2) };
		polygon(tmp);
	}

	abstract protected void drawString(int x, int y, String text, ChartBrush brush);

	abstract public void measureString(Dimension size,	ChartFont font, String text);
	
	/**
	 * Draws a segment parallel to the depth axis at fixed x and y.
	 */
	public void zLine(int x, int y, int z0, int z1) {
		calc3DPos(line0, x, y, z0);
		calc3DPos(line1, x, y, z1);
		line(line0, line1);
	}

	public void drawBeziers(int z, Point[] p) {
		internalBezier(z, true, p);
	}

	public void rotateLabel(int x, int y, int z, String text, double rotDegree) {
		rotateLabel(calc3DPos(x, y, z), text, rotDegree);
	}

	public void rotateLabel(Point p, String text, double rotDegree) {
		rotateLabel(p.x, p.y, text, rotDegree);
	}

	/**
	 * Converts the two radial points to degrees as calcArcAngles does, with y negated and the
	 * result normalised to 0..360, and passes end minus start as the sweep, which may be negative.
	 * With centre (50,50), start (100,50) gives 0, and end (50,100) gives atan2(-50,0) = -90,
	 * normalised to 270, so the sweep is 270.
	 */
	public void pie(int x1, int y1, int x2, int y2, int x3, int y3, int x4,
			int y4) {
		int width = x2 - x1;
		int height = y2 - y1;
		int centerX = x1 + width / 2;
		int centerY = y1 + height / 2;

		double theta = Utils.atan2(centerY - y3, x3 - centerX);
		if (theta < 0)
			theta += 2 * Math.PI;
		theta *= 180 / Math.PI;

		double theta2 = Utils.atan2(centerY - y4, x4 - centerX);
		if (theta2 < 0)
			theta2 += 2 * Math.PI;
		theta2 *= 180 / Math.PI;

		pie(x1, y1, x2, y2, theta, theta2 - theta);
	}

	/**
	 * Same use of the scratch ends as verticalLine, across x instead of y.
	 */
	public void horizontalLine(int left, int right, int y, int z) {
		calc3DPos(line0, left, y, z);
		calc3DPos(line1, right, y, z);
		line(line0, line1);
	}

	/**
	 * Bounding box without the extra pixel that rectFromPolygon adds: (2,3) and (5,1) give width 3
	 * and height 2. An empty array returns a default rectangle.
	 */
	public static Rectangle polygonRect(Point[] p) {
		Rectangle r = new Rectangle();

		if (p.length > 0) {
			r.x = p[0].x;
			r.width = 0;
			r.y = p[0].y;
			r.height = 0;

			for (int t = 0; t < p.length; t++) {
				if (p[t].x < r.x) {
					r.width = r.getRight() - p[t].x;
					r.x = p[t].x;
				}
				if (p[t].x > r.getRight())
					r.width += p[t].x - r.getRight();

				if (p[t].y < r.y) {
					r.height = r.getBottom() - p[t].y;
					r.y = p[t].y;
				}
				if (p[t].y > r.getBottom())
					r.height += p[t].y - r.getBottom();
			}
		}

		return r;
	}

	/**
	 * Drawn as a projected ellipse in the square box of the rounded radius, not through sphereEnh.
	 */
	public void sphere(int x, int y, int z, double radius) {
		int tmp = Utils.round(radius);
		ellipse(x - tmp, y - tmp, x + tmp, y + tmp, z);
	}

	/**
	 * Normalises swapped corners before building the rectangle: left 10 and right 4 become x 4 and
	 * width 6.
	 */
	public void rectangle(int left, int top, int right, int bottom) {
		int tmpW, tmpH;

		if (left > right) {
			tmpW = left - right;
			left = right;
		} else
			tmpW = right - left;

		if (top > bottom) {
			tmpH = top - bottom;
			top = bottom;
		} else
			tmpH = bottom - top;

		rectangle(new Rectangle(left, top, tmpW, tmpH));
	}

	/**
	 * Samples 64 points with a step of 2*pi/63, so the last lands on the first; x uses sin and y
	 * uses cos, and each point is then rotated by angle about the centre. The fill is a fan of 64
	 * projected triangles from the centre with the pen hidden, so the inner edges get no outline.
	 * The outline is drawn afterwards by polyLine when the pen is visible.
	 */
	public void ellipse(int left, int top, int right, int bottom, int z,
			double angle) {
		Point[] p = new Point[64];
		Point[] points = new Point[3];

		for (int t = 0; t < points.length; t++)
			points[t] = new Point();

		double xCenter = (right + left) * 0.5;
		double yCenter = (bottom + top) * 0.5;
		double xRadius = (right - left) * 0.5;
		double yRadius = (bottom - top) * 0.5;

		angle *= Math.PI / 180;

		// 2 * PI / 63
		double tmpPiStep = 0.09973310011396169;
		double tmpSinAngle = Math.sin(angle);
		double tmpCosAngle = Math.cos(angle);

		for (int t = 0; t < 64; t++) {
			double tmpSin = Math.sin(t * tmpPiStep);
			double tmpCos = Math.cos(t * tmpPiStep);
			double tmpX = xRadius * tmpSin;
			double tmpY = yRadius * tmpCos;

			p[t] = new Point(Utils.round(xCenter
					+ (tmpX * tmpCosAngle + tmpY * tmpSinAngle)),
					Utils.round(yCenter
							+ (-tmpX * tmpSinAngle + tmpY * tmpCosAngle)));
		}

		if (brush.getVisible()) {
			boolean old = pen.getVisible();
			pen.setVisible(false);

			int xc = Utils.round(xCenter);
			int yc = Utils.round(yCenter);

			// polygon(z, points) puts projected copies into points, so points[0] is reset on every
			// pass and p keeps its unprojected entries.
			for (int t = 1; t < 64; t++) {
				points[0].x = xc;
				points[0].y = yc;
				points[1] = p[t - 1];
				points[2] = p[t];
				polygon(z, points);
			}

			// The last triangle joins sample 63 back to sample 0.
			points[0].x = xc;
			points[0].y = yc;
			points[1] = p[63];
			points[2] = p[0];
			polygon(z, points);

			pen.setVisible(old);
		}

		if (pen.getVisible())
			polyLine(z, p);
	}

	public void clipRectangle(int left, int top, int right, int bottom) {
		clipRectangle(Rectangle.fromLTRB(left, top, right, bottom));
	}

	abstract public void clipRectangle(Rectangle r);

	/**
	 * Flips negative sizes in place: y 10 and height -4 become y 6 and height 4, and the same for
	 * x and width.
	 */
	protected Rectangle correctRectangle(Rectangle r) {
		if (r.height < 0) {
			r.y = r.getBottom();
			r.height = -r.height;
		}
		if (r.width < 0) {
			r.x = r.getRight();
			r.width = -r.width;
		}
		return r;
	}

	public void unClipRectangle() {
		unClip();
	}

	/**
	 * Packs the arguments into an InternalPyramidTrunc and lets it draw on this surface.
	 */
	public void pyramidTrunc(Rectangle r, int startZ, int endZ, int truncX,
			int truncZ) {
		InternalPyramidTrunc p = new InternalPyramidTrunc();
		p.r = r;
		p.startZ = startZ;
		p.endZ = endZ;
		p.truncX = truncX;
		p.truncZ = truncZ;
		p.draw(this);
	}

	/**
	 * Builds a six-point clip outline from projected corners of the box. Where two corners
	 * compete, p[2] takes the one projected higher and p[4] the one projected further right. If
	 * the near bottom-right corner lands left of the bottom-left one, p[0] moves to meet it.
	 */
	private void clipToRight(Rectangle rect, int minZ, int maxZ) {
		Point[] p = new Point[6];

		p[0] = calc3DPoint(rect.x, rect.getBottom(), minZ);
		p[1] = calc3DPoint(rect.x, rect.y, minZ);

		Point pa = calc3DPoint(rect.x, rect.y, maxZ);
		Point pb = calc3DPoint(rect.getRight(), rect.y, minZ);
		p[2] = (pb.y < pa.y) ? pb : pa;

		p[3] = calc3DPoint(rect.getRight(), rect.y, maxZ);

		Point pc = calc3DPoint(rect.getRight(), rect.getBottom(), maxZ);
		Point pd = calc3DPoint(rect.getRight(), rect.y, minZ);
		p[4] = (pd.x > pc.x) ? pd : pc;

		p[5] = calc3DPoint(rect.getRight(), rect.getBottom(), minZ);

		if (p[5].x < p[0].x) {
			p[0].x = p[5].x;
			if (pd.y < p[0].y)
				p[0].y = pd.y;
		}

		clipPolygon(p);
	}

	/**
	 * Six fixed corners: near bottom-left, far bottom-left, far top-left, far top-right, near
	 * top-right, near bottom-right.
	 */
	private void clipToLeft(Rectangle rect, int minZ, int maxZ) {
		clipPolygon(new Point[] {
				calc3DPoint(rect.x, rect.getBottom(), minZ),
				calc3DPoint(rect.x, rect.getBottom(), maxZ),
				calc3DPoint(rect.x, rect.y, maxZ),
				calc3DPoint(rect.getRight(), rect.y, maxZ),
				calc3DPoint(rect.getRight(), rect.y, minZ),
				calc3DPoint(rect.getRight(), rect.getBottom(), minZ) });
	}

	/**
	 * An elevation of 270 with rotation 270 or 360 clips to a plain rectangle between two
	 * projected corners. Ortho picks the left or right outline by the ortho angle; other 3D views
	 * clip only when rotation is at least 270 and otherwise leave the clip as it was. 2D clips
	 * inside r by one pixel on every side.
	 */
	public void clipCube(Rectangle rect, int minZ, int maxZ) {
		if (is3D) {
			if ((aspect.getElevation() == 270)
					&& ((aspect.getRotation() == 270) || (aspect.getRotation() == 360))) {
				Point tmpLT = calc3DPoint(rect.x, rect.y, minZ);
				Point tmpRB = calc3DPoint(rect.getRight(), rect.y, maxZ);
				clipRectangle(tmpLT.x, tmpLT.y, tmpRB.x, tmpRB.y);
				return;
			}

			if (isOrtho) {
				if (aspect.getOrthoAngle() > 90)
					clipToLeft(rect, minZ, maxZ);
				else
					clipToRight(rect, minZ, maxZ);
			} else if (aspect.getRotation() >= 270)
				clipToRight(rect, minZ, maxZ);
		} else
			clipRectangle(rect.x + 1, rect.y + 1, rect.getRight() - 1,
					rect.getBottom() - 1);
	}

	abstract public void clipEllipse(Rectangle r);

	abstract public void clipPolygon(Point[] p);

	/**
	 * TILE and STRETCH draw nothing here. CENTER places the image at its natural size in the
	 * middle of r, so r width 100 and image width 40 shift x by 30. NORMAL keeps r's top-left
	 * corner with the image's size, and any other mode draws into r as given.
	 */
	public void draw(Rectangle r, Image image, ImageMode mode,
			boolean transparent) {
		if ((mode != ImageMode.TILE) && (mode != ImageMode.STRETCH)) {
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			Rectangle iRect = new Rectangle(r);

			if (mode == ImageMode.CENTER) {
				iRect.x += (r.width - imageWidth) / 2;
				iRect.y += (r.height - imageHeight) / 2;
				iRect.width = imageWidth;
				iRect.height = imageHeight;
			} else if (mode == ImageMode.NORMAL) {
				iRect.width = imageWidth;
				iRect.height = imageHeight;
			}

			draw(iRect, image, transparent);
		}
	}

	abstract public void horizontalLine(int left, int right, int y);

	abstract public void pixel(int x, int y, int z, Color color);

	/**
	 * Projects every point at depth z, then draws consecutive segments; fewer than two points draw
	 * nothing.
	 */
	public void polyLine(int z, Point[] p) {
		int l = p.length;
		Point[] tmpP = new Point[l];

		for (int t = 0; t < l; t++)
			tmpP[t] = calc3DPoint(p[t], z);

		for (int t = 1; t < l; t++)
			line(tmpP[t - 1], tmpP[t]);
	}

	abstract public void polyLine(Point[] p);

	abstract public void rotateLabel(int x, int y, String text, double rotDegree);

	abstract public void unClip();

	abstract public void verticalLine(int x, int top, int bottom);

	abstract public void line(int x0, int y0, int x1, int y1);

	abstract public void lineTo(int x, int y);

	public void drawBeziers(Point[] p) {
		internalBezier(0, false, p);
	}

	/**
	 * Draws a quadratic bezier segment ending at points[first]
	 */
	private void drawBezier(boolean is3D, int z, Point[] points, int first) {
		// Samples the quadratic B = (1-u)^2 P1 + 2(1-u)u P2 + u^2 P3 at u = t/32 for t 1..31,
		// drawing on from the current pen position. For P1(0,0), P2(16,32), P3(32,0) at u 0.5: x =
		// 0 + 8 + 8 = 16 and y = 16. The loop stops at 31/32, so points[first] itself is never
		// reached.
		Point p1 = points[first - 2];
		Point p2 = points[first - 1];
		Point p3 = points[first];
		Point p = new Point();

		for (int t = 1; t < 32; t++) {
			double mu = t / 32.0;
			double mu2 = mu * mu;
			double mum1 = 1.0 - mu;
			double mum12 = mum1 * mum1;

			p.x = (int) (p1.x * mum12 + 2 * p2.x * mum1 * mu + p3.x * mu2);
			p.y = (int) (p1.y * mum12 + 2 * p2.y * mum1 * mu + p3.y * mu2);

			if (is3D)
				lineTo(p, z);
			else
				lineTo(p);
		}
	}

	/**
	 * The first curve uses points 0, 1 and 2; each later curve starts at the previous end and
	 * takes the next two, so 3, 5 or 7 points form 1, 2 or 3 curves. An even count leaves the last
	 * point unused, and fewer than three points throw.
	 */
	private void internalBezier(int z, boolean is3D, Point[] points) {
		if (is3D)
			moveTo(points[0], z);
		else
			moveTo(points[0]);

		drawBezier(is3D, z, points, 2);

		for (int t = 4; t < points.length; t += 2)
			drawBezier(is3D, z, points, t);
	}

	abstract public void prepareDrawImage();

	public boolean validState() {
		return true;
	}

	/**
	 * Pen a draws the top and left edges and pen b the bottom and right, with the far edges one
	 * pixel inside.
	 */
	private void doBevelRect(Rectangle rect, ChartPen a, ChartPen b) {
		Point topRight = new Point(rect.getRight() - 1, rect.y);
		Point bottomLeft = new Point(rect.x, rect.getBottom() - 1);
		Point bottomRight = new Point(rect.getRight() - 1,
				rect.getBottom() - 1);

		line(a, rect.getLocation(), topRight);
		line(a, rect.getLocation(), bottomLeft);
		line(b, bottomLeft, bottomRight);
		line(b, bottomRight, topRight);
	}

	/**
	 * RAISED gives the top-left edges colour one and the bottom-right edges colour two; other
	 * styles swap them. Each of the width passes draws one ring and shrinks the rectangle by one
	 * pixel on every side, so width 3 gives three nested rings.
	 */
	public void paintBevel(BevelStyle bevel, Rectangle rect, int width,
			Color one, Color two) {
		ChartPen a, b;

		if (bevel == BevelStyle.RAISED) {
			a = new ChartPen(one);
			b = new ChartPen(two);
		} else {
			a = new ChartPen(two);
			b = new ChartPen(one);
		}

		int tmp = width;
		while (tmp > 0) {
			tmp--;
			doBevelRect(rect, a, b);
			rect.grow(-1, -1);
		}
	}

	private void drawBorder(Rectangle rect, int bevelWidth, ChartPen pen,
			int borderRound) {
		Rectangle path = new Rectangle();
		new Rectangle(Rectangle.EMPTY);
		Rectangle tmpRect = rect;

		if (pen.getVisible()) {
			tmpRect.offset(1, 1);

			if (borderRound > 0)
				path.add(tmpRect);
			else
				path.add(tmpRect);

			tmpRect.offset(-1, -1);
			tmpRect.inflate(2, 2);
			tmpRect.inflate(-bevelWidth, -bevelWidth);

			if (borderRound > 0)
				path.add(tmpRect);
			else
				path.add(tmpRect);

			rectangle(path);
		}
	}

	/**
	 * Moves the origin to the far edge when a size is negative: x 10 and width -4 give x 6 and
	 * width 4.
	 */
	public Rectangle orientRectangle(Rectangle rect) {
		if (rect.getLeft() > rect.getRight()) {
			rect.x = rect.getRight();
			rect.width = Math.abs(rect.width);
		}
		if (rect.getTop() > rect.getBottom()) {
			rect.y = rect.getBottom();
			rect.height = Math.abs(rect.height);
		}
		return rect;
	}

	/**
	 * Fills with the current brush.
	 */
	public void fillRectangle(Rectangle rect) {
		fillRectangle(brush, rect.x, rect.y, rect.width, rect.height);
	}

	private void fillBorder(Rectangle rect, int bevelWidth, ChartBrush brush,
			int borderRound) {
		Rectangle path = new Rectangle();
		Rectangle region = new Rectangle(Rectangle.EMPTY);
		Rectangle tmpRect = rect;

		if (brush.getVisible()) {
			if (borderRound > 0)
				path.add(tmpRect);
			else
				path.add(tmpRect);

			region.union(path);
			tmpRect.inflate(-bevelWidth, -bevelWidth);

			if (borderRound > 0)
				path.add(tmpRect);
			else
				path.add(tmpRect);

			fillRectangle(region);
		}
	}

	/**
	 * The fill runs before the border, so the border lines paint over it.
	 */
	public void paintImageBevel(Rectangle rect, int width, ChartPen pen,
			ChartBrush brush, int borderRound) {
		fillBorder(rect, width, brush, borderRound);
		drawBorder(rect, width, pen, borderRound);
	}

	abstract public void rectangle(ChartBrush brush, Rectangle rect);

	public void rectangle(ChartBrush b, int x, int y, int right, int bottom) {
		rectangle(b, Rectangle.fromLTRB(x, y, right, bottom));
	}

	abstract protected void line(ChartPen pen, Point p0, Point p1);

	abstract public void setGraphics(Object graphics);

	abstract public void setPixel(int x, int y, int z, Color color);

	public void setDirty(boolean value) {
	}

	/**
	 * In this class the blur falls back to a plain ellipse or rectangle.
	 */
	public void drawBlur(Rectangle rect, int smoothBlur, boolean isEllipse) {
		if (isEllipse)
			ellipse(rect);
		else
			rectangle(rect);
	}

	/**
	 * A positive roundSize takes precedence over isEllipse and draws a rounded rectangle.
	 */
	public void drawBlur(Rectangle rect, int smoothBlur, int roundSize,
			boolean isEllipse) {
		if (roundSize > 0)
			roundRectangle(rect, roundSize);
		else
			drawBlur(rect, smoothBlur, isEllipse);
	}

	public void drawBlur(PointDouble[] p, int smoothBlur) {
		polygon(p);
	}

	
	/**
	 * Builds one 3D pie slice. pie computes the top, lower, donut and bevel ellipses and their
	 * edge points, then draws the bottom, sides, top and bevel lighting in that order, so later
	 * faces cover earlier ones. Faces are collected in list at 0.25 degree steps and flushed by
	 * drawPoints, and all state lives in fields that each pie call overwrites.
	 */
	private final class Pie3D {

		public static final int MAXPIESTEPS = 32;

		public PointDouble[] points = new PointDouble[MAXPIESTEPS * 2 + 1];
		public PointDouble[] points3D2 = new PointDouble[MAXPIESTEPS * 2 + 1];
		public PointDouble[] points3D = new PointDouble[MAXPIESTEPS * 2 + 1];
		public int start3D, end3D, circleSteps;

		private transient Color oldColor;

		private Graphics3D g;

		private boolean dark;
		private double tmpXRadius;
		private double tmpYRadius;
		private int donut;

		public Pie3D(Graphics3D graphics) {
			this.g = graphics;
		}

		public void draw3DPie() {
			if (dark)
				g.internalApplyDark(oldColor, DARKERCOLORQUANTITY / 4);

			int tt;

			if ((start3D == 1) && (end3D == circleSteps)) {
				for (int t = 1; t <= circleSteps; t++)
					points3D[t - 1] = points[t];

				tt = circleSteps;
			} else {
				tt = 0;
				for (int t = start3D; t <= end3D; t++) {
					points3D[tt] = points[t];
					points3D[(end3D - start3D + 1) + tt] = points3D[2
							* circleSteps - end3D + tt];
					tt++;
				}
			}

			g.polygon(sliceArray(points3D, 2 * tt));
		}

		private Point center = new Point();

		private PieRect z0Rect, z1Rect, z0DonutRect, z1DonutRect,
				z0BevelRect, z1BevelRect;

		private int zPos;

		private int iStartAngle;
		private int iEndAngle;
		private int sweepAngle;

		private boolean isDonut;
		private boolean drawEntirePie;
		private boolean iDrawSides;
		private boolean hasBevel;
		private Point calcCenter(double angle, int z) {
			if (donut > 0) {
				double tmpSin = Math.sin(angle);
				double tmpCos = Math.cos(angle);

				int tmpX = center.x + Utils.round(tmpXRadius * tmpCos);
				int tmpY = center.y - Utils.round(tmpYRadius * tmpSin);

				return g.calc3DPos(tmpX, tmpY, z);
			} else
				return g.calc3DPos(center, z);
		}

		private void finishSide(double angle, int z) {
			g.iPoints[3] = calcCenter(angle, z);
			if (dark)
				g.internalApplyDark(oldColor, DARKERCOLORQUANTITY / 4);
			
			g.polygonFour();
		}
		
		private PointDouble middle0 = new PointDouble();
		private PointDouble middle1 = new PointDouble();

		private PointDouble start0;
		private PointDouble end0;
		private PointDouble start1;
		private PointDouble end1;

		private PointDouble startD0;
		private PointDouble endD0;
		private PointDouble startD1;
		private PointDouble endD1;

		private PointDouble startB0;
		private PointDouble endB0;
		private PointDouble startB1;
		private PointDouble endB1;

		private PointDouble[] list = new PointDouble[100];
		private int listSize;

		/**
		 * Grows the buffer by 100 slots when it is full, copying only the first listSize entries;
		 * listSize is the number of slots in use.
		 */
		private void addToList(PointDouble point) {
			if (list.length <= listSize) {
				PointDouble[] tmp = new PointDouble[list.length + 100];
				for (int t = 0; t < listSize; t++)
					tmp[t] = list[t];

				list = tmp;
			}

			list[listSize++] = point;
		}
		Rectangle pieRect = new Rectangle(0,0,0,0);
		private ChartBrush gradientBrush;
		
		/**
		 * Angles arrive in radians and are rounded to whole degrees, and an end below the start
		 * gets 360 added: 5.5 and 0.5 radians become 315 and 389, a sweep of 74. The lower ellipse
		 * is the top one shifted down by zPos, and the edge points are projected at depth zPos.
		 */
		public void pie(int xCenter, int yCenter, int xRadius, int yRadius,
				int z0, int z1, double startAngle, double endAngle,
				boolean darkSides, boolean drawSides, int donutPercent,
				int bevelPercent, EdgeStyle edgeStyle, boolean last) {

			Point tmpP = new Point();
			isDonut = false;
			hasBevel = false;

			tmpP.x = xCenter;
			tmpP.y = yCenter;

			int left0 = (tmpP.x - xRadius), right0 = (tmpP.x + xRadius), top0 = (tmpP.y - yRadius), bottom0 = tmpP.y
					+ yRadius;

			zPos = z1 - z0;
			z0Rect = new PieRect(left0, top0, right0, bottom0);
			z1Rect = new PieRect(left0, top0 + zPos, right0, bottom0	+ zPos);

			iDrawSides = drawSides;

			iStartAngle = (int) Math.round((startAngle * 180 / Math.PI));
			iEndAngle = (int) Math.round(endAngle * 180 / Math.PI);

			if (iEndAngle < iStartAngle) {
				iEndAngle += 360;
			}

			// Saved so the darkened sides can be undone afterwards.
			if (g.getBrush().getSolid())
				oldColor = g.getBrush().getColor();
			else
				oldColor = g.getBackColor();

			// A transparent brush in a 3D view shows the hidden faces, so the bottom, the back and
			// the wrapped front bands are drawn as well.
			drawEntirePie = (g.getBrush().getTransparency() > 0) && g.getChart().getAspect().getView3D();

			// The inner ellipses scale the radii by donutPercent: radius 100 at 30 percent gives
			// 30.
			if (donutPercent > 0) {
				double tmpXRadius = donutPercent * xRadius * 0.01;
				double tmpYRadius = donutPercent * yRadius * 0.01;

				left0 = (int) Math.round(tmpP.x - tmpXRadius);
				right0 = (int) Math.round(tmpP.x + tmpXRadius);

				top0 = (int) Math.round(tmpP.y - tmpYRadius);
				bottom0 = (int) Math.round(tmpP.y + tmpYRadius);

				z0DonutRect = new PieRect(left0, top0, right0, bottom0);
				z1DonutRect = new PieRect(left0, top0 + zPos, right0, bottom0 + zPos);

				startD0 = pointFromCircle(z0DonutRect, iStartAngle, zPos, false);
				endD0 = pointFromCircle(z0DonutRect, iEndAngle, zPos, false);

				startD1 = pointFromCircle(z1DonutRect, iStartAngle, zPos, false);
				endD1 = pointFromCircle(z1DonutRect, iEndAngle, zPos, false);

				isDonut = true;
			}

			// bevelAmount is bevelPercent of the thickness: zPos 20 at 50 percent gives 10. The
			// top ellipse shrinks by that amount, and the lower bevel ellipse is the full top
			// ellipse moved down by it.
			if (bevelPercent > 0) {
				double bevelAmount = bevelPercent * zPos * 0.01;

				left0 = (int) Math.round(tmpP.x - (xRadius - bevelAmount));
				right0 = (int) Math.round(tmpP.x + (xRadius - bevelAmount));

				top0 = (int) Math.round(tmpP.y - (yRadius - bevelAmount));
				bottom0 = (int) Math.round(tmpP.y + (yRadius - bevelAmount));

				z0BevelRect = new PieRect(left0, top0, right0, bottom0);
				z1BevelRect = new PieRect(z0Rect.rect.x, z0Rect.rect.y + (int) Math.round(bevelAmount), z0Rect.rect
						.getRight(), z0Rect.rect.getBottom() + (int) Math.round(bevelAmount));

				startB0 = pointFromCircle(z0BevelRect, iStartAngle, zPos, false);
				endB0 = pointFromCircle(z0BevelRect, iEndAngle, zPos, false);

				startB1 = pointFromCircle(z1BevelRect, iStartAngle, zPos, false);
				endB1 = pointFromCircle(z1BevelRect, iEndAngle, zPos, false);

				hasBevel = true;
			}

			g.calc3DPos(middle0, tmpP.x, tmpP.y, zPos);
			g.calc3DPos(middle1, tmpP.x, tmpP.y + zPos, zPos);

			start0 = pointFromCircle(z0Rect, iStartAngle, zPos, false);
			end0 = pointFromCircle(z0Rect, iEndAngle, zPos, false);

			start1 = pointFromCircle(z1Rect, iStartAngle, zPos, false);
			end1 = pointFromCircle(z1Rect, iEndAngle, zPos, false);

			sweepAngle = iEndAngle - iStartAngle;

			drawBottom(iStartAngle,iEndAngle);

			// Compares the pen and slice colours by reference; when they are the same object, the
			// pen is darkened along with the sides and restored afterwards.
			boolean invisiblePen = (g.getPen().getColor() == oldColor);

			if (darkSides) {

				g.internalApplyDark(oldColor, DARKERCOLORQUANTITY / 4);
				if (invisiblePen) {
					Color c = new Color(oldColor);
					c.applyDark(DARKERCOLORQUANTITY / 4);
					g.getPen().setColor(c);
				}
			}
			
			// Sides are skipped in a 2D view, which shows only the top.
			if (Graphics3D.this.chart.getAspect().getView3D()) {
					drawSides(iStartAngle, iEndAngle);	
			}
				
			if (darkSides) { 
				// Undo painting dark color
				
				if (g.getBrush().getSolid())
					g.getBrush().setColor(oldColor);
				else
					g.setBackColor(oldColor);

				if (invisiblePen)
					g.getPen().setColor(oldColor);
			}
			
			
			
			drawTop(iStartAngle, iEndAngle);
			drawLighting(edgeStyle, last);
				
		}
		
		/**
		 * Chooses the order of the back, left, right and front faces from which side of the centre
		 * the start and end points lie on, and from whether the sweep exceeds 180, so that nearer
		 * faces paint over farther ones.
		 */
		private void drawSides(int startAng, int endAng){
		
			listSize = 0;
			
			if (end0.x > middle0.x) {
				if (start0.x < middle0.x) {
					// Back, right, left, front
					drawBack(startAng, endAng);
		        	drawRight();
		        	drawLeft();
					drawFront(startAng, endAng);
				}
				else if (sweepAngle > 180) {
					// Back, right, left, front
					drawBack(startAng, endAng);
					drawRight();
		        	drawLeft();
					drawFront(startAng, endAng);
				}
				else {
					// Left, back, front, right
					drawLeft();
					drawBack(startAng, endAng);
					drawFront(startAng, endAng);
					drawRight();
				}
			}
			else if (start0.x < middle0.x) {
				if (sweepAngle > 180) {
					// Back, left, right, front
					drawBack(startAng, endAng);
					drawLeft();
		        	drawRight();
					drawFront(startAng, endAng);
				}
				else {
					// Right, back, front, left
					drawRight();
					drawBack(startAng, endAng);
					drawFront(startAng, endAng);
		        	drawLeft();
				}
			}
			else if (sweepAngle > 180) {
				// Back, left, front, right
				drawBack(startAng, endAng);
				drawLeft();
				drawFront(startAng, endAng);
				drawRight();
			}
			else {
				// Back, front, right, left
				drawBack(startAng, endAng);
				drawFront(startAng, endAng);
				drawRight();
				drawLeft();
			}
			
		}
		
		/**
		 * Only donuts have a back face, their inner wall, traced forward along the inner top
		 * ellipse and back along the inner lower one. It is skipped when both edge points lie
		 * below the centre with a sweep under 180, unless the whole pie is drawn.
		 */
		private void drawBack(int startAng, int endAng){
			boolean doDrawBack = isDonut;

			listSize = 0;
            if (!drawEntirePie && doDrawBack && start0.y > middle0.y && end0.y > middle0.y && sweepAngle < 180)
            {
                doDrawBack = false;
            }

            if (doDrawBack) {
            	for (double i = startAng; i <= endAng; i += 0.25) {
					addToList(pointFromCircle(z0DonutRect, i, zPos, false));
				}

				for (double i = endAng; i >= startAng; i -= 0.25) {
					addToList(pointFromCircle(z1DonutRect, i, zPos, false));
				}

				drawPoints();	
            }
				
		}
		
		/**
		 * Skipped, apart from its bevel, when both edge points lie above the centre with a sweep
		 * under 180. Otherwise the angles are reduced to 0..360, and the visible outer wall is
		 * drawn as one to three bands, depending on where the edges lie. Each band is traced
		 * forward along the upper ellipse and back along the lower one.
		 */
		private void drawFront(int startAng, int endAng){
			boolean doDrawFront = true;
			
			if (!drawEntirePie && start0.y < middle0.y && end0.y < middle0.y && sweepAngle < 180)
            {
                doDrawFront = false;
                drawBevel(startAng,endAng);
            }

            if (doDrawFront)
            {
                
            	listSize = 0;

            	int tmpEndAng = endAng;
            	int tmpStartAng = startAng;

            	while (tmpEndAng > 360) {
                    tmpEndAng -= 360;
                }

                while (tmpEndAng < -360) {
                    tmpEndAng += 360;
                }

                while (tmpStartAng > 360) {
                    tmpStartAng -= 360;
                }

                while (tmpStartAng < -360) {
                    tmpStartAng += 360;
                }

                if (tmpEndAng < 0) {
                    tmpEndAng += 360;
                }

                if (tmpStartAng < 0) {
                    tmpStartAng += 360;
                }

                // When there is a bevel, the wall starts at the lowered bevel ellipse, so it meets
                // the bevel's lower edge.
                PieRect r = hasBevel ? z1BevelRect : z0Rect;

                // Start below and end above the centre: the visible wall runs from the start angle
                // to 360.
                if (start0.y > middle0.y && end0.y < middle0.y)
                {
					if (drawEntirePie) {
						for (double i = 0; i <= tmpEndAng; i += 0.25) {
							addToList(pointFromCircle(r, i, zPos, false));
						}

						for (double i = tmpEndAng; i >= 0; i -= 0.25) {
							addToList(pointFromCircle(z1Rect, i, zPos, false));
						}

						drawPoints();
					}

                    if (tmpStartAng > 0)
                    {
                        for (double i = 360; i >= tmpStartAng; i -= 0.25) {
        					addToList(pointFromCircle(z1Rect, i, zPos, false));
        				}

        				for (double i = tmpStartAng; i <= 360; i += 0.25) {
        					addToList(pointFromCircle(r, i, zPos, false));
        				}

        				drawPoints();
                    }

                    drawBevel(tmpStartAng, tmpEndAng);
                }
                else if (start0.y < middle0.y && end0.y > middle0.y)
                {
					if (drawEntirePie) {
						for (double i = 180; i >= tmpStartAng; i -= 0.25) {
							addToList(pointFromCircle(r, i, zPos, false));
						}

						for (double i = tmpStartAng; i <= 180; i += 0.25) {
							addToList(pointFromCircle(z1Rect, i, zPos, false));
						}

						drawPoints();
					}

					// Start above and end below the centre: the visible wall runs from 180 degrees
					// to the end angle.
					for (double i = 180; i <= tmpEndAng; i += 0.25) {
						addToList(pointFromCircle(z1Rect, i, zPos, false));
					}

					for (double i = tmpEndAng; i >= 180; i -= 0.25) {
						addToList(pointFromCircle(r, i, zPos, false));
					}

					drawPoints();
                    drawBevel(tmpStartAng, tmpEndAng);
                }
                else if (start0.y >= middle0.y && end0.y > middle0.y && sweepAngle > 180)
                {

                        // Both edges below the centre with a sweep over 180: the wall is drawn in
                        // up to three bands, 0 to 180, 180 to the end, and the start to 360.
                        for (double i = 180; i >= 0; i -= 0.25) {
        					addToList(pointFromCircle(r, i, zPos, false));
        				}

        				for (double i = 0; i <= 180; i += 0.25) {
        					addToList(pointFromCircle(z1Rect, i, zPos, false));
        				}

        				drawPoints();
        				
        				for (double i = tmpEndAng; i >= 180; i -= 0.25) {
        					addToList(pointFromCircle(z1Rect, i, zPos, false));
        				}

        				for (double i = 180; i <= tmpEndAng; i += 0.25) {
        					addToList(pointFromCircle(r, i, zPos, false));
        				}

        				drawPoints();

        				if (tmpStartAng > 0) {
        					for (double i = 360; i >= tmpStartAng; i -= 0.25) {
            					addToList(pointFromCircle(z1Rect, i, zPos, false));
            				}

            				for (double i = tmpStartAng; i <= 360; i += 0.25) {
            					addToList(pointFromCircle(r, i, zPos, false));
            				}

            				drawPoints();	
						}

                    drawBevel(tmpStartAng, tmpEndAng, true);
                }
                else
                {
                    // The remaining cases trace a single band; an end below the start after
                    // reduction gets 360 added.
                    if (tmpEndAng < tmpStartAng) {
                        tmpEndAng += 360;
                    }

                    for (double i = tmpStartAng; i <= tmpEndAng; i += 0.25) {
    					addToList(pointFromCircle(r, i, zPos, false));
    				}

    				for (double i = tmpEndAng; i >= tmpStartAng; i -= 0.25) {
    					addToList(pointFromCircle(z1Rect, i, zPos, false));
    				}

    				drawPoints();
    				drawBevel(tmpStartAng, tmpEndAng);
                }
            }
		}
		
        /**
         * The face at the end edge, running from the centre (or from the inner ellipse of a donut)
         * out to the outer edge at top and bottom; a bevel adds its two points, making five
         * vertices. A full circle has no edge faces, and without a transparent brush the face is
         * drawn only when drawSides is set.
         */
        private void drawLeft()
        {
        	if (sweepAngle < 360 && (drawEntirePie || iDrawSides)) {
				listSize = 0;
				
				if (this.isDonut) {
					if (this.hasBevel)
					{
						addToList(endD0);
						addToList(endB0);
						addToList(endB1);
						addToList(end1);
						addToList(endD1);

						drawPoints();
					}
					else
					{
						g.iPointDoubles[0] = endD0;
	                    g.iPointDoubles[1] = end0;
	                    g.iPointDoubles[2] = end1;
	                    g.iPointDoubles[3] = endD1;

	                    g.polygonFourDouble();
					}
				}
				else
				{
					if (this.hasBevel)
					{
						addToList(middle0);
						addToList(endB0);
						addToList(endB1);
						addToList(end1);
						addToList(middle1);

						drawPoints();
					}
					else
					{
						g.iPointDoubles[0] = middle0;
		                g.iPointDoubles[1] = end0;
		                g.iPointDoubles[2] = end1;
		                g.iPointDoubles[3] = middle1;

						g.polygonFourDouble();
					}
				}
			}
        }
		
        /**
         * Only bevelled slices get lighting. The pen is hidden and the gradient brush is copied
         * into the surface brush; edgeStyle value 0 selects the flat highlight and 1 the curved
         * one, and other values draw nothing.
         */
        private void drawLighting(EdgeStyle edgeStyle, boolean last) {
        	if (this.hasBevel)
			{
				
				if (gradientBrush == null)
                    gradientBrush = new ChartBrush(g.getChart());

				boolean oldPenVisible = g.getPen().getVisible();

				g.getPen().setVisible(false);

				g.setBrush(gradientBrush);

				switch (edgeStyle.getValue())
				{
					case 0:
						doFlatGradient(zPos);
						break;

					case 1:
						doCurvedGradient(zPos);
						break;
				}

				g.getPen().setVisible(oldPenVisible);	
			}
        }
		
        /**
         * Mirror of drawLeft at the start edge.
         */
        private void drawRight()
        {
        	if (sweepAngle < 360 && (drawEntirePie || iDrawSides)) {
				listSize = 0;
				
				if (this.isDonut)
				{
					if (this.hasBevel)
					{
						addToList(startD0);
						addToList(startB0);
						addToList(startB1);
						addToList(start1);
						addToList(startD1);

						drawPoints();
					}
					else
					{
						g.iPointDoubles[0] = startD0;
	                    g.iPointDoubles[1] = start0;
	                    g.iPointDoubles[2] = start1;
	                    g.iPointDoubles[3] = startD1;

						g.polygonFourDouble();
					}
				}
				else
				{
					if (this.hasBevel)
					{
						addToList(middle0);
						addToList(startB0);
						addToList(startB1);
						addToList(start1);
						addToList(middle1);

						drawPoints();
					}
					else
					{
						g.iPointDoubles[0] = middle0;
		                g.iPointDoubles[1] = start0;
		                g.iPointDoubles[2] = start1;
		                g.iPointDoubles[3] = middle1;

						g.polygonFourDouble();
					}
				}
			}
        }
		
        /**
         * The split form draws the 0..180, 180..end and start..360 bands with the pen hidden. The
         * other form draws one band from start to end, adding 360 to an end below the start. Each
         * band lies between the shrunk top ellipse and the lowered full one, which forms the bevel
         * slope.
         */
        private void drawBevel(int startAng, int endAng, boolean split)
        {
            if (hasBevel)
            {
            	int tmpStartAng = startAng;
            	int tmpEndAng = endAng;

            	if (split)
                {
                    boolean oldPenVisible = g.getPen().getVisible();

                    g.getPen().setVisible(false);

                    for (double i = 180; i >= 0; i -= 0.25) {
    					addToList(pointFromCircle(z0BevelRect, i, zPos, false));
    				}

    				for (double i = 0; i <= 180; i += 0.25) {
    					addToList(pointFromCircle(z1BevelRect, i, zPos, false));
    				}

    				drawPoints();
    				
    				for (double i = tmpEndAng; i >= 180; i -= 0.25) {
    					addToList(pointFromCircle(z1BevelRect, i, zPos, false));
    				}

    				for (double i = 180; i <= tmpEndAng; i += 0.25) {
    					addToList(pointFromCircle(z0BevelRect, i, zPos, false));
    				}

    				drawPoints();

    				if (tmpStartAng > 0) {
    					for (double i = 360; i >= tmpStartAng; i -= 0.25) {
        					addToList(pointFromCircle(z1BevelRect, i, zPos, false));
        				}

        				for (double i = tmpStartAng; i <= 360; i += 0.25) {
        					addToList(pointFromCircle(z0BevelRect, i, zPos, false));
        				}

        				drawPoints();
					}

                    g.getPen().setVisible(oldPenVisible);
                }
                else
                {
                    if (tmpEndAng < tmpStartAng) {
                        tmpEndAng += 360;
                    }

                    for (double i = tmpStartAng; i <= tmpEndAng; i += 0.25) {
    					addToList(pointFromCircle(z0BevelRect, i, zPos, false));
    				}

    				for (double i = tmpEndAng; i >= tmpStartAng; i -= 0.25) {
    					addToList(pointFromCircle(z1BevelRect, i, zPos, false));
    				}
                }

                // Flushes the single band; after the split form the list is already empty, so
                // nothing more is drawn.
                drawPoints();
            }
        }
		
        private void drawBevel(int startAng, int endAng)
        {
            drawBevel(startAng, endAng, false);
        }
        
		/**
		 * A partial slice without a hole starts and ends at the centre; a donut instead returns
		 * along the inner ellipse. A 90 degree sweep contributes 361 arc points at 0.25 degree
		 * steps.
		 */
		private void drawTop(int startAng, int endAng){
			listSize = 0;

			if (sweepAngle < 360 && !isDonut) {
				addToList(middle0);
			}

			PieRect r = hasBevel ? z0BevelRect : z0Rect;

			for (double i = startAng; i <= endAng; i += 0.25) {
				addToList(pointFromCircle(r, i, zPos, false));
			}
			
			if (isDonut) {

				for (double i = endAng; i >= startAng; i -= 0.25) {
					addToList(pointFromCircle(z0DonutRect, i, zPos, false));
				}

			}

			if (sweepAngle < 360 && !isDonut) {
				addToList(middle0);
			}
			
			drawPoints(startAng, sweepAngle);
			
			
		}
		
		/**
		 * The bottom only shows through a transparent brush, so it is drawn only in that case.
		 */
		private void drawBottom(int startAng, int endAng) {
			
			if (drawEntirePie) {
				listSize = 0;
				if (sweepAngle < 360 && !isDonut) {
					addToList(middle1);
				}

				for (double i = startAng; i <= endAng; i += 0.25) {
					addToList(pointFromCircle(z1Rect, i, zPos, false));
				}

				if (isDonut) {
					for (double i = endAng; i >= startAng; i -= 0.25) {
						addToList(pointFromCircle(z1DonutRect, i, zPos, false));
					}
				}

				if ((sweepAngle < 360) && !isDonut) {
					addToList(middle1);
				}
				
				drawPoints(startAng,sweepAngle);
				
			}
		}
		
		/**
		 * Appends the first point again so the outline closes, then draws and empties the list.
		 */
		private void drawPoints(int startAng, int sweepAng){
			if (listSize > 0) {
				addToList(list[0]);
				
				g.polygon(list, listSize);
				listSize = 0;
			}	
		}
		
		/**
		 * Draws whatever list holds and empties it; an empty list draws nothing.
		 */
		private void drawPoints(){
			if (listSize > 0) {
				g.polygon(list, listSize);
				listSize = 0;
			}
			
		}
		
		/**
		 * The full bevel ellipse becomes the target polygon of a radial gradient whose start and
		 * end colours differ only in their first argument, with radial offsets of minus half the
		 * ellipse width and height. The slice top (centre and arc, or a donut ring) is then filled
		 * with that brush. The pen stays hidden until drawLighting restores it.
		 */
		private void doTopGradient(int zDepth){
			g.getPen().setVisible(false);
			listSize = 0;

			for (double i = 0; i <= 360; i += 0.25) {
				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
			}

			Gradient gr = gradientBrush.getGradient();
            
            gr.setVisible(true);
            gr.setStartColor(Color.fromArgb(255, 255, 255, 255));
            gr.setEndColor(Color.fromArgb(0, 255, 255, 255));
            gr.setDirection(GradientDirection.RADIAL);
            gr.setRadialX((int)-Math.round(z0BevelRect.rect.width / 2.0));
            gr.setRadialY((int)-Math.round(z0BevelRect.rect.height / 2.0));
            gr.setCustomTargetPolygon(PointDouble.round(list,listSize));
            gr.setUseMiddle(false);
            
			listSize = 0;

			if (!isDonut) {
				addToList(this.middle0);
			}

			for (double i = iStartAngle; i <= iEndAngle; i += 0.25) {
				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
			}

			if (isDonut)
			{
				for (double i = iEndAngle; i >= iStartAngle; i -= 0.25) {
					addToList(pointFromCircle(z0DonutRect, i, zDepth, false));
				}
			}

			g.setBrush(gradientBrush);
			g.polygon(list, listSize);
		}
		
		/**
		 * After the top gradient, a highlight is drawn on the bevel between 295 and 335 degrees
		 * whenever the slice's angles reach into that window. The whole window band is the
		 * gradient target, while the drawn band is cut to the overlap: start 300 and end 400 draw
		 * 300 to 335.
		 */
		private void doFlatGradient(int zDepth){
			doTopGradient(zDepth);

			if (((iStartAngle <= 295 && iEndAngle >= 335) || (iStartAngle >= 295 && iStartAngle <= 335) || (iEndAngle >= 295 && iEndAngle <= 335)))
            {
                listSize = 0;

                for (double i = 295; i <= 335; i += 0.25) {
    				addToList(pointFromCircle(z1BevelRect, i, zDepth, false));
    			}

                for (double i = 335; i >= 295; i -= 0.25) {
    				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
    			}
                
                Gradient gr = gradientBrush.getGradient();
                gr.setVisible(true);
                gr.setStartColor(Color.fromArgb(0, 255, 255, 255));
                gr.setMiddleColor(Color.fromArgb(160, 255, 255, 255));
                gr.setUseMiddle(true);
                gr.setEndColor(Color.fromArgb(0, 255, 255, 255));
                gr.setDirection(GradientDirection.FORWARDDIAGONAL);

                gr.setCustomTargetPolygon(PointDouble.round(list,listSize));

                listSize = 0;

                double start,end;
                
				if (iStartAngle <= 295 && iEndAngle >= 335)
				{
					start = 295;
					end = 335;
				}
				else if (iStartAngle >= 295 && iStartAngle <= 335)
				{
					start = iStartAngle;
					end = 335;
				}
				else if (iEndAngle >= 295 && iEndAngle <= 335)
				{
					start = 295;
					end = iEndAngle;
				}
				else
				{
					start = 0;
					end = 0;
				}

				for (double i = start; i <= end; i += 0.25) {
    				addToList(pointFromCircle(z1BevelRect, i, zDepth, false));
    			}

                for (double i = end; i >= start; i -= 0.25) {
    				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
    			}

                g.setBrush(gradientBrush);
                g.polygon(list, listSize);
            }
		}
		
		/**
		 * Same window and cut as doFlatGradient, but with a radial gradient at angle 135 and zero
		 * radial offsets.
		 */
		private void doCurvedGradient(int zDepth){
			doTopGradient(zDepth);

			if (((iStartAngle <= 295 && iEndAngle >= 335) || (iStartAngle >= 295 && iStartAngle <= 335) || (iEndAngle >= 295 && iEndAngle <= 335)))
            {
                listSize = 0;

                for (double i = 295; i <= 335; i += 0.25) {
    				addToList(pointFromCircle(z1BevelRect, i, zDepth, false));
    			}

                for (double i = 335; i >= 295; i -= 0.25) {
    				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
    			}

                Gradient gr = gradientBrush.getGradient();
                gr.setRadialX(0);
                gr.setRadialY(0);
                gr.setVisible(true);
                gr.setStartColor(Color.fromArgb(255, 255, 255, 255));
                gr.setEndColor(Color.fromArgb(0, 255, 255, 255));
                gr.setDirection(GradientDirection.RADIAL);
                gr.setAngle(135);
                gr.setCustomTargetPolygon(PointDouble.round(list,listSize));

                listSize = 0;

				double start,end;
                
				if (iStartAngle <= 295 && iEndAngle >= 335)
				{
					start = 295;
					end = 335;
				}
				else if (iStartAngle >= 295 && iStartAngle <= 335)
				{
					start = iStartAngle;
					end = 335;
				}
				else if (iEndAngle >= 295 && iEndAngle <= 335)
				{
					start = 295;
					end = iEndAngle;
				}
				else
				{
					start = 0;
					end = 0;
				}

				for (double i = start; i <= end; i += 0.25) {
    				addToList(pointFromCircle(z1BevelRect, i, zDepth, false));
    			}

                for (double i = end; i >= start; i -= 0.25) {
    				addToList(pointFromCircle(z0BevelRect, i, zDepth, false));
    			}

                g.setBrush(gradientBrush);
                g.polygon(list, listSize);
            }
		}
    }
}
