package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.LineCap;
import com.talverex.lorvidex.drawing.Point;

import java.util.Vector;

/**
 * Chart Zoom behaviour
 */
public class Zoom extends ZoomScroll {
	private static final long serialVersionUID = 1L;
	
	/** Saved Zoom History steps.
	 * 
	 * Zoom can go back through the History of zoom scales. 
	 * 
	 */
	protected Vector<ZoomScroll.ZoomSnapshot> zoomAxesHist;
	/** Gets a value indicating whether chart is currently zoomed.
	 * 
	 * This property indicates that chart series is currently zoomed. 
	 */
	protected boolean zoomed;
	private boolean allow=true;
	private boolean animated;
	private ChartBrush bBrush;
    private int animatedSteps=8;
    
    /** Gets whether zooming can be done use mouse and touch and what would the direction of the Zoom be.
     * 
     *  Gets the direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical). 
     *  The possible values are Horizontal, Vertical, and Both. 
     */
    private ZoomDirections direction=ZoomDirections.BOTH;
	private int mouseButton=1;
	private int keyShift=0;
    private int minPixels=16;
    protected int zoomCounter=0;
    private ZoomStyle style=ZoomStyle.CLASSIC;
    private boolean fullRepaint=false;
	/** Variable that is used in calculation of animated Zoom.
	 */
    public double animatedFactor=3;
    private boolean zoomHistory=false;
    private ZoomResetStyle _zoomResetStyle = ZoomResetStyle.DOUBLETAP;
 	

	/** Pen that is used when is drawing the rectangle for selected area during the Zoom operations.
	 * 
	 * @serial pen that is used when is drawing the rectangle for selected area during the Zoom operations.
	 */
	protected ChartPen pen;
	
	/**
	 * Zoomed Reset style:
	 * <li>DOUBLETAP: the zoomed area will be reset by double tap</li>
	 * <li>LONGPRESS: the zoomed area will be reset by long press anywhere in the chart area</li>
	 * <li>NONE: the zoomed area will not be cleared</li>
	 */
	public enum ZoomResetStyle {
		/** the zoomed area will be reset by double tap */
		DOUBLETAP,
		/** the zoomed area will be reset by long press anywhere in the chart area*/ 
		LONGPRESS,
		/** the zoomed area will not be cleared*/
		NONE
	}
	
	/** 
	 * Zoom Style:
	 * <li>INCHART</li>
	 * <li>FULLCHART</li>
	 * <li>CLASSIC</li>
	 * <li>NONE</li>
	 */
	public enum ZoomStyle
	{
		/** Chart Zoom style: zoom inside the chart rect only*/
		INCHART,
		/** Chart Zoom style: zoom over the entire chart area */
		FULLCHART,
		/** Chart Zoom style: zoom inside the chart rect for different axes */
		@Deprecated INCHART_MULTI,
		/** Chart Zoom style: classic zoom*/
		CLASSIC,
		/** Chart Zoom style: Zoom turned off */
		NONE
	} 
	
	public Zoom(IBaseChart c) {
		super(c);
	}

