/*
 * Keeps the settings for rectangle zooming on a chart, and can keep a history of axis ranges so
 * zooms can be undone one step at a time. The drag corners x0, y0, x1, y1 come from ZoomScroll and
 * are filled by activate or zoomRect. calcZoomPoints orders the corners, passes them to the axes'
 * doZoom and, when history is on, pushes a snapshot of every axis range. undo walks that history
 * back. Without usable history, undo falls back to the chart's saved scales. zoomPercent instead
 * widens or narrows the four main axes by a percentage.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.LineCap;
import com.talverex.lorvidex.drawing.Point;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

public class Zoom extends ZoomScroll {

	private static final long serialVersionUID = 1L;
	
		public enum ZoomResetStyle {
			DOUBLETAP,
        	LONGPRESS,
        	NONE
        }
        
        public enum ZoomStyle {
			INCHART,
			FULLCHART,
			INCHART_MULTI
        };
       
	
    private boolean allow = true;
    private boolean animated;
    private int animatedSteps=8;
	private ChartBrush bBrush;

    private ZoomDirections direction=ZoomDirections.BOTH;
    private int mouseButton=MouseEvent.BUTTON1;
    private int keyShift=0;
    private int minPixels=16;
    protected ChartPen pen;
    protected boolean zoomed;
  
    
    /**
     * Stays null until the first snapshot or a call to getHistorySteps; undo checks for null
     * before using it.
     */
    protected Vector<ZoomSnapshot> zoomAxesHist;
    /**
     * Counts snapshots added minus snapshots removed; clearZoomHistory sets it back to zero.
     */
    protected int zoomCounter = 0;
      
    private ZoomStyle style = ZoomStyle.INCHART;
    public double animatedFactor = 3.0;
  
    
    public Zoom(IBaseChart c) {   
		super(c);
		
    }
        
    /**
     * Captures the current min and max of every standard and custom axis, appends them to the
     * history and returns the history vector.
     */
    public Vector<ZoomSnapshot> addZoomSnapshot()
    {
          ZoomSnapshot snapshot = new ZoomSnapshot();
          
          // Pairs are stored as left, top, right, bottom, so indices 0 and 1 are the left axis and
          // 6 and 7 the bottom axis; zoomBackOne reads the same indices.
          snapshot.AxesMinMax = new double[] {
        		  chart.getAxes().getLeft().getMinimum(), chart.getAxes().getLeft().getMaximum(), 
        		  chart.getAxes().getTop().getMinimum(), chart.getAxes().getTop().getMaximum(),
        		  chart.getAxes().getRight().getMinimum(), chart.getAxes().getRight().getMaximum(),
        		  chart.getAxes().getBottom().getMinimum(), chart.getAxes().getBottom().getMaximum()
          };
          
		  // One min/max row per custom axis.
		  if(chart.getAxes().getCustom().size() > 0) {
			// With no custom axes, CustomCount stays 0 and CustomMinMax stays null, so the restore
			// loop in zoomBackOne runs zero times.
			snapshot.CustomCount = chart.getAxes().getCustom().size();
			snapshot.CustomMinMax = new double[snapshot.CustomCount][];
			for (int t = 0; t < snapshot.CustomCount; t++)
				snapshot.CustomMinMax[t] = new double[] { chart.getAxes().getCustom().getAxis(t).getMinimum(), chart.getAxes().getCustom().getAxis(t).getMaximum() };
		  }
		  
          //no previous timeline so create
        if(zoomAxesHist == null)
         zoomAxesHist = new Vector<ZoomScroll.ZoomSnapshot>(); 
        // calcZoomPoints calls this after doZoom, so the newest entry always holds the ranges now
        // in effect.
        zoomAxesHist.add(snapshot);
        zoomCounter++;
        return zoomAxesHist;
    }
    
    public void clearZoomHistory() {
    	
    	if(zoomAxesHist!=null) zoomAxesHist.clear();
        zoomCounter=0;
    }
    
    /**
     * Drops the newest snapshot; on an empty history it only returns the vector.
     */
    public Vector<ZoomSnapshot> removeZoomSnapshot()
    {
        if(zoomAxesHist.size() > 0) {
          zoomAxesHist.remove(zoomAxesHist.size() - 1); 
          zoomCounter--;
        }
        return zoomAxesHist;
    }
    
    /**
     * Restores the second-to-last snapshot, the ranges before the latest zoom, because the last
     * entry is the current state; it needs at least two entries, which undo checks first. Custom
     * axes are matched by index.
     */
    public void zoomBackOne()
    {
    	ZoomSnapshot snapshot = zoomAxesHist.get(zoomAxesHist.size() - 2);
        
		chart.getAxes().getLeft().setMinMax(snapshot.AxesMinMax[0], snapshot.AxesMinMax[1]);
		chart.getAxes().getTop().setMinMax(snapshot.AxesMinMax[2], snapshot.AxesMinMax[3]);
		chart.getAxes().getRight().setMinMax(snapshot.AxesMinMax[4], snapshot.AxesMinMax[5]);
		chart.getAxes().getBottom().setMinMax(snapshot.AxesMinMax[6], snapshot.AxesMinMax[7]);
		for (int t = 0; t < snapshot.CustomCount; t++)
			chart.getAxes().getCustom().getAxis(t).setMinMax(snapshot.CustomMinMax[t][0], snapshot.CustomMinMax[t][1]);
    }

    
    
    /**
     * Off by default; calcZoomPoints records snapshots only while this is on.
     */
    private boolean zoomHistory = false;

	public boolean getHistory() {
		return zoomHistory;
	}

	/**
	 * Turning history off also empties it.
	 */
	public void setHistory(boolean value) {
		zoomHistory = value;
		if(!zoomHistory) clearZoomHistory();
	}
    
	
	/**
	 * Creates an empty history on demand, so this getter never returns null.
	 */
	public Vector<ZoomSnapshot> getHistorySteps() {
		if(zoomAxesHist == null) zoomAxesHist = new Vector<ZoomSnapshot>(); 
		return zoomAxesHist;
	}
	
	public void setHistorySteps(Vector<ZoomSnapshot> value) {
		 zoomAxesHist = value;
	}
	
    

	public boolean getAllow() {
		return allow;
	}

	public void setAllow(boolean value) {
		allow = value;
	}
    
    public boolean getAnimated() {
		return animated;
	}

	public void setAnimated(boolean value) {
		animated = value;
	}

	/**
	 * Created white on first access; draw reads the field directly, so a brush never fetched here
	 * is treated as absent.
	 */
	public ChartBrush getBrush() {
		if(bBrush == null)
			bBrush = new ChartBrush(chart,Color.WHITE,false);
		
		return bBrush;
	}

    public ZoomDirections getDirection() {
		return direction;
	}

	public void setDirection(ZoomDirections value) {
		direction = value;
	}
    
    public int getAnimatedSteps() {
		return animatedSteps;
	}

	public void setAnimatedSteps(int value) {
		animatedSteps = value;
	}
    
    public int getKeyMask() {
		return keyShift;
	}

	public void setKeyMask(int value) {
		keyShift = value;
	}
    
    public int getMinPixels() {
		return minPixels;
	}

	public void setMinPixels(int value) {
		minPixels = value;
	}
    
    public int getMouseButton() {
		return mouseButton;
	}

	public void setMouseButton(int value) {
		mouseButton = value;
	}
    
    private ZoomResetStyle _zoomResetStyle = ZoomResetStyle.DOUBLETAP;
    public ZoomResetStyle getZoomReset() {
		return _zoomResetStyle;
	}

	public void setZoomReset(ZoomResetStyle value) {
		_zoomResetStyle = value;
	}
    
    /**
     * Created on first access as a black 1-pixel solid pen; draw checks the field, not this
     * getter.
     */
    public ChartPen getPen() {
		if(pen==null)
			pen = new ChartPen(chart,Color.BLACK,false,1,LineCap.BEVEL,DashStyle.SOLID);
			
		return pen;
	}
    
    /**
     * Takes the corners from the rectangle's edges and applies the zoom at once.
     */
    public void zoomRect(Rectangle r) {
        
    	x0 = r.getLeft();
        y0 = r.getTop();
        x1 = r.getRight();
        y1 = r.getBottom();
                
        calcZoomPoints();
    }

     
    /**
     * Returns the drag rectangle in screen coordinates, clipped to the chart bounds. Example:
     * parent at screen (100,50), x0=10, y0=20, x1=60, y1=80 gives (110,70,50,60) before orienting
     * and clipping.
     */
    public Rectangle ClipZoomReversibleRectangle() {
   
    	Point p = chart.getParent().pointToScreen(new Point(0,0));
    Rectangle origR = new Rectangle( p.x + x0, p.y + y0, x1 - x0, y1 - y0 );
    chart.getGraphics3D().orientRectangle(origR);
    Rectangle chartR = chart.getChartBounds();
    // Moves the chart bounds to the parent's screen origin, so both rectangles share one
    // coordinate space before intersect.
    chartR.x = p.x;
    chartR.y = p.y;
    origR.intersect(chartR);
    return origR;
}

    
    /**
     * check runs first so doZoom always receives x0 <= x1 and y0 <= y1.
     */
    protected void calcZoomPoints() {
    	super.check();
    	chart.getAxes().doZoom(x0, y0, x1, y1);
    	if(zoomHistory) addZoomSnapshot();
    }

  	public void draw(){
	    	
    	IGraphics3D g = chart.getGraphics3D();
    	
    	
    	// Normalises the corners so a drag in any direction gives a positive size. For example,
    	// x0=80 and x1=20 give x=20 and width=60.
    	Rectangle r = new Rectangle(Math.min(x0, x1), Math.min(y0,y1),
                              Math.abs(x1 - x0), Math.abs(y1 - y0));
    	
    	if(chart.getParent()!=null)
    	{
    		if((bBrush!=null)&&(bBrush.getVisible()))
    		{
    			int brushXOR = 0xFFFFFFFF ^ bBrush.getColor().getRGB();
    			if((pen!=null)&&(pen.getVisible())) 
    			{
    				int i = 0xFFFFFFFF ^ pen.getColor().getRGB();
    			}
    		} 
    		else if((pen!=null)&&(pen.getVisible()))
    		{
    			chart.invalidate();
    			g.setPen(getPen());
    			g.getBrush().setVisible(false);
    			g.rectangle(r);
    			g.getBrush().setVisible(true);
    		} 
    		else
    		{
    			// With neither pen nor brush visible, a black dashed 1-pixel outline is drawn.
    			chart.invalidate();
    			g.setPen(new ChartPen(chart, Color.BLACK, true, 1, 
						LineCap.BEVEL, DashStyle.DASH) );
    			//just draw black dash 1 pix line
    			g.getBrush().setVisible(false);
    			g.rectangle(r);
    			g.getBrush().setVisible(true);
    		}
    	}
    }
  
    /**
     * With two or more snapshots, restores the previous one and pops the newest. Otherwise it
     * drops a lone snapshot and restores the chart's saved scales. Both paths end by clearing
     * zoomed, which notifies the parent.
     */
    public void undo()
    {
    	if((zoomHistory)&&(zoomAxesHist!=null)&&(zoomAxesHist.size() > 1)) {
    		zoomBackOne();
            removeZoomSnapshot();
    	} else {
    		if((zoomHistory)&&(zoomAxesHist!=null)&&(zoomAxesHist.size() == 1)) removeZoomSnapshot();
    		chart.restoreAxisScales();
    	}  	
    	setZoomed(false);
    }

    public boolean getZoomed() {
    	return zoomed;
    }

    /**
     * Only clearing the flag notifies the parent, through doUnZoomed.
     */
    public void setZoomed(boolean value) {
    	zoomed = value;
    	if((chart.getParent()!=null)&&(!zoomed)) chart.getParent().doUnZoomed(this);
    }
    
    public void zoomPercent(double percent) {
    	// Turns the percent into an offset from 100 percent, so 120 becomes 0.2 and 80 becomes
    	// -0.2.
    	percent = (percent -100)*0.01;
    	
    	Point2D.Double left = calcAxisScale(chart.getAxes().getLeft(), percent);
    	Point2D.Double right = calcAxisScale(chart.getAxes().getRight(), percent);
    	Point2D.Double top = calcAxisScale(chart.getAxes().getTop(), percent);
    	Point2D.Double bottom = calcAxisScale(chart.getAxes().getBottom(), percent);
    	
    	chart.doZoom(top, bottom, left, right);  
    	
    	invalidate();
    }

    /**
     * Returns the new range as (x = min, y = max). The delta, (min - max) times the fraction, is
     * added to min and subtracted from max. With min 0, max 100 and fraction 0.2, the delta is -20
     * and the result is (-20,120). A fraction of -0.2 gives (20,80).
     */
    private static Point2D.Double calcAxisScale(Axis axis, double percentZoom)
    {
    	FloatRange minmax = new FloatRange();
    	axis.calcMinMax(minmax);
    	double tmpDelta = (minmax.min - minmax.max)*percentZoom;
    	return new Point2D.Double(minmax.min + tmpDelta, minmax.max - tmpDelta);
    }
    
    /**
     * Moves the pen and brush to the new chart too, if they were already created.
     */
    public void setChart(IBaseChart c) {
    	super.setChart(c);
    	if(pen!=null) pen.setChart(c);
    	if(bBrush!=null) bBrush.setChart(c);
    }

	public ZoomStyle getZoomStyle() {
		return style;
	}

	public void setZoomStyle(ZoomStyle value) {
		style = value;
	}
}
