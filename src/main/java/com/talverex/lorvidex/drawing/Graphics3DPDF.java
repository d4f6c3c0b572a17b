/*
 * Turns chart drawing calls into PDF content-stream operators and writes them as bytes to the
 * in-memory stream taken from the shared PDFData, together with its font list, image list and
 * segment list. Chart coordinates have y growing downwards, so every emitted y is flipped against
 * the chart height, which initWindow reads; that call must come before any drawing. Lines keep a
 * current position in fX/fY between moveTo and lineTo. Text and image output each add a segment
 * entry marking a byte offset with a one-based font or image index, and showImage adds a closing
 * entry. Many overridden primitives have empty bodies and emit nothing.
 */
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.Aspect;
import com.talverex.lorvidex.Dimension;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.exports.PDFData;
import com.talverex.lorvidex.exports.PDFFonts;
import com.talverex.lorvidex.misc.MemoryOutputStream;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;


public class Graphics3DPDF extends Graphics3DVectorial
{

	/**
	 * Current pen position in chart coordinates, not flipped; set by moveTo, lineTo and line, and
	 * read as the start point of the next line.
	 */
	private int fX;
	private int fY;
	/**
	 * Shared with PDFData; its byte count (getCount) is the offset used for segment entries.
	 */
	private MemoryOutputStream iStream;
	private PDFFonts fonts;
	private PDFData.PDFImages images;
	/**
	 * Scratch buffer reused by most emitting methods; each method builds its text here and writes
	 * it before another method can overwrite it.
	 */
	private String m_String;
	/**
	 * Chart height used for the vertical flip; stays 0 until initWindow runs.
	 */
	private int iHeight;
	private PDFData.PDFSegmentList segments;

	/**
	 * Stream byte count just after the most recent segment entry; each new entry stores the
	 * distance from this value.
	 */
	private int prevSegmentEnd = 0;

	/**
	 * DecimalFormat follows the default locale, so the output can contain commas; fixSeparator
	 * turns them into points.
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	private static DecimalFormat format3 = new DecimalFormat("0.000");
	/**
	 * Converts degrees to radians and negates them, so chart angles turn the other way in PDF's
	 * y-up space: 90 becomes about -1.571.
	 */
	private static final double PIDIV180 = (Math.PI / 180.0)*-1;
	
	public Graphics3DPDF(PDFData pdfdata, IBaseChart chart)
	{
		super(chart);
		// Draws straight into the PDF stream with no buffer.
		super.setUseBuffer(false);
		// These four come from the same PDFData, so several instances built on one PDFData write
		// into one stream and one set of lists.
		iStream = pdfdata.getStream();
		fonts = pdfdata.getFonts();
		images = pdfdata.getImages();
		segments = pdfdata.getSegments();
	}

	@Override
	public void initWindow(Aspect a, Rectangle r, int maxDepth)
	{
		super.initWindow(a, r, maxDepth);
		// Runs after the superclass setup so the chart's height is read once the window is
		// initialised.
		readChartHeight();
	}
	@Override
	public void rotateTransform(Point p, double rotDegree)
   {
   }

	@Override
	public void resetTransform()
   {
   }

	@Override
	public int sizeToDIP(float value)
   {
		// Truncates toward zero with no scaling: 2.9 becomes 2.
		return (int) value;
   	
   }

	@Override
	public int sizeToUnit(int unit, float value)
   {
		return (int) value;
   }
	@Override
	public void changed(Object o) {}

	private void readChartHeight()
	{
		iHeight = getChart().getHeight();
	}

	// PDF's vertical axis grows upwards
	private double trVertCoord(double y)
	{
		// With a chart height of 400, y 100 becomes 300.
		return iHeight - y;
	}
	private int trVertCoord (int y)
	{
		return iHeight - y;
	}

	private static double fontDPI()
	{
		// measureString multiplies sizes by this factor and doText divides heights by it, so 16
		// measured units become 12 and 9 becomes 12 again.
		return .75;
	}

	@Override
	public void fillRectangle(ChartBrush b, int x, int y, int width,
			int height)
	{}

	private static String fixSeparator(String s)
	{
		// Replaces every comma, so it is applied only to strings made of formatted numbers and
		// operator names.
		return s.replace(',', '.');
	}

