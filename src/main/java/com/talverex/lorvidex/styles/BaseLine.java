/*
 * Abstract series base that adds a lazily created line pen and handling of null and NaN values on
 * top of Series. When treatNans is on, both add methods mark NaN Y values as null after the
 * inherited add. calcMinMaxValue skips null points unless nulls are set to IGNORE. IgnoreNull and
 * doNotPaintNull combine the null style with the NaN flag so subclasses can decide how to draw
 * gaps.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;

/**
 * Base class for series drawn with a line pen and with optional
 * handling of null and NaN values.
 *
 */
abstract class BaseLine extends Series {

	/**
	 * Determines if Null points are drawn or not.
	 */
	protected TreatNullsStyle treatnulls = TreatNullsStyle.DONOTPAINT;
	
	protected boolean treatNans =false;
	
	/**
	 * Line pen. 
	 */
	protected ChartPen linePen;
	
	protected BaseLine() {
		this(null);
	}
	
	protected BaseLine(IBaseChart c) {
		super(c);
	}

	/*****************************************************************************
	 * Description                                                                
	 *   Assigns the properties and values of the specified object to the current 
	 *   object.
	 * Parameters                                                                 
	 *   Source : Object
	 *      Object to copy to the current object.                                  
	 *****************************************************************************/
	public void assign(Series source)	{
		// Only pen and null style are copied here; treatNans is not, and the inherited assign runs
		// afterwards for the rest.
		if (source instanceof BaseLine)	{

	    	BaseLine tmp = (BaseLine) source;
	    	if (tmp.linePen!=null) getLinePen().assign(tmp.linePen);

	    	this.treatnulls=tmp.getTreatNulls();
		}
		super.assign(source);
	}
	
	public void setChart( IBaseChart c) {
		super.setChart(c);
		// Calling getLinePen forces the pen to be created, so the pen always gets the new chart.
		getLinePen().setChart(chart);
	}

	/**
	 * Example: values 3, null, 1 with style DONOTPAINT give 1 for isMin; if every point is skipped
	 * or the series is empty, 0 is returned.
	 */
	protected double calcMinMaxValue(boolean isMin)	{
		double result=0;
		boolean tmpfirst =true;
		double tmpvalue=0;
		
		for (int t=0; t<getCount(); t++) 
			if ((!isNull(t)) || (getTreatNulls() == TreatNullsStyle.IGNORE)) {
				tmpvalue = getMandatory().value[t];

				if (tmpfirst) {
					tmpfirst = false;
					result = tmpvalue;
				} else {
					if (isMin) {
						result=Math.min(result,tmpvalue);
					} else {
						result=Math.max(result,tmpvalue);
					}
				}
			}
		return result;
	}       
	
	public ChartPen getLinePen(){
		// Created on first use with an empty color.
		if (linePen==null) linePen = new ChartPen(chart, Color.EMPTY); 
		return linePen;
	}
	
	public TreatNullsStyle getTreatNulls() {
        return treatnulls;
    }
	
	 public void setTreatNulls( TreatNullsStyle value)	{
        if (treatnulls != value)    {
            treatnulls = value;
            repaint();
        }
    }
	 
	 public void add(double xValues[], double yValues[], boolean append) {
		super.add(xValues, yValues, append);
		
		if (treatNans){
			// Scans every Y value, not just the appended ones, so earlier NaN points are marked as
			// well.
			for (int i=0; i<getYValues().count; i++)
				if (Double.isNaN(getYValues().value[i])) setNull(i);
		}
		 
	 }
	 
	 public int add( double x, double y) {
		 int result= super.add(x,y);
		 // result is the index returned by the inherited add, so only the new point is checked.
		 if (treatNans && Double.isNaN(getYValues().value[result])) setNull(result);
		 return result;
	 }
	 
	 protected boolean IgnoreNull() {
	        
	     if ((treatnulls==TreatNullsStyle.IGNORE) && (!treatNans)) return true;
         else return false;
	        
	 }
	
	 protected boolean doNotPaintNull() {
		 
		 // Returns true when treatNans is set, whatever the null style.
		 if ((treatnulls!=TreatNullsStyle.DONOTPAINT) && (!treatNans)) return false;
		 else return true;	        
	 }

	 public boolean getTreatNaNAsNull(){
		 return treatNans;
	 }
	 
	 public void setTreatNaNAsNull(boolean value){
		 treatNans= setBooleanProperty(treatNans, value);
	 }
	 
	 }
