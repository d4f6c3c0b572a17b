package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Series that draws a polyline using cubic Bezier curves. 
 * Bezier series accept any number of points but draw them in groups of four 
 * (when the last group doesn't contain four points, the last one is 
 * repeated as many times as necessary). 
 *
 */
public class Bezier extends Custom {

    private static final long serialVersionUID = 1L;

    public Bezier() {
    	this(null);
    }
    
    public Bezier( IBaseChart c) {
      super(c);
    }
    
    protected void draw()   {
    	int count=getCount();
        int tmp=count;
        while ((tmp-4) % 3 !=0) tmp++;

        final Point[] p = new Point[tmp];
        for (int t = 0; t < count; t++) {
             p[t] = new Point(calcXPos(t), calcYPos(t));
        }

        for (int t = count; t < tmp; t++) {
           // Padding entries reuse the same Point object as the last real point.
           p[t] = p[count-1];
        }
        IGraphics3D g = chart.getGraphics3D(); 
       
        g.getBrush().setVisible(false);
        // With the line pen hidden, the pen colour becomes transparent. The brush is already off,
        // so nothing is drawn.
        if (!getLinePen().getVisible())
        	g.getPen().setColor(Color.TRANSPARENT);
        else g.setPen(getLinePen());
        
        if (chart.getAspect().getView3D())
	            g.drawBeziers(getMiddleZ(),p);
        else g.drawBeziers(p);
            
	    // Pointers are drawn only for the real points, never for the padding.
	    if (point.getVisible())
	        for (int t=0; t<count; t++)
	            drawPointer(p[t].x, p[t].y, getValueColor(t), t);
    }
	
    public void prepareForGallery(boolean isEnabled) {
	     super.prepareForGallery(isEnabled);
	     fillSampleValues(7);
	     setColorEach(isEnabled);
	     getPointer().setDraw3D(false);
	 }
	 
    public void setColor(Color c) {
    	super.setColor(c);
    	// The line pen follows the series colour so the curve matches it.
    	getLinePen().setColor(c);
    }  
	
    public String getDescription() {
        return Language.getString("GalleryBezier");
    }
 


}