	@Override
	public void setPixel(int x, int y, int z, Color color)
	{
 	}

	@Override
	public void draw(Rectangle r, Image image, boolean transparent)
	{}

	@Override
	public void resetState()
   {
		reset();
   }

	private String pdfColor(Color c)
	{
		double rfactor, gfactor, bfactor;

		// Channels scale to 0..1: red 255, green 128, blue 0 give "1.00 0.50 0.00".
		rfactor = c.getRed() / 255.0f;
		gfactor = c.getGreen() / 255.0f;
		bfactor = c.getBlue() / 255.0f;
		m_String = format.format(rfactor) + " " + format.format(gfactor) + " "
				+ format.format(bfactor);
		return fixSeparator(m_String);
	}

	private static String penStyle(DashStyle s)
	{
		String res;

		// Each branch emits a PDF dash operator as "[array] phase d"; any other style, including
		// null, gets the empty array, a solid line.
		if (s == DashStyle.DASH)
			res = "[3 3] 0 d";
		else if (s == DashStyle.DOT)
			res = "[2] 1 d";
		else if (s == DashStyle.DASHDOT)
			res = "[3 2] 2 d";
		else if (s == DashStyle.DASHDOTDOT)
			res = "[3 2 2 2 2] 2 d";
		else
			res = "[ ] 0 d";
		return res;
	}

	private String penProperties(ChartPen apen)
	{
		// RG sets the stroke colour and w the line width, which is written as a whole number.
		return pdfColor(apen.getColor()) + " RG "
				+ Integer.toString(apen.getWidth()) + " w "
				+ penStyle(apen.getStyle());
	}

	private String brushProperties(ChartBrush abrush)
	{
		// Lower-case rg sets the fill colour, separate from the pen's RG.
		return pdfColor(abrush.getColor()) + " rg";
	}

	private static void writeToStream(OutputStream astream, String in_str)
	{
		// Uses the platform default charset; an IOException is dropped, so the caller gets no sign
		// of a failed write.
		byte[] buff = in_str.getBytes();
		try {
				astream.write(buff);
			} catch (IOException e) {}
	}

	@Override
	public String pointToStr(double p1, double p2)
	{
		// Only the second coordinate is flipped: height 400 and (10, 100) give "10.00 300.00".
		p2 = trVertCoord(p2);

		m_String = format.format(p1) + " " + format.format(p2);
		return fixSeparator(m_String);
	}

	private String pointToStr(int p1, int p2)
	{
		return pointToStr((double) p1, (double) p2);
	}

	private void internalRect(ChartBrush b, Rectangle r, boolean usePen)
	{
		// Pen properties are written even when only the fill is visible.
		if (b.getVisible() || (usePen && getPen().getVisible())) {
			int tB = r.getBottom();
			// The re operator takes the lower-left corner, so the flipped bottom edge is used:
			// height 400, top 50 and height 100 give bottom 150 and y 250.
			tB = trVertCoord(tB);

			m_String = penProperties(getPen()) + " " + brushProperties(b) + " ";
			m_String += format.format(r.getLeft()) + " " + format.format(tB)
					+ " " + format.format(r.width) + " "
					+ format.format(r.height) + " re";
			m_String = fixSeparator(m_String);
			writeToStream(iStream, m_String);
			// B fills and strokes, f only fills, S only strokes.
			if (b.getVisible())
				if (getPen().getVisible())
					writeToStream(iStream, " B\n");
				else
					writeToStream(iStream, " f\n");
			else
				writeToStream(iStream, " S\n");
		}
	}

	private static String internalBezCurve(double a1, double a2, double b1,
			double b2, double c1, double c2)
	{
		String res;
		// Writes a c operator: two control points then the end point, taken as already in PDF
		// space with no flip.
		res = format3.format(a1) + " " + format3.format(a2) + " "
				+ format3.format(b1) + " " + format3.format(b2) + " "
				+ format3.format(c1) + " " + format3.format(c2) + " c\n";
		return res;
	}

