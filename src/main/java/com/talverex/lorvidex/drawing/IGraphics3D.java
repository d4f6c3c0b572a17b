/*
 * Contract every chart part draws through. Pen, brush, font and gradient state is set first, and
 * shape calls (lines, polygons, pies, cubes, cones, text) then use that state. Most shapes come in
 * several overloads that add a depth z or take points as Point, PointDouble or Point3D, and the
 * calc3D and calculate3DPosition families map such positions to screen points. save and restore
 * bracket drawing whose clip or transform must be undone. Gradient.draw and
 * InternalPyramidTrunc.draw show the usual pattern: set a brush or pen, then call a shape method.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.Aspect;
import com.talverex.lorvidex.BevelStyle;
import com.talverex.lorvidex.Dimension;
import com.talverex.lorvidex.ImageMode;
import com.talverex.lorvidex.Point3D;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.Triangle3D;

/**
 * Drawing surface used by every chart element (chart.getGraphics3D()). Coordinates are pixels;
 * the z parameters are depths that the 3D projection of the chart's Aspect turns into screen
 * positions. Graphics3D implements the drawing in terms of a few primitives, which
 * Graphics3DAndroid draws on an android.graphics.Canvas. The members are those of Graphics3D
 * plus the native ones declared first.
 */
public interface IGraphics3D {

	/** The native drawing object (an android.graphics.Canvas on Android). */
	Object getGraphics();

	/** Converts a density-independent size to pixels. */
	int sizeToDIP(float value);

	/** Undoes the last rotation transform. */
	void resetTransform();

	/** Shows what was drawn off screen (nothing to do when drawing directly). */
	void showImage();

	/** Clears cached drawing state. */
	void resetState();

	/** Draws image at its own size with its top-left corner at x,y. */
	void draw(int x, int y, Image image);

	/** Fills the polygon p with brush, without outline. */
	void polygon(ChartBrush brush, Point[] p);

	void reset();

	/** Saves the clip and transform state; restore() returns to it. */
	void save();

	void restore();

	Aspect getAspect();

	/**
	 * Gradient.draw depends on this being the pen that later shape calls use: it clears
	 * pen.visible, calls rectangle, then puts the old value back.
	 */
	ChartPen getPen();

	/** Copies the settings of value into the current pen (null is ignored). */
	void setPen(ChartPen value);

	/**
	 * The brush later fills use; after Gradient.draw it still carries that gradient until the
	 * brush is set again.
	 */
	ChartBrush getBrush();

	/** Copies the settings of value into the current brush (null is ignored). */
	void setBrush(ChartBrush value);

	void changed(Object source);

	Gradient getGradient();

	void setGradient(Gradient value);

	boolean getDirty();

	ChartFont getFont();

	/** Copies the settings of value into the current font. */
	void setFont(ChartFont value);

	int getColorPaletteLength();

	Color[] getColorPalette();

	boolean getMetafiling();

	void setMetafiling(boolean value);

	Color getDefaultColor(int index);

	void setColorPalette(Color[] palette);

	boolean getMonochrome();

	StringAlignment getTextAlign();

	void setTextAlign(StringAlignment value);

	Point[] rotateRectangle(Rectangle r, double angle);

	Rectangle rectFromPolygon(int num, Point[] p);

	PointDouble pointFromEllipse(Rectangle rectBounds, double degrees);

	PointDouble pointFromEllipse(Rectangle rectBounds, double degrees, int zPos);

	PointDouble pointFromCircle(Rectangle rectBounds, double degrees);

	PointDouble pointFromCircle(Rectangle rectBounds, double degrees, int zPos, boolean clockWise);

	PointDouble pointFromSpiral(Rectangle rectBounds, double degrees, double twist);

	/**
	 * Takes a PieRect so the centre and radii worked out by its constructor are reused for every
	 * point on the same pie.
	 */
	PointDouble pointFromCircle(PieRect rect, double degrees, int zPos, boolean clockWise);

	int getXCenter();

	void setXCenter(int value);

	int getYCenter();

	void setYCenter(int value);

	boolean getSmoothingMode();

	void setSmoothingMode(boolean value);

	boolean getTextSmooth();

	void setTextSmooth(boolean value);

	boolean getSupports3DText();

	Point calculate3DPosition(Point3D P);

	Point calculate3DPosition(int x, int y, int z);

	Point calculate3DPosition(Point P, int z);

	Point calculate2DPosition(Point p, int z);

	Point calculate2DPosition(int x, int y, int z);

	/**
	 * Returns nothing, so its result reaches the caller only through angles, which must be
	 * allocated beforehand.
	 */
	void calcArcAngles(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, double[] angles);

	/**
	 * Likewise returns nothing, so its results can only go into p3 and p4, which must be existing
	 * Point objects.
	 */
	void calcArcPoints(int x1, int y1, int x2, int y2, double startAngle, double sweepAngle, Point p3, Point p4);

	Point calc3DPoint(Point3D p);

	Point calc3DPoint(int x, int y, int z);

