/*
 * Point series with a third value list holding a radius per point, drawn as pointers sized from
 * that radius. Each add overload stores the radius in radiusValues.tempValue before calling the
 * inherited add with x, y, text and color. The radius is converted to pixels through the vertical
 * axis, and through the horizontal axis only when squared is false. The Y range is widened by each
 * radius, and in 3D the Z range spans plus and minus the largest radius. clickedPointer rebuilds
 * the sized pointer box for a point and tests the click against the shape of its style.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;

/**
 * Draws ellipses to represent the relationship between two or three Y variables 
 * at each Bubble series point. 
 * 
 * At each Bubble point, the three associated variables are: 
 * 
 *	"X" relative point horizontal position.
 *  "Y" relative point vertical position.
 *  Bubble size (ellipse radius).
 * 
 * A Bubble series by default will show the point style as an ellipse.
 * 
 *
 *
 */
public class Bubble extends Points {

	private static final long serialVersionUID = 1L;

	private boolean squared =true;
	
	private ValueList radiusValues = new ValueList(this,Language.getString("ValuesBubbleRadius"));
	

	public Bubble() {
		this(null);
	}
	
	/**
	 * Creates a new Bubble series.
	 * @param c chart underlying the new Bubble, or null.
	 */
	public Bubble(IBaseChart c) {
		super(c);
		// Defaults: circle pointer, no margin inflation, size fixed by the radius rather than the
		// user, transparent marks without border, and one color per point.
		point.setInflateMargins(false);
		point.setStyle(PointerStyle.CIRCLE);
		point.allowChangeSize = false;
		getMarks().getPen().setDefaultVisible(false);
		getMarks().setTransparent(true);
		bColorEach=true;
	}
	
	private void PreparePointer(int valueIndex) {
		int tmpSize = getVertAxis().calcSizeValue(radiusValues.getValue(valueIndex));
		// When squared, both sizes come from the vertical axis, so bubbles stay round whatever the
		// axis scales.
		if (squared) getPointer().setHorizSize(tmpSize);
	    else getPointer().setHorizSize(getHorizAxis().calcSizeValue(radiusValues.getValue(valueIndex)));
	    getPointer().setVertSize(tmpSize);
	}    
	
	public boolean clickedPointer( int valueIndex, int tmpX, int tmpY, int x , int y) {
		PointerStyle tmpStyle;
		Point p= new Point();
		Rectangle r;
		
		tmpStyle = getPointer().getStyle();
		PreparePointer(valueIndex);
		// The hit test uses the style returned by onGetPointerStyle for this point, not the one
		// read just above.
		tmpStyle = onGetPointerStyle(valueIndex, this.point.getStyle());
		// Box centered on tmpX, tmpY; e.g. tmpX 100 and horizontal size 10 give left 90 and width
		// 20.
		r = new Rectangle(tmpX - getPointer().getHorizSize(), tmpY - getPointer().getVertSize(),
			getPointer().getHorizSize() * 2, getPointer().getVertSize() * 2);
		p.x=x;
		p.y=y;
		
		  Point centrePoint = r.center();
		  
		  // Values 1 and 14 test an ellipse, 2 and 3 triangles with top and bottom swapped, 10 and
		  // 11 horizontal triangles with left and right swapped, and 7 a diamond through the
		  // midpoints of the box edges.
		  switch (tmpStyle.getValue()) {
		  case 1: case 14: return Graphics3D.pointInEllipse(p,r);
		  case 3: return Graphics3D.pointInTriangle(p,r.getLeft(),r.getRight(),r.getTop(),r.getBottom());
		  case 2: return Graphics3D.pointInTriangle(p,r.getLeft(),r.getRight(),r.getBottom(),r.getTop());
		  case 11: return Graphics3D.pointInHorizTriangle(p,r.getTop(),r.getBottom(),r.getLeft(),r.getRight());
		  case 10: return Graphics3D.pointInHorizTriangle(p,r.getTop(),r.getBottom(),r.getRight(),r.getLeft());
		  case 7: {
			  Point[] pol = new Point[4];
			  pol[0] = new Point(centrePoint.x, r.getTop());
			  pol[1] = new Point(r.getRight(), centrePoint.y);
			  pol[2] = new Point(centrePoint.x, r.getBottom());
			  pol[3] = new Point(r.getLeft(), centrePoint.y);
			  return Graphics3D.pointInPolygon(p, pol);
		  }
		  // Any other style uses a box test with strict inequality, so a click exactly on the edge
		  // misses; NOTHING never hits.
		  default: if ((tmpStyle!=PointerStyle.NOTHING) &&
			  (Math.abs(tmpX - x) < getPointer().getHorizSize()) &&
			  (Math.abs(tmpY - y) < getPointer().getVertSize())) return true;
		  else return false;
		  }

	}	
	