	private void internalPolygon(ChartBrush br, ChartPen pn,
			boolean polyLine, Point[] p)
	{
		if (br.getVisible() || pn.getVisible()) {
			// Tests getPen() but writes pn; both callers in this class pass getPen(), so the two
			// agree.
			if (getPen().getVisible())
				writeToStream(iStream, penProperties(pn) + " ");
			// Needs at least one point; an empty array throws ArrayIndexOutOfBoundsException.
			writeToStream(iStream, pointToStr(p[0].x, p[0].y) + " m\n");
			for (int i = 1; i < p.length; i++)
				writeToStream(iStream, pointToStr(p[i].x, p[i].y) + " l\n");
			// h closes the subpath back to the first point for polygons; polylines stay open and
			// are only stroked.
			if (!polyLine)
				writeToStream(iStream, "h ");

			if (br.getVisible() && (!polyLine))
			{
				writeToStream(iStream, brushProperties(br));
				if (pn.getVisible())
					writeToStream(iStream, " B\n");
				else
					writeToStream(iStream, " f\n");
			}
			else
				writeToStream(iStream, " S\n");
		}
	}

	private static Point2D.Double rotate(double rx, double ry, double tetarad)
	{
		double cosa = Math.cos(tetarad);
		double sena = Math.sin(tetarad);

		double xt = rx, yt = ry;

		// Counter-clockwise rotation: (1, 0) turned by pi/2 gives about (0, 1).
		rx = cosa * xt - sena * yt;
		ry = sena * xt + cosa * yt;
		return new Point2D.Double(rx, ry);
	}

	/**
	 * Distance of the control points for a quarter-circle Bezier as a fraction of the radius; the
	 * float literal stores it as about 0.552.
	 */
	static final double BEZ = .552F;