	/** Adds current min and max values of current chart axes scales to ZoomHist  
	 * 
	 * @return snapshot current snapshot of the axes min max values
	 */
	public Vector<ZoomSnapshot> addZoomSnapshot()
	{
		ZoomSnapshot snapshot = new ZoomSnapshot();
		
		// Eight slots hold min/max pairs in the order left, top, right, bottom; zoomBackOne reads
		// the same indexes, so both places must change together.
		snapshot.AxesMinMax = new double[8];
		snapshot.AxesMinMax[0] =  chart.getAxes().getLeft().getMinimum();
		snapshot.AxesMinMax[1] =  chart.getAxes().getLeft().getMaximum();
		snapshot.AxesMinMax[2] =  chart.getAxes().getTop().getMinimum();
		snapshot.AxesMinMax[3] =   chart.getAxes().getTop().getMaximum();
		snapshot.AxesMinMax[4] =   chart.getAxes().getRight().getMinimum();
		snapshot.AxesMinMax[5] =   chart.getAxes().getRight().getMaximum();
		snapshot.AxesMinMax[6] =   chart.getAxes().getBottom().getMinimum();
		snapshot.AxesMinMax[7] =   chart.getAxes().getBottom().getMaximum();
		
		// CustomMinMax stays null when there are no custom axes; with three custom axes it gets
		// three min/max rows.
		if (chart.getAxes().getCustom().size() > 0)
		{
			snapshot.CustomCount = chart.getAxes().getCustom().size();
			snapshot.CustomMinMax = new double[snapshot.CustomCount][];
			for (int t = 0; t < snapshot.CustomCount; t++)
				snapshot.CustomMinMax[t] = new double[] { chart.getAxes().getCustom().getAxis(t).getMinimum(), chart.getAxes().getCustom().getAxis(t).getMaximum() };
		}
		
		// The history is created on first use, so it is null until the first snapshot or
		// getHistorySteps call.
		if (zoomAxesHist == null) {
			zoomAxesHist = new Vector<ZoomSnapshot>();
		}
		zoomAxesHist.add(snapshot);
		// zoomCounter moves with the history: it goes up here, down in removeZoomSnapshot and back
		// to zero in clearZoomHistory.
		zoomCounter++;
		return zoomAxesHist;
	}

	/** Clear the Zoom history
	 * 
	 */
	public void clearZoomHistory(){
		if (zoomAxesHist != null ) {
			zoomAxesHist.clear();
		}
		zoomCounter = 0;
	}
	

	/** Remove last snapshot from Zoom History
	 * 
	 */
	public Vector<ZoomSnapshot> removeZoomSnapshot() {
		// The history must not be null here; undo checks this before calling.
		if (zoomAxesHist.size() > 0) {
			zoomAxesHist.remove(zoomAxesHist.size() - 1);
			zoomCounter--;
		}
		return zoomAxesHist;
	}

	/** Zoom back to the last snapshot
	 * 
	 */
	public void zoomBackOne(){
		// The last snapshot holds the current scale, because calcZoomPoints records it after
		// zooming. The one before it is the previous scale, so at least two entries are needed;
		// undo checks size > 1.
		ZoomSnapshot snapshot = zoomAxesHist.get(zoomAxesHist.size() - 2);
		chart.getAxes().getLeft().setMinMax(snapshot.AxesMinMax[0], snapshot.AxesMinMax[1]);
		chart.getAxes().getTop().setMinMax(snapshot.AxesMinMax[2], snapshot.AxesMinMax[3]);
		chart.getAxes().getRight().setMinMax(snapshot.AxesMinMax[4], snapshot.AxesMinMax[5]);
		chart.getAxes().getBottom().setMinMax(snapshot.AxesMinMax[6], snapshot.AxesMinMax[7]);
		for (int t = 0; t < snapshot.CustomCount; t++)
			chart.getAxes().getCustom().getAxis(t).setMinMax(snapshot.CustomMinMax[t][0], snapshot.CustomMinMax[t][1]);
	}	
	
	/** Gets and sets a value indicating whether all zoomed steps are saved to History for the undo zoom operations.
	 * 
	 *  Determines whether all zoomed steps are saved to History for the Undo zooming operation. 
	 * @return true or false
	 * 
	 */
	public boolean getHistory()
	{
		return zoomHistory;
	}	
	/** Sets whether all zoomed steps are saved to History for the undo zoom operations
	 * 
	 * @param value 
	 * 
	 */
	public void setHistory(boolean value)
	{
		zoomHistory = value;
		// Turning history off throws away the saved steps and resets zoomCounter.
		if (!zoomHistory)
			clearZoomHistory();
	}

	/** Gets a Vector of saved Zoom History steps
	 *
	 *  Contains a Vector of all the zoom Steps that have been done on the chart. 
	 * @return history of the zoomed steps
	 */
	public Vector<ZoomSnapshot> getHistorySteps()
	{
		// Created here if needed, so this getter never returns null.
		if (zoomAxesHist == null) zoomAxesHist = new Vector<ZoomSnapshot>();
			return zoomAxesHist;
	}