	Point calc3DPoint(Point p, int z);

	Point calc3DPos(Point3D source);

	Point calc3DPos(Point source, int z);

	/**
	 * The void calc3DPos overloads return nothing, so their answer goes into the Point or
	 * PointDouble given first, which must not be null.
	 */
	void calc3DPos(Point result, Point source);

	void calc3DPos(Point p, int x, int y, int z);

	Point calc3DPos(int x, int y, int z);

	void calc3DPos(PointDouble point, double x, double y, double z);

	void calc3DPos(PointDouble point, int x, int y, int z);

	Rectangle calcRect3D(Rectangle r, int z);

	Point[] fourPointsFromRect(Rectangle r, int z);

	Rectangle rectFromRectZ(Rectangle r, int z);

	void moveTo(int x, int y);

	void moveTo(Point p);

	void moveTo(int x, int y, int z);

	void moveTo(Point p, int z);

	void moveTo(Point3D p);

	void lineTo(Point p, int z);

	void lineTo(Point p);

	void lineTo(int x, int y, int z);

	void lineTo(Point3D p);

	void line(Point p0, Point p1, int z);

	void line(Point p0, Point p1);

	void line(int x0, int y0, int z0, int x1, int y1, int z1);

	void line(int x0, int y0, int x1, int y1, int z);

	void verticalLine(int x, int top, int bottom, int z);

	/**
	 * edgeStyle takes one of EdgeStyle's FLAT, CURVED and NONE. startAngle and endAngle bound the
	 * slice, and z0 and z1 are the depths it spans.
	 */
	void pie(int xCenter, int yCenter, int xOffset, int yOffset, int xRadius, int yRadius, int z0, int z1, double startAngle, double endAngle, boolean darkSides, boolean drawSides, int donutPercent, int bevelPercent, EdgeStyle edgeStyle, boolean last);

	void lineWithZ(int x, int y, int x1, int y1, int z);

	void arc(Rectangle rect, double startAngle, double sweepAngle);

	void arc(int x1, int y1, int x2, int y2, double startAngle, double sweepAngle);

	void arc(Rectangle rect, Point start, Point end);

	void arc(int x1, int y1, int x2, int y2, int startX, int startY, int endX, int endY);

	void ellipse(Rectangle r);

	void ellipse(Rectangle r, int z);

	void transparentEllipse(int x1, int y1, int x2, int y2, int z);

	void ellipse(int x1, int y1, int x2, int y2, int z);

	void ellipse(Point p0, Point p1);

	void ellipse(Rectangle r, int z, double angle);

	/**
	 * Takes width and height, while rectangle(ChartBrush, int, int, int, int) takes right and
	 * bottom; mixing up the two forms gives wrongly sized fills.
	 */
	void fillRectangle(ChartBrush brush, int x, int y, int width, int height);

	void ellipse(int x1, int y1, int x2, int y2, boolean enhanced);

	void ellipse(int x1, int y1, int x2, int y2, int z, boolean enhanced);

	void ellipseEnh(int left, int top, int right, int bottom);

	void sphere(int x0, int y0, int x1, int y1);

	void sphere(int x, int y, int z, int radius, boolean enhanced);

	void sphere(int x1, int y1, int x2, int y2, int z, boolean enhanced);

	void sphere(Rectangle rect, int z, boolean enhanced);

	void ellipse(int left, int top, int right, int bottom);

	void plane(Point p1, Point p2, Point p3, Point p4, int z);

	void plane(Point p1, Point p2, int z0, int z1);

	void plane(int z0, int z1, Point[] p);

	void textOut(int x, int y, String text);

	void textOut(int x, int y, int z, String text);

	void textOut(Point p, String text);

	void roundRectangle(Rectangle r);

	void roundRectangle(Rectangle rect, int roundRect);

	void roundRectangle(Rectangle r, int roundWidth, int roundHeight, int z, Graphics3D.RoundRectangleStyle roundStyle);

	PointDouble[] getClipRoundRectangle(Rectangle rect, int borderRound, Graphics3D.RoundRectangleStyle borderStyle);

	void calcPerspective(Rectangle r);

	void projection(int maxDepth, Rectangle r);

	void pyramid(boolean vertical, Rectangle r, int z0, int z1, boolean darkSides);

