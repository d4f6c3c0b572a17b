package com.talverex.lorvidex.events;

/**
 * Event triggered when charts are redrawn
 */
public class ChartDrawEvent extends ChartEvent  {

	/** These are the different types of events that can be listened for. 
	 */
	public static final int PAINT_FIRST = 54874549; // same as PAINTING
	/**
	 * These IDs follow CHART_LAST (54874548) and reuse ChartMouseEvent's MOUSE range
	 * 54874549..54874552. The ID alone therefore does not tell the event class apart.
	 */
	public static final int PAINTING = 54874549;
	public static final int PAINTED = 54874550;
	public static final int PRINTING = 54874551;
	public static final int PRINTED = 54874552;
	public static final int PAINT_LAST = 54874552; // same as PRINTED
	
	/** Parts returned by getDrawPart()
	 */
	public static final int CHART = 1;
	/**
	 * Values returned by getDrawPart().
	 */
	public static final int AXES = 2;
	public static final int SERIES = 3;
	
	
	private int drawPart;
	
	public ChartDrawEvent(Object source, int id, int drawPart) {
		super(source, id);
		this.drawPart=drawPart;
	}

	/**
	 * 
	 * @return the part (Chart, Axes, Series) that is being painted
	 */
	public int getDrawPart() {
		return drawPart;
	}
	
}