	/** Sets a Vector of saved Zoom History steps
	 *
	 * @param value history of the zoomed steps
	 */
	public void setHistorySteps(Vector<ZoomSnapshot> value)
	{
		zoomAxesHist = value;
	}	

	/** Gets a value indicating that zoom of the data in the chart is available
	 * 
	 * @return true or false
	 */
	public boolean getAllow()
	{
		return allow;
		
	}

	/** Sets a value indicating that zoom of the data in the chart is available
	 * 
	 * @param value true or false
	 */
	public void setAllow(boolean value)
	{
		allow=value;
	}	
	
	/** Gets a value to enable or disable changing Chart axes scale with animation during Zoom/Scroll
	 * 
	 * @return true if Chart axis scale is animated during zoom operation
	 */
	public boolean getAnimated()
	{
		return animated;
		
	}
	
	/** Sets a value to enable or disable changing Chart axes scale with animation during Zoom/Scroll
	 * 
	 * @param value true to animate axes scale changes during Zoom/Scroll operation
	 */
	public void setAnimated(boolean value)
	{
		animated=value;
	}	
    
	/** Gets the brush for zooming operation
	 * 
     *  If Brush is visible when zooming is performed, a square will be drawn to show selection. 
     *  The Brush property specifies the brush for this rectangular area.
     *  
     * @return brush that is used for drawing the zoom rectangle
	 */
	public ChartBrush getBrush(){
		// The brush is created on first access. draw tests the bBrush field directly, so a brush
		// that was never fetched counts as not visible.
		if(bBrush==null) bBrush=new ChartBrush(chart,Color.WHITE,false);
	    return bBrush;
	}

	/** Gets the direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical)
	 * 
     *  Gets the direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical). 
     *  The possible values are Horizontal, Vertical, and Both. 
	 * @return direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical)
	 */
	public ZoomDirections getDirection()
	{
		return direction;		
	}

	/** Sets the direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical)
	 *
     *  Sets the direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical). 
     *  The possible values are Horizontal, Vertical, and Both. 
     *  
     * @param value direction of zooming operation (Horizontal, Vertical, or Horizontal and Vertical)
	 */
	public void setDirection(ZoomDirections value)
	{
		direction=value;
	}	

	/** Determines the number of consecutive steps that will be taken while animating charts axes scales
	 * 
	 * @return number of steps
	 */
	public int getAnimatedSteps()
	{
		return animatedSteps;
		
	}
	
	/** Determines the number of consecutive steps that will be taken while animating a chart zooming effect.
	 * 
	 * @param value number of steps
	 */
	public void setAnimatedSteps(int value)
	{
		animatedSteps=value;
	}
		
	/**
	 * Gets the mouse key shift.
	 * @return mouse key shift. The shift key code for mouse action to start the Zoom.
	 */	
	public int getKeyMask()
	{
	  return keyShift;		
	}	
	
	/**	Sets the shift key code a for mouse action to start the Zoom.
	 * 
	 * @param value mouse key selection
	 */
	public void setKeyMask(int value)
	{
	  keyShift=value;	
	} 
	
	/** Gets minimal size of the Zooming horizontal and vertical range allowed
	 * 
	 * @return size of the minimum range allowed for Zooming operations
	 */
	public int getMinPixels() {
		return minPixels;
	}
	
	/** Sets minimal size of the Zooming horizontal and vertical range allowed
	 *  
	 * @param value size of the minimum range allowed for Zooming operations
	 */	
	public void setMinPixels(int value) {
		minPixels=value;
	}


	/** Gets the mouse/touch button that will start Zoom operation.
	 * 
	 * @return mouse button code 
	 */	
	public int getMouseButton()
	{
	  return mouseButton;		
	}	
	
	/**	Sets the mouse button for mouse action to start the zoom action.
	 * 
     * @param value mouse button code
	 */	
	public void setMouseButton(int value)
	{
	  mouseButton=value;
	} 
	