	void pyramid(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void planeFour3D(int z0, int z1, Point[] p);

	void eraseBackground(int left, int top, int right, int bottom);

	/**
	 * Gradient.draw fills through this overload after setBrush, with the pen hidden, to paint a
	 * plain gradient rectangle.
	 */
	void rectangle(Rectangle r);

	void roundRectangle(Rectangle rect, int roundWidth, int roundHeight);

	Color getBackColor();

	void setBackColor(Color value);

	boolean getSupportsFullRotation();

	boolean getUseBuffer();

	void setUseBuffer(boolean value);

	Point3D getRotationCenter();

	void setRotationCenter(Point3D value);

	int getChartXCenter();

	int getChartYCenter();

	int fontTextHeight(ChartFont f);

	int getFontHeight();

	void polygonFourDouble();

	void rectangleZ(int left, int top, int bottom, int z0, int z1);

	void rectangleY(int left, int top, int right, int z0, int z1);

	void rectangleWithZ(Rectangle r, int z);

	void rectangle(int left, int top, int right, int bottom, int z);

	void rectangle(Rectangle r, int z);

	/** Draws image stretched to r. */
	void draw(Rectangle r, Image image, boolean transparent);

	/**
	 * Wedge of the ellipse bounded by left,top,right,bottom, from startAngle turning sweepAngle
	 * degrees counter-clockwise (0 = 3 o'clock).
	 */
	void pie(int left, int top, int right, int bottom, double startAngle, double sweepAngle);

	void polygon(Point[] p);

	void polygon(PointDouble[] p);

	boolean fillPieSegment(int left, int top, int right, int bottom, int startAngle, int endAngle, int z);

	/**
	 * Each corner keeps its own depth. InternalPyramidTrunc draws its faces back to front with
	 * this overload and relies on later faces covering earlier ones.
	 */
	void polygon(Point3D[] p);

	void polygon(PointDouble[] p, int size);

	void polygon(int z, Point[] p);

	void polygon(Point p0, Point p1, Point p2);

	void cone(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides, int conePercent);

	void cone(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void cone(boolean vertical, Rectangle r, int z0, int z1, boolean darkSides);

	void cone(boolean vertical, Rectangle r, int z0, int z1, boolean darkSides, int conePercent);

	int convexHull(Point[] p);

	void cylinder(boolean vertical, Rectangle r, int z0, int z1, boolean darkSides);

	void cube(Rectangle r, int z0, int z1);

	void cube(Rectangle r, int z0, int z1, boolean darkSides);

	void cube(int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void donut(int xCenter, int yCenter, int xRadius, int yRadius, double startAngle, double endAngle, int holePercent);

	void arrow(boolean filled, Point fromPoint, Point toPoint, int headWidth, int headHeight, int z);

	void calcTrigValues();

	/** Sets up the 3D projection for the aspect a; call projection(maxDepth, r) after it. */
	void initWindow(Aspect a, Rectangle r, int maxDepth);

	int textHeight(ChartFont f, String text);

	int textWidth(ChartFont f, String text);

	int textHeight(String text);

	int textWidth(String text);

	void triangle(Point p0, Point p1, Point p2, int z);

	void triangle(Triangle3D p);

	void measureString(Dimension size, ChartFont font, String text);

	void zLine(int x, int y, int z0, int z1);

	void drawBeziers(int z, Point[] p);

	void rotateLabel(int x, int y, int z, String text, double rotDegree);

	void rotateLabel(Point p, String text, double rotDegree);

	void pie(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4);

	void horizontalLine(int left, int right, int y, int z);

	void sphere(int x, int y, int z, double radius);

	void rectangle(int left, int top, int right, int bottom);

	void ellipse(int left, int top, int right, int bottom, int z, double angle);

	void clipRectangle(int left, int top, int right, int bottom);

	void clipRectangle(Rectangle r);

	void unClipRectangle();

	/**
	 * InternalPyramidTrunc holds these same five values and builds the six faces, with the top
	 * inset by truncX across and by truncZ in depth.
	 */
	void pyramidTrunc(Rectangle r, int startZ, int endZ, int truncX, int truncZ);

	void clipCube(Rectangle rect, int minZ, int maxZ);

	void clipEllipse(Rectangle r);

	void clipPolygon(Point[] p);

	void draw(Rectangle r, Image image, ImageMode mode, boolean transparent);

	void horizontalLine(int left, int right, int y);

	void pixel(int x, int y, int z, Color color);

	void polyLine(int z, Point[] p);

	void polyLine(Point[] p);

	void rotateLabel(int x, int y, String text, double rotDegree);

	/** Removes the last clip set by a clip... method. */
	void unClip();

	void verticalLine(int x, int top, int bottom);

	void line(int x0, int y0, int x1, int y1);

	void lineTo(int x, int y);

	void drawBeziers(Point[] p);

	void prepareDrawImage();

	boolean validState();

	void paintBevel(BevelStyle bevel, Rectangle rect, int width, Color one, Color two);

	Rectangle orientRectangle(Rectangle rect);

	void fillRectangle(Rectangle rect);

	void paintImageBevel(Rectangle rect, int width, ChartPen pen, ChartBrush brush, int borderRound);

	void rectangle(ChartBrush brush, Rectangle rect);

	void rectangle(ChartBrush b, int x, int y, int right, int bottom);

	void setGraphics(Object graphics);

	void setPixel(int x, int y, int z, Color color);

	void setDirty(boolean value);

	void drawBlur(Rectangle rect, int smoothBlur, boolean isEllipse);

	void drawBlur(Rectangle rect, int smoothBlur, int roundSize, boolean isEllipse);

	void drawBlur(PointDouble[] p, int smoothBlur);
}