	// Writes one Bezier approximation of an elliptical arc piece
	private void arcSegment(double centerX, double centerY, double radiusA,
			double radiusB, double theta, double delta_theta, int moveMode, double fccwc)
	{

		double rdelta_theta;
		double cosa, sina;
		// delta_theta is half the piece's angle and theta its middle; the piece is built around
		// the x axis from -d to +d, then rotated to theta, with fccwc choosing the direction.
		rdelta_theta = Math.abs(delta_theta);

		cosa = Math.cos(rdelta_theta);
		sina = Math.sin(rdelta_theta);

		// Only the larger radius is used, so each piece is a circular arc; internalArc squeezes it
		// to an ellipse with a cm transform.
		if (radiusA < radiusB)
		{
			double temp = radiusA;
			radiusA = radiusB;
			radiusB = temp;
		}
		double rx0, ry0;

		rx0 = radiusA * cosa;
		ry0 = (fccwc * radiusA * sina * -1);

		Point2D.Double p = rotate(rx0, ry0, theta);
		double cx = centerX + p.x;
		double cy = centerY + p.y;

		// Mode 1 starts a new subpath with m, mode 0 draws a line from the current point (the pie
		// centre) with l, and any other value adds nothing, so the curve carries on from the
		// previous piece's end.
		if (moveMode == 1) {
			m_String = format3.format(cx) + " " + format3.format(cy) + " m\n";
		} else if (moveMode == 0) {
			m_String = format3.format(cx) + " " + format3.format(cy) + " l\n";
		} else {
			m_String = "";
		}

		// For d = pi/4, radius 1 and fccwc 1: control points (1.098, -0.317) and (1.098, 0.317),
		// end (0.707, 0.707), starting from (0.707, -0.707).
		double ax1 = radiusA * (4 - cosa) / 3;
		double ax2 = ax1;
		// A zero sine, from a zero sweep, would divide by zero, so the offset is set to 0.
		double ay1 = (sina == 0) ? 0 : (fccwc * radiusA * (1 - cosa) * (cosa - 3)) / (3 * sina);
		double ay2 = -ay1;
		double ax3 = radiusA * cosa;
		double ay3 = fccwc * radiusA * sina;
		Point2D.Double p1 = rotate(ax1, ay1, theta);
		Point2D.Double p2 = rotate(ax2, ay2, theta);
		Point2D.Double p3 = rotate(ax3, ay3, theta);
		m_String += internalBezCurve(centerX + p1.x, centerY + p1.y, centerX
				+ p2.x, centerY + p2.y, centerX + p3.x, centerY + p3.y);

		m_String = (fixSeparator(m_String));

		writeToStream(iStream, m_String);
	}

	
	/**
	 * Circular arcs of the larger radius are drawn, squeezed along the shorter axis inside a q/Q
	 * pair. With width2 100 and height2 50, rat is 0.5 and tr = yc * 0.5, yc flipped for PDF, so
	 * the flipped centre maps back to itself under the scale.
	 */
	private void internalArc(ChartBrush br, ChartPen pn, int x1, int y1,
			int x2, int y2, double startAngle, double sweepAngle, int moveMode, boolean drawpie)
	{
		int segCount;
		double xc, yc, hBump, currAngle;
		double width2, height2;
		double angleBump;

		if ((br.getVisible()) || (pn.getVisible()))
		{
			// Pen properties are always written; the fill colour is added only for a pie with a
			// visible brush.
			writeToStream(iStream, penProperties(pn));
			if ((br.getVisible()) && (drawpie))
				writeToStream(iStream, " " + brushProperties(br) + "\n");
			else
				writeToStream(iStream, " ");

			// For box (0, 0, 100, 50): centre (50, 25), half-width 50, half-height 25.
			xc = (x1 + x2) * 0.5f;
			yc = (y1 + y2) * 0.5f;
			width2 = (x2 - x1) * 0.5f;
			height2 = (y2 - y1) * 0.5f;

			if (width2 != height2)
				{
					// q saves the graphics state so the scaling can be undone by the Q after the
					// path.
					writeToStream(iStream, "q\n");
					double tr;
					if (width2 > height2)
					{
						double rat = (height2 / width2);
						tr = (trVertCoord(yc) * (1 - rat));
						m_String = "1 0 0 " + format3.format(rat) + " 0 "
								+ format3.format(tr);
					} 
					else
					{
						double rat = width2 / height2;
						// Scales x by rat and shifts by xc*(1-rat), so the centre's x coordinate
						// maps back to itself.
						tr = (xc * (1 - rat));
						m_String = format3.format(rat) + " 0 0 1 "
								+ format3.format(tr) + " 0";
					}
					m_String = fixSeparator(m_String);
					m_String += " cm\n";
					writeToStream(iStream, m_String);
				}
				startAngle = startAngle * PIDIV180;
				sweepAngle *= PIDIV180;
				// Brings a negative start into 0..2pi: 90 degrees becomes -pi/2, then 3pi/2.
				if (startAngle < 0)
				{
					startAngle += 2 * Math.PI;
				}
				double eAngle = startAngle + sweepAngle;
				if (eAngle < 0)
				{
					eAngle += 2 * Math.PI;
				}
				// A pie starts at the flipped centre so the first piece, in mode 0, draws the
				// radius out to the arc.
				if (drawpie)
					writeToStream(iStream, pointToStr(xc, yc) + " m\n");
				// Flipped here because arcSegment writes its coordinates as given.
				yc = trVertCoord(yc);
				double fccwc = 1.0;
				segCount = 1;
				// fccwc is -1 when the negated sweep is negative, so the pieces run from the start
				// angle downwards.
				if (sweepAngle < 0)
				{
					fccwc = -1.0;
				}
				// Smallest piece count that keeps each piece at or below 90 degrees: a 200-degree
				// sweep (3.49 rad) needs 3.
				while (Math.abs(sweepAngle) / segCount > Math.PI / 2.0)
					segCount++;

				angleBump = sweepAngle / segCount;
				hBump = 0.5 * angleBump;
				// arcSegment takes the middle angle of a piece, so the walk starts half a piece
				// in. Start 0 with a 180-degree sweep (-pi after negation) gives pieces centred at
				// -pi/4 and -3pi/4.
				currAngle = startAngle + hBump;

				for (int i = 0; i < segCount; i++) 
				{
					// Only the first piece opens with m or l; later pieces continue from where the
					// previous one ended.
					if (i == 0)
						arcSegment(xc, yc, width2, height2, currAngle, hBump,
								moveMode, fccwc);
					else
						arcSegment(xc, yc, width2, height2, currAngle, hBump,
								-1, fccwc);
					currAngle += angleBump;
				}
				// A filled pie closes with h then B or f; an unfilled pie closes and strokes with
				// s; a plain arc is stroked open with S.
				if ((br.getVisible()) && (drawpie))
					if (pn.getVisible())
						writeToStream(iStream, " h B\n");
					else
						writeToStream(iStream, " h f\n");
				else if (drawpie)
					writeToStream(iStream, " s\n");
				else if (!drawpie)
					writeToStream(iStream, " S \n");

				// Pairs with the q written above under the same condition.
				if (width2 != height2)
					writeToStream(iStream, "Q\n");
			
		}
	}