	/** 	Zoomed Reset style
	 * @return ResetStyle 
	 */
	public ZoomResetStyle getZoomReset()
	{
		return this._zoomResetStyle;
	}
	
	/** 	Set the Zoomed Reset style
	 * @param value reset style: DOUBLETAP or LONGPRESS
	 */
	public void setZoomReset(ZoomResetStyle value){
		this._zoomResetStyle=value;
	}

	
	/** Gets the pen that is drawn as an rectangle during the zoom operation
	 * 
	 * @return ChartPen to draw the zoom selection rectangle
	 */
	public ChartPen getPen(){
		// Created on first access as a black, one-pixel dashed pen. draw tests the pen field
		// directly, so a pen that was never fetched counts as not visible.
		if(pen==null) pen=new ChartPen(chart,Color.BLACK, true,1,LineCap.BEVEL, DashStyle.DASH);
	    return pen;
	}

	/** Sets a rectangle
	 * 
	 * Program can select a rectangle of points by using this property:
	 * @param r the rectangle that is to be set
	 */
	public void zoomRect(Rectangle r) {
		// The corners are copied as given; calcZoomPoints normalises them through check() before
		// zooming.
		x0 = r.getLeft();
		y0 = r.getTop();
		x1 = r.getRight();
		y1 = r.getBottom();

		calcZoomPoints(); // make the zoom if there is any
	}

	/** Returns the zoom rectangle in screen coordinates, clipped to the chart bounds
	 */
	public Rectangle ClipZoomReversibleRectangle() {
						
		// Moves the rectangle to screen coordinates. For example, with the parent at screen
		// (100,50), x0=10 becomes 110.
		Point p=chart.getParent().pointToScreen(new Point(0, 0));		
		Rectangle origR = new Rectangle(p.x+x0, p.y+y0, x1 - x0, y1 - y0);		

		chart.getGraphics3D().orientRectangle(origR);
		Rectangle rr = chart.getChartBounds();
		// The chart bounds are moved to the same screen origin so both rectangles share one
		// coordinate space before they are intersected.
		rr.x=p.x;
		rr.y=p.y;								
		origR.intersect(rr);				
		return origR;
	}
	
