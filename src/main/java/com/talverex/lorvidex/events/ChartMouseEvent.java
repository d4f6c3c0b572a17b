package com.talverex.lorvidex.events;

import com.talverex.lorvidex.ClickedParts;
import com.talverex.lorvidex.drawing.Point;

public class ChartMouseEvent extends ChartEvent {
	/** These are the different types of events that can be listened for. 
	 */
	public static final int MOUSE_FIRST = 54874549;
	/**
	 * Same value as ChartDrawEvent.PAINTING, and the range matches PAINT_FIRST..PAINT_LAST. Check
	 * the event class as well as the ID.
	 */
	public static final int MOUSE_CLICKED = 54874549; // clicked on a part of the chart
	public static final int MOUSE_LAST = 54874552;
	
	private ClickedParts clickedPart;
	private Point clickedPoint;
	private int clickedButton;
	
	/**
	 * mouseEvent must not be null. Its point and button are copied here, so later changes to
	 * mouseEvent are not seen.
	 */
	public ChartMouseEvent(Object source, int id, ClickedParts clickedPart, FrameworkMouseEvent mouseEvent) {
		super(source,id);
		
		this.clickedPart=clickedPart;
		this.clickedPoint=mouseEvent.getPoint();
		this.clickedButton=mouseEvent.getButton();
	}

	/**
	 * 
	 * @return the part of the chart clicked.
	 */
	public ClickedParts getClickedPart() {
		return clickedPart;
	}
	
	/**
	 * 
	 * @return true if clickedPart==ClickedParts.AXIS
	 */
	public boolean clickedAxes() {
		if (clickedPart==ClickedParts.AXIS)
			return true;
		
		return false;
	}
	
	/**
	 * @return true if clickedPart==ClickedParts.CHARTRECT (chartRect area)
	 */
	public boolean clickedBackground() {
		if (clickedPart==ClickedParts.CHARTRECT)
			return true;
		
		return false;
	}

	/** 
	 * @return true if clickedPart==ClickedParts.LEGEND
	 */
	public boolean clickedLegend() {
		if (clickedPart==ClickedParts.LEGEND)
			return true;
		
		return false;
	}
	
	/** 
	 * @return true if clickedPart==ClickedParts.SERIES
	 */
	public boolean clickedSeries() {
		if (clickedPart==ClickedParts.SERIES)
			return true;
		
		return false;
	}
	
	/**
	 * @return true if clickedPart is ClickedParts.HEADER, SUBHEADER, FOOT or SUBFOOT
	 */
	public boolean clickedTitles() {
		// Any of the four title parts counts as a title click.
		if (clickedPart==ClickedParts.HEADER ||
				clickedPart==ClickedParts.SUBHEADER ||
				clickedPart==ClickedParts.FOOT ||
				clickedPart==ClickedParts.SUBFOOT)
			return true;
		
		return false;
	}
	
	/**
	 * @return true if clickedPart==ClickedParts.TOOL
	 */
	public boolean clickedTool() {
		if (clickedPart==ClickedParts.TOOL)
			return true;
		
		return false;
	}

	public Point getPoint() {
		return clickedPoint;
	}
	
	public int getButton() {
		return clickedButton;
	}
}
