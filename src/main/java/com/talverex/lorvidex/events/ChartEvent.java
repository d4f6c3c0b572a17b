package com.talverex.lorvidex.events;

/**
 * Base class of chart events.
 */
public class ChartEvent  {
	private Object source;
	private int id;
	
	/** These are the different types of events that can be listened for. 
	 */
	public static final int CHART_FIRST = 54874545;
	/**
	 * IDs 54874545..54874548 inclusive. Draw and mouse event IDs start at 54874549.
	 */
	public static final int CHART_ADDED = 54874545;
	public static final int CHART_SCROLLED = 54874546;
	public static final int CHART_UNZOOMED = 54874547;
	public static final int CHART_ZOOMED = 54874548;
	public static final int CHART_LAST = 54874548;
	

	
	/**
	 * Source and id are fixed at construction and have no setters.
	 */
	public ChartEvent(Object s, int i) {
		source=s;
		id=i;
	}



	/** 
	 * @return Get the identifier value for those events implemented in this class.
	 */
	public int getID() {
		return id;
	}
	
	/** 
	 * Gets the source of this ChartEvent.
	 */
	
	public Object getSource() {
		return source;
	}
}