	private static String textToPDFText(String in_str)
	{
		// Backslashes are escaped first so the backslashes added for parentheses are not doubled:
		// a(b) becomes a\(b\).
		String tmp = in_str.replace("\\", "\\\\");
		tmp = tmp.replace("(", "\\(");
		tmp = tmp.replace(")", "\\)");

		return tmp;
	}

	private void doText(double x, double y, String text, double rotrad, Color c)
	{
		int i;
		double tw = 0.0, th = 0.0;
		double a, b, xc, yc;

		writeToStream(iStream, pdfColor(c) + " rg ");
		writeToStream(iStream, "BT ");

		// font is the current font field; its index in the shared list is recorded, one-based, in
		// the segment entry.
		i = fonts.findFont(font);
		// No font name is written before the size for Tf; the entry marks this offset with the
		// font's index and the length of its dictionary name.
		segments.add(iStream.getCount() - prevSegmentEnd, i + 1, (fonts.get(i)
				.getDictFontName()).length());
		prevSegmentEnd = iStream.getCount();

		writeToStream(iStream, " " + Integer.toString(font.getSize())
				+ " Tf ");
		// Shifts the origin left by half or all of the width for centred and far alignment.
		if (this.getTextAlign() == StringAlignment.CENTER)
			tw = textWidth(text) * .5f;
		else if (getTextAlign() == StringAlignment.FAR)
			tw = textWidth(text);

		// Dividing by fontDPI: a height of 9 gives 12.
		th = textHeight(text) / fontDPI();

		// Moves up half a line in chart space before the flip: height 400, y 100 and th 12 give
		// 94, then 306.
		y = y - .5f * th;

		y = trVertCoord(y);

		a = Math.cos(rotrad);
		b = Math.sin(rotrad);

		// Offsets the origin by the (tw, th) vector rotated by rotrad; with no rotation, tw 20 and
		// th 12 move it 20 left and 12 down.
		xc = x - (tw * a - th * b);
		yc = y - (tw * b + th * a);

		// Tm matrix [cos sin -sin cos x y] rotates the text counter-clockwise by rotrad around its
		// origin.
		m_String = format3.format(a) + " " + format3.format(b) + " "
				+ format3.format((b * -1)) + " "
				+ format3.format(a) + " " + format3.format(xc) + " "
				+ format3.format(yc) + " Tm ";

		m_String = fixSeparator(m_String);
		writeToStream(iStream, m_String);

		writeToStream(iStream, "(" + textToPDFText(text) + ") Tj ");
		writeToStream(iStream, "ET \n");

	}

	private void internalDraw(double sx, double sy, double tx, double ty,
			Image image)
	{
		int index = images.findImage(image);
		writeToStream(iStream, "q ");
		// cm maps the unit square onto the image: sx and sy scale it to the size, tx and ty place
		// its lower-left corner.
		m_String = format3.format(sx) + " 0 0 ";
		m_String += format3.format(sy) + " " + format3.format(tx) + " ";
		m_String += format3.format(ty);
		m_String = fixSeparator(m_String);
		m_String += " cm ";
		writeToStream(iStream, m_String);
		// As with fonts, no XObject name is written before Do; the entry marks this offset with
		// the one-based image index and its name length.
		segments.add(iStream.getCount() - prevSegmentEnd, index + 1, (images
				.get(index).getImageName()).length());
		prevSegmentEnd = iStream.getCount();
		m_String = " Do Q\n";
		writeToStream(iStream, m_String);
	}


	@Override
	public void arc(int x1, int y1, int x2, int y2, double startAngle, double sweepAngle)
	{
		// Mode 1 opens a new subpath and the arc is only stroked, never filled.
		internalArc(getBrush(), getPen(), x1, y1, x2, y2, startAngle, sweepAngle, 1, false);
	}
	