	public boolean getSquared(){
		return squared;
	}
	
	public void setSquared(boolean value){ 
		squared= setBooleanProperty(squared, value);
	}
	
	/**
	 * Starts from the inherited extreme and widens it by each point's radius; e.g. start 10 with a
	 * point y 8 and radius 5 gives a maximum of 13.
	 */
	private double applyRadius(double value, ValueList aList, boolean increment) {
	     
		double result = value; 
		for (int t=0; t<getCount(); t++) {
	         if (increment) result = Math.max(result, aList.value[t] + radiusValues.value[t]);
	         else result = Math.min(result, aList.value[t] - radiusValues.value[t]);
	    }
	    return result;
	}
	 
	protected int numSampleValues() {
	    return 8;
	}
	
	protected void addSampleValues(int numValues){
	    
		 SeriesRandom r = randomBounds(numValues);
		 
		 for (int t=1; t<=numValues; t++) {
		     // Each sample radius is at least a fifteenth of the Y span, plus a random share of
		     // it.
		     add(r.tmpX, Utils.round(r.DifY * r.Random()),(r.DifY / 15.0) + Utils.round(r.DifY / (10 + 15 * r.Random())));
		     r.tmpX = r.tmpX + r.StepX;
		 }

	}
	    
	protected void  drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
	        
		// The smaller side keeps the bubble inside the legend rectangle.
		int tmp=Math.min(r.width,r.height);

    		point.setHorizSize(tmp);
    		point.setVertSize(tmp);
    		super.drawLegendShape(g,valueIndex,r);

	}
	
	public void drawValue( int valueIndex) {
	        
		// Sizes are reset for each point before drawing, because all points share one pointer.
		final int tmpSize = calcYSizeValue(radiusValues.value[valueIndex]);
		point.setHorizSize(squared ? tmpSize : calcXSizeValue(radiusValues.value[valueIndex]));
		point.setVertSize(tmpSize);
	     
	    drawPointer(calcXPos(valueIndex), calcYPos(valueIndex), 
	              getValueColor(valueIndex), valueIndex);	    
	        

	}
	    
	    /*-------------------------------------------------------------
	     * Add methods                                                  
	     *-------------------------------------------------------------*/
    public int add( double x, double y, double radius, Color color) {
    	return add(x,y,radius,"",color);
    }
    
    public int add( double x, double y, double radius) {
    	return add(x,y,radius,"",Color.EMPTY);
    }

    public int add( double x, double y, double radius, String text) {
    	return add(x,y,radius,text,Color.EMPTY);
    }
    
    public int add( double x, double y, double radius, String text, Color color) {
    	// The radius is passed on through tempValue of the radius list.
        radiusValues.tempValue = radius;
        
        return add(x,y,text,color);
    }
	    
    
	/**
     * Returns true if value is a valid data origin for the current series.
     * 
     * Only Bubble series are accepted.
     */
	public boolean isValidSourceOf(ISeries value) {
		return ( value instanceof Bubble ) ;
	}
	
    public double getMaxYValue() {
        return applyRadius(super.getMaxYValue(),vyValues,true);
    }
    
    public double getMinYValue()    {
        return applyRadius(super.getMinYValue(),vyValues,false);
    }
    
    public double getMaxZValue()  {
       // Symmetric depth so a 3D bubble of the largest radius fits in front of and behind the
       // series.
       if (point.getDraw3D()) return radiusValues.getMaximum();
       else return super.getMaxZValue();
   }
    
    public double getMinZValue(){
        if (point.getDraw3D()) return -radiusValues.getMaximum();
        else return super.getMinZValue();
    }

    public ValueList getRadiusValues() {
        return radiusValues;
    }

    public void setRadiusValues( ValueList value) {
        setValueList(radiusValues, value);
    }
	   
	    
    public boolean getColorEach() {
    		return bColorEach;
    }
    
   public String getDescription() {
        return Language.getString("GalleryBubble");
	}

}
