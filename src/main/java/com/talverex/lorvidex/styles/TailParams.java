/*
 * Holds the shape settings for a callout tail: pointer height and width, margin, alignment, and an
 * optional custom anchor point with an on/off flag. Both constructors hand the chart to the base
 * class and then store it again in the inherited `chart` field. They then apply the same defaults:
 * height 5, width 7, margin 0 and bottom-center alignment. Every setter stores its value
 * unchanged, with no range check and no redraw request.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.Point;

public class TailParams extends TeeBase {
	
	private TailAlignment _align;
	/**
	 * Stays null until `setCustomPointPos` is called, because neither constructor assigns it.
	 */
	Point _customPointPos;
	float _margin;
	private double _poinerHeight;
	private double _pointerWidth;
	boolean _customPoint = false;
	
	public TailParams(Chart c) {
		super(c);
		chart = c;
		
		setPointerHeight(5);
		setPointerWidth(7);
		setMargin(0);
		setAlign(TailAlignment.BottomCenter);
	}
	
	public TailParams(IBaseChart chart) {
		super(chart);
		this.chart = chart;

		setPointerHeight(5);
		setPointerWidth(7);
		setMargin(0);
		setAlign(TailAlignment.BottomCenter);	
	}

	public double getPointerHeight() {
		return _poinerHeight;
	}

	public void setPointerHeight(double _pointerHeight) {
		this._poinerHeight = _pointerHeight;
	}

	public double getPointerWidth() {
		return _pointerWidth;
	}

	public void setPointerWidth(double _pointerWidth) {
		this._pointerWidth = _pointerWidth;
	}

	public TailAlignment getAlign() {
		return _align;
	}

	public void setAlign(TailAlignment _align) {
		this._align = _align;
	}

	public boolean isCustomPoint() {
		return _customPoint;
	}

	public void setCustomPoint(boolean _customPoint) {
		this._customPoint = _customPoint;
	}

	public Point getCustomPointPos() {
		return _customPointPos;
	}

	public void setCustomPointPos(Point _customPointPos) {
		this._customPointPos = _customPointPos;
	}

	public float getMargin() {
		return _margin;
	}

	public void setMargin(float _margin) {
		this._margin = _margin;
	}
}
