package com.talverex.lorvidex.events;

import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.styles.ISeries;

/**
 * Event fired for mouse activity over a Series.
 */
public class SeriesMouseEvent {

	/** These are the different types of events that can be listened for. 
	 */
	public static final int SERIES_FIRST = 982383862;
	/**
	 * SERIES_LAST is 982383865, one past SERIES_EXITED, and matches no named event.
	 */
	public static final int SERIES_CLICKED = 982383862;
	public static final int SERIES_ENTERED  = 982383863;
	public static final int SERIES_EXITED = 982383864;
	public static final int SERIES_LAST = 982383865;
	
	private int id;
	
	ISeries series;
	int valueIndex=-1;
	FrameworkMouseEvent mouseEvent=null;
	Point p; // mouse current position
			
	
	public SeriesMouseEvent (ISeries series,int id, int valueIndex, FrameworkMouseEvent mouseEvent) {
		// The assignment must follow the delegated call, because that constructor sets mouseEvent
		// to null.
		this(series,id,valueIndex,new Point(mouseEvent.getX(),mouseEvent.getY()));
		this.mouseEvent=mouseEvent;

	}
	
	/**
	 * Artificial events are inherently not associated to a mouse event
	 * 
	 * @param series
	 * @param id
	 * @param valueIndex
	 * @param p
	 */
	public SeriesMouseEvent (ISeries series,int id, int valueIndex, Point p) {
		// Events built this way have no mouse event, so getMouseEvent() returns null for them.
		this.series=series; this.id=id;
		this.valueIndex=valueIndex;
		this.p=p;
		
		this.mouseEvent=null;
	}
	
	public ISeries getSeries() {
		return series;
	}
	public int getValueIndex() {
		return valueIndex;
	}
	public FrameworkMouseEvent getMouseEvent() {
		return mouseEvent;
	}

	public Point getPoint() {
		return p;
	}
	public int getID() {
		return id;
	}
	
}