	/**
	 * Implements the chart zoom operation during touch action
	 */	
	protected void calcZoomPoints() {

		// Swaps the corners so doZoom always gets x0<=x1 and y0<=y1, whatever direction the drag
		// went.
		check(); 

		chart.getAxes().doZoom(x0, y0, x1, y1); // Changes axes scale 

		// The snapshot is taken after doZoom, so it records the new scale. This ordering is why
		// zoomBackOne steps back to the second-to-last entry.
		if(zoomHistory) addZoomSnapshot();   // Adds Axes scale positions to history
	}
	
	
	/** Draws the zooming rectangle
	 * 
	 */
	public void draw()
	{
		IGraphics3D g=chart.getGraphics3D();
		
		// The corners are not normalised here, so width or height is negative while dragging left
		// or up; orientRectangle is applied before drawing.
		Rectangle r=new Rectangle(x0,y0,x1-x0,y1-y0);

		r=g.orientRectangle(r);
		
		
		// Nothing is drawn while the chart has no parent.
		if (chart.getParent() != null) {

			if (bBrush != null && bBrush.getVisible()) {
				g.setBrush(getBrush());

				if (pen != null && pen.getVisible()) {
					g.setPen(getPen());
					g.rectangle(r);

				} else {
					// Fill only: the graphics pen is hidden for this one rectangle, and its
					// previous visibility is put back so later drawing is unaffected.
					boolean oldVisible = g.getPen().getVisible();
					g.getPen().setVisible(false);

					g.rectangle(r);

					g.getPen().setVisible(oldVisible);

				}

			} else {
				if (pen != null && pen.getVisible()) {

					g.setPen(getPen());

					// Outline only: the graphics brush is hidden for this rectangle and its
					// previous visibility is restored afterwards.
					boolean oldVisible = g.getBrush().getVisible();

					g.getBrush().setVisible(false);				

					g.rectangle(r);

					g.getBrush().setVisible(oldVisible);

				} else {
					// With neither pen nor brush shown, an outline is still drawn with getPen(),
					// which by default is black and dashed.
					g.setPen(getPen());

					boolean oldVisible = g.getBrush().getVisible();

					g.getBrush().setVisible(false);

					g.rectangle(r);

					g.getBrush().setVisible(oldVisible);
				}

			}

		}
		
	}
	
	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The pen and brush are created lazily, so only existing ones are moved to the new chart.
		if (pen != null)
			pen.setChart(c);
		if (bBrush != null)
			bBrush.setChart(c);
	}
    
	public boolean getFullRepaint(){
		return fullRepaint;
	}
	
	public void setFullRepaint(boolean value)
	{
		fullRepaint=value;
	}

	/** Undo zoom operation
	 * 
	 * This method undoes any zooming and scrolling done by user and sets all the chart axes to default values.
	 * If ZoomSnapShot (history) is set to true it will Undo one step at a time until the nothing is left to be undone. 
	 */
	public void undo() {
			              
		// With more than one snapshot, undo steps back once. With exactly one, it drops that
		// snapshot and restores the original scales. With none, or with history off, it restores
		// the original scales directly.
		if (zoomHistory && (zoomAxesHist != null)&&(zoomAxesHist.size() > 1))
		{
			zoomBackOne();
			removeZoomSnapshot();			
		}
		else								       			
		{			
			if (zoomHistory &&(zoomAxesHist != null)&&(zoomAxesHist.size() == 1))
			{
				removeZoomSnapshot();				
			}	
			chart.restoreAxisScales();			
		}
		
        // Every undo clears the zoomed flag, which also notifies the parent.
        setZoomed(false);					
	}	

	
	/** Determines whether zooming is taking an action.
	 * 
	 * Says if the chart is zoomed. 
	 * @return true if one or more chart axis is zoomed false otherwise
	 */
	public boolean getZoomed()
	{
		return zoomed;
	}
	
	/** Sets whether zooming is taking an action.
	 * 
	 * @param value true if one or more chart axis is zoomed false otherwise
	 */
	public void setZoomed(boolean value)
	{
		zoomed=value;		
		// The parent is notified only when the flag is cleared, never when it is set.
		if(chart.getParent()!=null && !zoomed) chart.getParent().doUnZoomed(this);
	}
	
	private static Point.Double calcAxisScale(Axis axis, double percentZoom) {

		FloatRange minmax = new FloatRange();
		axis.calcMinMax(minmax);
		// Moves both ends by the same amount. For axis 0..100 and percentZoom 0.1, the delta is
		// -10 and the result is -10..110. For -0.1 the result is 10..90.
		double tmpDelta = (minmax.min - minmax.max) * percentZoom;

		return new Point.Double(minmax.min + tmpDelta, minmax.max - tmpDelta);
	}

	/** Scales the chart axes by a percentage.
	 * 
	 *  Scales the left, right, top and bottom axes by the percentage that is passed as a parameter. 
	 *  @param percentZoom is the number of percents that will we subtracted from the current axe's max and min values. 
	 */
	public void zoomPercent(double percentZoom) {
		// Converts the percentage to a fraction around 100. For example, 110 gives 0.1, 90 gives
		// -0.1, and 100 gives 0, which leaves the axes unchanged.
		double d = (percentZoom - 100) * 0.01;

		Point.Double left = calcAxisScale(chart.getAxes().getLeft(), d);
		Point.Double right = calcAxisScale(chart.getAxes().getRight(), d);
		Point.Double top = calcAxisScale(chart.getAxes().getTop(), d);
		Point.Double bottom = calcAxisScale(chart.getAxes().getBottom(), d);

		chart.doZoom(top, bottom, left, right);
		// Requests a repaint so the new scales are shown.
		invalidate();
	}	
	
	/**
	 * @return zoom style 
	 */
	public ZoomStyle getZoomStyle(){
		return this.style;
	}
	
	public void setZoomStyle(ZoomStyle style){
		this.style=style;
	}
	
	
	
}
