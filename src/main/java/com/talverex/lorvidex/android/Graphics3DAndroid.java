/*
 * Draws chart primitives on an Android Canvas that setGraphics supplies, using paints taken from
 * the chart's ChartPen and ChartBrush objects. Each clip method pushes a canvas save, and unClip
 * or restore pops it, but never below the save count the canvas had when it was set. line and
 * lineTo record the end point in currentX and currentY, so moveTo, line and lineTo chain like a
 * pen position. save and rotateTransform store their save count in restoreCount, which
 * resetTransform returns to. Dashed pens are drawn as a Path when usePath allows it, and as plain
 * canvas shapes otherwise.
 */
package com.talverex.lorvidex.android;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.TypedValue;

import com.talverex.lorvidex.Dimension;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;

/**
 * IGraphics3D implementation for Android.
 */
public class Graphics3DAndroid extends Graphics3D {
	/**
	 * Null until setGraphics receives a Canvas, and every drawing method uses it directly. A value
	 * that is not a Canvas leaves the previous canvas in place.
	 */
	private Canvas canvas;

	/** Current pointer X coordinate used for lineTo and moveTo */
	protected int currentX;

	/** Current pointer Y coordinate used for lineTo and moveTo */
	protected int currentY;
		
	/**
	 * Canvas.save returns the count to pass to restoreToCount, so resetTransform returns the
	 * matrix to its state from before the latest save or rotateTransform. At 0, resetTransform
	 * does nothing.
	 */
	int restoreCount=0;
	/** Save count of the canvas when it was set; restore() never pops below it. */
	private int baseSaveCount=1;
	
	/**
	 * Reused buffers shared by drawString and measureString, so their values last only until the
	 * next call to either.
	 */
	private final Dimension textSize=new Dimension(0,0);
	private final Rect textBounds=new Rect();
	
	public Graphics3DAndroid(IBaseChart c){
		super(c);		
	}
	
	/**
	 * Fills with the given brush only, with no pen outline and no visibility check. p needs at
	 * least one point, because p[0] is read first.
	 */
	public void polygon(ChartBrush brush, Point[] p) {
		Path path = new Path();

		path.moveTo(p[0].x, p[0].y);

		for (int t = 1; t < p.length; t++)
			path.lineTo(p[t].x, p[t].y);

		canvas.drawPath(path, brush.getPaint(p));
	}

	public void draw(int x, int y, Image image) {
		if (image.bitmap != null)
			canvas.drawBitmap(image.bitmap, x, y, null);
	}

	@Override
	public void showImage() {
		// do nothing		
	}

	@Override
	public void resetState() {
		// do nothing
	}

	/**
	 * Converts to pixels through the display metrics of the parent TChart, so the parent must be a
	 * TChart. For example, 10 dip at density 2.0 gives 20, and a result of 10.75 is cut to 10 by
	 * the cast.
	 */
	public int sizeToDIP(float value)
	{
		return sizeToUnit(TypedValue.COMPLEX_UNIT_DIP, value);
	}
	
	public int sizeToUnit(int unit, float value)
	{
		return (int)TypedValue.applyDimension(unit, 
				value, ((TChart)chart.getParent()).getContext().getResources().getDisplayMetrics());
	}

	public Object getGraphics() {
		return canvas;
	}

	public void rotateTransform( Point p, double angle)
	{
		restoreCount=canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Canvas turns clockwise, so 360-angle turns counter-clockwise by angle about p. An angle
		// of 90 rotates 270 degrees clockwise.
		canvas.rotate((float)(360-angle),p.x,p.y);
	}

	public void resetTransform() {
		if (restoreCount>0) canvas.restoreToCount(restoreCount);		
	}
	
	public void moveTo(int x, int y) {
		currentX = x;
		currentY = y;
	}
	
	@Override
	public void arc(int x1, int y1, int width, int height, double startAngle, double sweepAngle) {
		// width and height are passed as the right and bottom edges of the RectF. Adding 180 makes
		// angle 0 start on the 9 o'clock side, because Canvas measures from 3 o'clock.
		if ( pen.visible )
		    canvas.drawArc(new RectF(x1,y1,width,height),(float)startAngle+180f,(float)sweepAngle,false,pen.getPaint());	
	}
	@Override
	public void arc(int x1, int y1, int width, int height, int x3,
			int y3, int x4, int y4) {
		// Counter-clockwise from the direction of x3,y3 to that of x4,y4, seen from the centre.
		float cx=(x1+width)*0.5f, cy=(y1+height)*0.5f;
		// Example: with (x3,y3) right of the centre, a0 is 0, and with (x4,y4) below it the raw
		// sweep is 90. That becomes -270, so the arc runs counter-clockwise across the top to
		// reach the bottom point.
		float a0=(float)Math.toDegrees(Math.atan2(y3-cy,x3-cx)), sweep=(float)Math.toDegrees(Math.atan2(y4-cy,x4-cx))-a0;
		if (sweep>0) sweep-=360;
		if ( pen.visible ) canvas.drawArc(new RectF(x1,y1,width,height),a0,sweep,false,pen.getPaint());
	}