	@Override
	protected void transparentEllipse(int x1, int y1, int x2, int y2) 
	{		
	}	

	@Override
	public void clipRectangle(Rectangle r)
	{
	}

	@Override
	public void clipPolygon(Point[] p)
	{
	}

	@Override
	public void unClip()
	{
	}

	@Override
	public void clipEllipse(Rectangle r)
	{
	}

	@Override
	public void ellipse(int x1, int y1, int x2, int y2)
	{		
		if ((getBrush().getVisible()) || (getPen().getVisible())) 
		{
			// Writes both pen and fill colours even when one of them is invisible.
			writeToStream(iStream,penProperties(getPen()) + " "+ brushProperties(getBrush()) + " ");			
			double radius_a, radius_b, xc, yc, sp;

			radius_a = (x2 - x1) * 0.5f;
			radius_b = (y2 - y1) * 0.5f;
			xc = (x1 + x2) * 0.5f;
			yc = (y1 + y2) * 0.5f;
			// Box (0, 0, 100, 50) with height 400 gives radii 50 and 25 and flipped centre (50,
			// 375).
			yc = trVertCoord (yc);

			sp = xc + radius_a;
			// The path starts at the rightmost point and adds four quarter curves
			// counter-clockwise in PDF space.
			m_String = format3.format(sp) + " " + format3.format(yc) + " m ";

			m_String += internalBezCurve(xc + radius_a, yc + BEZ * radius_b,
					xc + BEZ * radius_a, yc + radius_b, xc, yc + radius_b);

			m_String += internalBezCurve(xc - BEZ * radius_a, yc +radius_b,
					xc - radius_a, yc + BEZ * radius_b ,xc - radius_a, yc);

			m_String += internalBezCurve(xc - radius_a, yc - BEZ * radius_b ,
					xc - BEZ * radius_a , yc - radius_b , xc, yc - radius_b);

			m_String += internalBezCurve(xc + BEZ * radius_a , yc - radius_b,
					xc + radius_a , yc - BEZ * radius_b ,xc + radius_a , yc);

			m_String = fixSeparator(m_String);
			writeToStream(iStream, m_String);

			if ((getBrush().getVisible()))
				if (getPen().getVisible())
					writeToStream(iStream, " B\n");				
				else
					writeToStream(iStream, " f\n");
			else
				writeToStream(iStream, " S\n");
		}
	}

	@Override
	protected void drawString(int x, int y, String text, ChartBrush brush)
	{
		// Plain strings are never rotated and take the brush colour.
		doText(x, y, text, 0, brush.getColor());
	}

