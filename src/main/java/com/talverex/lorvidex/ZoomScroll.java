package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Point;

/**
 * Zoom and scroll common behavior
 */
public class ZoomScroll  extends TeeBase {	
	
    private transient boolean active;    
    /**
     * The drag rectangle corners are transient and are not serialised with the chart.
     */
    public transient int x0;
    public transient int x1;
    public transient int y0;
    public transient int y1;

	/** initialize the chart
	 * 
	 * @param value chart
	 */
    public ZoomScroll(IBaseChart value){
		super(value);
	}
    
    /** The ZoomScroll's active state
     * 
     * @return active state
     */
	public boolean getActive(){
		return active;
	}
	
	/** Sets the active state (used for zooming)
	 * 
	 * @param value true or false
	 */
	public void setActive(boolean value){

		this.active=value;
	    
		// Deactivating drops the image cached at activation, on a parent that is a TChart.
		if(!active && this.chart.getParent()!=null)
		((TChart)this.chart.getParent()).cachedImage=null;	    
	}
		
	/**
	 * Orders the corners so x0<=x1 and y0<=y1. For example, a drag from (50,40) to (10,80) gives
	 * x0=10, x1=50, y0=40, y1=80.
	 */
	public void check(){
		
		int tmp;
		
		if (x0 > x1) {
			tmp = x0;
			x0 = x1;
			x1 = tmp;
		}
		
		if (y0 > y1) {
			tmp = y0;
			y0 = y1;
			y1 = tmp;
		}		
	}

	/** Activates the ZoomScroll at the specified point
	 * 
	 * @param p point where to be activated
	 */
	public void activate(Point p){
		activate(p.x,p.y);
	}
	 
	/** Activates the ZoomScroll at the specified point
	 * 
	 * @param x point location on the x axis
	 * @param y point location on the y axis
	 */
	public void activate(int x, int y){
		activate(x,y,true);
	}
	
	public void activate(int x, int y, boolean saveCache){		
		
		// All four corners start at the press point, giving an empty rectangle until the drag
		// updates x1 and y1.
		x0 = x;
		y0 = y;
		x1 = x;
		y1 = y;

		active = true;

		// When asked, an image of the whole chart is cached on the parent so it can be reused
		// while the drag rectangle is drawn.
		if (chart != null && chart.getParent()!=null && saveCache) {
			((TChart) chart.getParent()).cachedImage = chart
					.image(chart.getWidth(), chart.getHeight());
		} 
	}	

	/**
	 * To handle Zoom Snapshot information
	 */
	public class ZoomSnapshot
	{
		 /**
		  * Eight values: min/max pairs for the left, top, right and bottom axes, in that order.
		  */
		 public double[] AxesMinMax;
		 public double[][] CustomMinMax;
		 public int CustomCount;
		 public ZoomSnapshot()
		 {
				
		 }
	}	

			
}