	@Override
	protected void transparentEllipse(int x1, int y1, int x2, int y2) {
		if ( pen.getVisible() ) canvas.drawOval(new RectF(x1,y1,x2,y2),pen.getPaint());
	}	
	
	@Override
	public void fillRectangle(ChartBrush brush, int x, int y, int width,
			int height) {
		canvas.drawRect( new Rect(x,y,x+width,y+height),brush.getPaint(new Rectangle(x,y,width,height)) );		
	}

	@Override
	public void ellipseEnh(int x1, int y1, int x2, int y2) {
		ellipse(x1, y1, x2, y2);
	}
	
	@Override
	protected void sphereEnh(int x1, int y1, int x2, int y2) {
		// Shaded ball: a radial gradient of the brush colour, lit from the top-left.
		Color c=brush.getColor(), light=new Color(c), dark=new Color(c);
		light.applyBright(DARKERCOLORQUANTITY); dark.applyDark(DARKCOLORQUANTITY);
		// Copied so the gradient shader does not stay on the brush's own paint.
		Paint p=new Paint(brush.getPaint());
		// For a 100 by 60 box, the highlight sits at (x1+35, y1+21) and the radius is 75, with 1
		// as the minimum. The gradient goes from the brightened colour at the centre, through the
		// brush colour, to the darkened colour at the edge.
		p.setShader(new RadialGradient(x1+(x2-x1)*0.35f, y1+(y2-y1)*0.35f, Math.max(1f, Math.max(x2-x1, y2-y1)*0.75f),
				new int[] {light.getRGB(), c.getRGB(), dark.getRGB()}, new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
		if ( brush.getVisible() ) canvas.drawOval(new RectF(x1,y1,x2,y2), p);
		if ( pen.getVisible() ) canvas.drawOval(new RectF(x1,y1,x2,y2), pen.getPaint());
	}
	
	public void ellipse(int x1, int y1, int x2, int y2) {
		
		RectF rect=new RectF(x1,y1,x2,y2);
		
		if ( brush.getVisible() )
			canvas.drawOval(rect,brush.getPaint( new Rectangle(x1,y1,x2-x1,y2-y1)) );

		if ( pen.getVisible() )			
		    canvas.drawOval(rect,pen.getPaint() );
	}

	public void eraseBackground(int left, int top, int right, int bottom) {
		// drawPaint fills the whole current clip; the rectangle is used only to build the brush
		// paint.
		canvas.drawPaint(brush.getPaint( new Rectangle(left,top,right-left,bottom-top)));		
	}

	public void rectangle(Rectangle r) {
		Rect rect=new Rect(r.x,r.y,r.getRight(),r.getBottom());

		if ( brush.getVisible() ) {
			Image i = brush.getImage();

			// A brush image is stretched into the rectangle instead of drawing a fill with the
			// brush paint.
			if ((i != null) && (i.bitmap != null))
				canvas.drawBitmap(i.bitmap, null, rect, null);
			else
				canvas.drawRect(rect, brush.getPaint(r));		
		}
		
		if ( pen.getVisible() ) {
			if (usePath(pen)) {
				Path path = new Path();
				path.moveTo(rect.left, rect.top);
				path.lineTo(rect.right, rect.top);
				path.lineTo(rect.right, rect.bottom);
				path.lineTo(rect.left, rect.bottom);
				path.lineTo(rect.left, rect.top);
				canvas.drawPath(path, pen.getPaint());
			} else {
				canvas.drawRect(rect, pen.getPaint());
			}
		}
	}

	private static final Rect toRect(Rectangle r) {
		return new Rect(r.x, r.y, r.getRight(), r.getBottom());
	}
			
	public void roundRectangle(Rectangle r, int roundWidth, int roundHeight) {
		RectF rect=toRectF(r);
		
		if ( brush.getVisible() )
			canvas.drawRoundRect(rect, roundWidth, roundHeight, brush.getPaint(r));

		if ( pen.getVisible() )
			canvas.drawRoundRect(rect, roundWidth, roundHeight, pen.getPaint());
	}

	private static final RectF toRectF(Rectangle r) {
		return new RectF(r.x,r.y,r.getRight(),r.getBottom());
	}

	public void draw(Rectangle r, Image image, boolean transparent) {
		draw(r, image, transparent, false);
	}

	public void draw(Rectangle r, Image image, boolean transparent, boolean smoothed) {
		
		final Bitmap tmpBitmap;
		
		// The unscaled bitmap is used when smoothed is set or when either dimension already
		// matches. For example, a 50 by 50 image in a 100 by 50 rectangle matches on height, and
		// drawBitmap then stretches it into the destination rectangle.
		if (smoothed || (image.bitmap.getWidth()==r.width) || (image.bitmap.getHeight()==r.height) )
			tmpBitmap=image.bitmap;
		else
			tmpBitmap=Bitmap.createScaledBitmap(image.bitmap, r.width, r.height, false);
		
		canvas.drawBitmap(tmpBitmap, null, new Rect(r.x, r.y, r.getRight(), r.getBottom()), null);
	}

	/**
	 * Example: startAngle 30 and sweepAngle 60 become a Canvas start of -30 and a sweep of -60, a
	 * wedge from 30 to 90 degrees above the 3 o'clock line.
	 */
	public void pie(int x1, int y1, int x2, int y2, double startAngle, double sweepAngle) {

		RectF rect=new RectF(x1,y1,x2,y2);

		// Graphics3D passes degrees counter-clockwise from 3 o'clock (as pie(x1..y4) computes
		// them); Canvas turns clockwise, hence the signs. useCenter closes the arc to a wedge.
		float sweep = (float) -sweepAngle;

		if (brush.getVisible())
			canvas.drawArc(rect, (float) -startAngle, sweep, true, brush.getPaint( new Rectangle(x1,y1,x2-x1,y2-y1)));

		if (pen.getVisible())
			canvas.drawArc(rect, (float) -startAngle, sweep, true, pen.getPaint());
	}

	public void polygon(Point[] p) {
		Path path = new Path();

		path.reset();

		path.moveTo(p[0].x, p[0].y);

		for (int t = 1; t < p.length; t++)
			path.lineTo(p[t].x, p[t].y);

		if (brush.getVisible())
			canvas.drawPath(path, brush.getPaint(p));		

		if (pen.getVisible())
			canvas.drawPath(path, pen.getPaint());
	}

	public void polygon(PointDouble[] p) {
		Path path = new Path();
		path.moveTo(((float) p[0].x), ((float) p[0].y));

		for (int t = 1; t < p.length; t++)
			path.lineTo(((float) p[t].x), ((float) p[t].y));

		if (brush.getVisible())
			canvas.drawPath(path, brush.getPaint(p));		

		if (pen.getVisible())
			canvas.drawPath(path, pen.getPaint());
	}

	protected void drawString(int x, int y, String text, ChartBrush brush) {

		// The font size follows the chart's font zoom percent, so a zoom of 100 gives a factor of
		// 1.0.
		final Paint fontPaint =font.getPaint( (float)(chart.getAspect().getFontZoom()*0.01));

		fontPaint.getTextBounds(text, 0, text.length(), textBounds);		
		textSize.width=textBounds.width()+2;		
		textSize.height=getFontHeight();
		
        // The brush colour is written into the font paint only when it differs from it.
        if (fontPaint.getColor()!=brush.getColor().getRGB()) fontPaint.setColor(brush.getColor().getRGB()); 
			
		StringAlignment align=getTextAlign();
		
		// For example, with a measured width of 40, CENTER moves x left by 20 and FAR moves it
		// left by 40. The baseline is placed at y plus the font height minus 2.
		if (align==StringAlignment.CENTER)
		  x-=textSize.width/2;
		else
		  if (align==StringAlignment.FAR) x-=(textSize.width);

		canvas.drawText(text, x, (float)(y+textSize.height-2),fontPaint);
	}
 
	public void measureString(Dimension size, ChartFont f, String text) {
		Paint fontPaint=f.getPaint((float)(chart.getAspect().getFontZoom()*0.01));
		fontPaint.getTextBounds(text, 0, text.length(), textBounds);
		// the advance width, so that spaces count (the ink bounds of " " are empty)
		size.width=Math.round(fontPaint.measureText(text))+2;
		// The height comes from the ink bounds of this text, so strings with and without
		// descenders measure differently.
		size.height=textBounds.height()+2;			
	}

	public void clipRectangle(Rectangle r) {
		// Every clip pushes a canvas save, which unClip pops (restore never pops below the save
		// count the canvas had when it was set).
		canvas.save();
		canvas.clipRect(toRect(r), Region.Op.INTERSECT);
	}

	public void clipEllipse(Rectangle r) {

		Path p = new Path();
		p.addOval(toRectF(r), Path.Direction.CCW);

		canvas.save();
		canvas.clipPath(p, Region.Op.INTERSECT);
	}

	public void clipPolygon(Point[] p) {
		Path m = new Path();

		m.moveTo(p[0].x, p[0].y);

		for (int t = 1; t < p.length; t++)
			m.lineTo(p[t].x, p[t].y);					

		canvas.save();
		canvas.clipPath(m, Region.Op.INTERSECT);		
	}

	public void horizontalLine(int left, int right, int y) {
		line(left, y, right, y);
	}

	public void pixel(int x, int y, int z, Color color) {
		setPixel(x, y, z, color);
	}

	public void polyLine(Point[] p) {
		Path path = new Path();
		path.moveTo(p[0].x, p[0].y);

		for (int t = 1; t < p.length; t++)
			path.lineTo(p[t].x, p[t].y);

		canvas.drawPath(path, pen.getPaint());
	}

	public void rotateLabel(int x, int y, String text, double angle) {
		// Uses its own save and restore pair, so restoreCount is not changed. The text is drawn at
		// the origin after turning counter-clockwise by angle about (x,y).
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(-((float) angle));
		textOut(0, 0, text);
		canvas.restore();
	}

	public void save() {
		// Overwrites the same restoreCount that rotateTransform sets; restore pops only one level,
		// not back to this count.
		restoreCount=canvas.save(Canvas.ALL_SAVE_FLAG);
	}

	public void restore() {	
		// Once the count is back at baseSaveCount, further calls do nothing.
		if (canvas.getSaveCount() > baseSaveCount)
		canvas.restore();		
	}

	public void unClip() {
		restore();
	}

	public void verticalLine(int x, int top, int bottom) {
		line(x,top,x,bottom);
	}

	public void line(int x0, int y0, int x1, int y1) {
		line(x0, y0, x1, y1, pen);
	}

	public void lineTo(int x, int y) {
		line(currentX, currentY, x, y, pen);
	}

	public void prepareDrawImage() {
		// do nothing.
	}

	public void rectangle(ChartBrush b, Rectangle r) {
		canvas.drawRect(toRect(r), b.getPaint(r));
	}

	protected void line(ChartPen p, Point a, Point b) {
		line(a.x, a.y, b.x, b.y, p);
	}

	protected void line(int x0, int y0, int x1, int y1, ChartPen p) {
		if (usePath(p)) {
			Path path = new Path();
			path.moveTo(x0, y0);
			path.lineTo(x1, y1);
			canvas.drawPath(path, p.getPaint());
		} else {
			canvas.drawLine(x0, y0, x1, y1, p.getPaint());
		}
		// Keeps the end point so a later lineTo continues from here.
		currentX = x1;
		currentY = y1;
	}

	public void setGraphics(Object value) {
		if (value instanceof Canvas)
			baseSaveCount = (canvas = (Canvas) value).getSaveCount();
	}

	public void setPixel(int x, int y, int z, Color color) {
		// z is not used; the point is drawn with the brush paint after its colour is set to color.
		Paint p=brush.getPaint();
		p.setColor( color.getRGB() );
		canvas.drawPoint(x, y, p);
	}

    public boolean fillPieSegment(int x1, int y1, int x2, int y2, int sd, int rd, 
                                  int cl)
    {
        return false;
    }

	public void drawBlur(Rectangle rect, int smoothBlur, boolean isEllipse) {
		Paint paint = getBrush().getPaint();
		// A negative blur becomes 1, and 0 is passed through unchanged. The mask filter is removed
		// afterwards, so the paint is left without it.
		int radius=smoothBlur<0 ? 1 : smoothBlur;
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		if(isEllipse) canvas.drawOval(toRectF(rect), paint);
		else canvas.drawRect(toRect(rect), paint);
		paint.setMaskFilter(null);
	}
	
	public void drawBlur(PointDouble[] p, int smoothBlur) {
		Paint paint = getBrush().getPaint();			
		// Unlike the rectangle version, smoothBlur is not clamped here.
		paint.setMaskFilter(new BlurMaskFilter(smoothBlur, BlurMaskFilter.Blur.NORMAL));
		polygon(p);
		paint.setMaskFilter(null);
	}
	
	private boolean usePath(ChartPen p) {
		// Returns true only for a non-solid pen on API level 11 or later when the parent TChart is
		// hardware accelerated. In that case the parent must be a TChart.
		return (p.getStyle()!=DashStyle.SOLID)&&(Build.VERSION.SDK_INT>=11) ? 
				((TChart)chart.getParent()).isHardwareAccelerated() : false;		
	}
	
}