	@Override
	public void arc(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
	{}

	@Override
	public void rotateLabel(int x, int y, String text,
			double rotDegree)
	{

		ChartFont f = getFont();

		// The shadow is drawn first, offset by its width and height in chart units, so the text
		// lands on top.
		if (f.shouldDrawShadow())
			doText(x + f.getShadow().getWidth(), y
					+ f.getShadow().getHeight(), text,
					rotDegree * .01745329, f.getShadow().getColor());

		// The factor converts degrees to radians without negation, so a positive rotDegree turns
		// text counter-clockwise on the page.
		doText(x, y, text, rotDegree * .01745329, f.getColor());
	}

	@Override
	public void pie(int x1, int y1, int x2, int y2, double startAngle,
			double sweepAngle)
	{
		// The sweepAngle argument is taken as an end angle: start 30 and 120 give a 90-degree
		// sweep.
		sweepAngle -= startAngle;
		internalArc(getBrush(), getPen(), x1, y1, x2, y2, startAngle,
				sweepAngle, 0, true);
	}

	@Override
	public void eraseBackground(int left, int top, int right, int bottom)
	{}

	public void gradientFill(int left, int top, int right, int bottom,
			Color startColor, Color endColor, GradientDirection direction)
	{}

	@Override
	public void pixel(int x, int y, int z, Color color)
	{
		// Changes the current pen's colour, and that change stays on the pen after this call.
		getPen().setColor(color);

		Point p = calc3DPos(x, y, z);

		// Draws a zero-length line at the position calc3DPos returns.
		moveTo(p);
		lineTo(p);

	}

	@Override
	public void polyLine(Point[] p)
	{

		internalPolygon(getBrush(), getPen(), true, p);
	}

	@Override
	public void polygon(PointDouble[] p)
	{}

	@Override
	public void polygon(ChartBrush b, Point[] p)
	{}

	@Override
	public void polygon(Point[] p)
	{

		// Closed with h and filled when the brush is visible.
		internalPolygon(getBrush(), getPen(), false, p);

	}

	@Override
	public boolean fillPieSegment(int X1, int Y1, int X2, int Y2,
			 int startangle, int endangle, int z)
	{
		return false;
	}

	public void draw(Rectangle r, Image image)
	{
		// Image placed by its lower-left corner: height 400, top 50 and height 100 give 250.
		internalDraw(r.width, r.height, r.x, iHeight - r.getBottom(), image);
	}

	@Override
	public void draw(int x, int y, Image image)
	{
		// Uses the image's own size: height 400, y 10 and an image 30 high give 360.
		internalDraw(image.getWidth(null), image.getHeight(null), x,
				iHeight - y - image.getHeight(null), image);
	}

	@Override
	public void drawBeziers(Point[] plist)
	{}

	@Override
	public void horizontalLine(int left, int right, int y)
	{

		// Each lineTo writes its own stroked path, so this is one separate m/l/S.
		moveTo(left, y);
		lineTo(right, y);
	}

	@Override
	protected void line(ChartPen p, Point a, Point b)
	{
		// Sets fX/fY to a, so the path starts at a; it uses the given pen p, not the current pen.
		moveTo(a.x, a.y);
		m_String = penProperties(p) + " " + pointToStr(fX, fY) + " m "
				+ pointToStr(b.x, b.y) + " l S\n";
		writeToStream(iStream, m_String);

		fX = b.x;
		fY = b.y;
	}

	@Override
	public void moveTo(int x, int y)
	{
		fX = x;
		fY = y;
	}

	@Override
	public void lineTo(int x, int y)
	{
		// Every call writes a complete m, l, S path from the stored position, so a run of lineTo
		// calls becomes separate strokes, each repeating the pen properties.
		m_String = penProperties(getPen()) + " " + pointToStr(fX, fY) + " m "
				+ pointToStr(x, y) + " l S\n";
		writeToStream(iStream, m_String);
		fX = x;
		fY = y;
	}

	@Override
	public void line(int x0, int y0, int x1, int y1)
	{
		moveTo(x0, y0);
		lineTo(x1, y1);
	}

	@Override
	public void prepareDrawImage()
	{}

	@Override
	public void rectangle(ChartBrush b, Rectangle r)
	{}

	@Override
	public void rectangle(Rectangle r)
	{
		internalRect(getBrush(), r, true);
	}

	@Override
	public void showImage()
	{
		// Closing entry for the bytes since the last name offset, with index -1 and length 0;
		// prevSegmentEnd is left as it is.
		segments.add(iStream.getCount() - prevSegmentEnd, -1, 0);
	}	


	@Override
	public void roundRectangle(Rectangle r, int roundWidth,
			int roundHeight)
	{
		// Writes the same re path as rectangle, with square corners.
		internalRect(getBrush(), r, true);
	}

	@Override
	public void verticalLine(int x, int top, int bottom)
	{
		moveTo(x, top);
		lineTo(x, bottom);
	}

	@Override
	public void measureString(Dimension size, ChartFont f, String text)
	{
		double fdpi = fontDPI();
		super.measureString(size, f, text);
		// Scales both dimensions: 100 by 20 becomes 75 by 15.
		size.setSize(size.getWidth() * fdpi, size.getHeight() * fdpi);
	}

	@Override
	public void donut(int xCenter, int yCenter, int xRadius,
			int yRadius, double startAngle, double endAngle,
			int donutPercent)
	{}

	@Override
	public void cone(boolean vertical, int left, int top, int right,
			int bottom, int z0, int z1, boolean darkSides, int conePercent)
	{}

	@Override
	public void sphere(int x, int y, int z, int radius, boolean enhanced)
	{}
	@Override
	public void sphere(int left, int top, int right, int bottom)
	{}

	@Override
	public void ellipse(int left, int top, int right, int bottom,
			boolean enhanced)
	{}
}
