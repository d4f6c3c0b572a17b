package com.talverex.lorvidex.events;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

public class Utils {
			
	/**
	 * Dispatches the given mouse event to the matching listeners. The list holds
	 * pairs of listener class and listener instance.
	 * 
	 * @param eventList
	 * @param e
	 */
	public static void handleMouseEvents(Object[] eventList, FrameworkMouseEvent e) {
		
		// The list holds class/listener pairs and is walked from the last pair back. An empty list
		// skips the loop. Only MOUSE_MOVED reaches MouseMoveListener entries.
		for (int i=eventList.length-2; i>=0;i-=2) {
			//These statements check through all the event types and get the right listeners
			if (eventList[i] == MouseMoveListener.class && e.getID() == FrameworkMouseEvent.MOUSE_MOVED) {
				// Wraps the SWT Event this class extends.
				MouseEvent eMouse = new MouseEvent(e);
				((MouseMoveListener) eventList[i + 1]).mouseMove(eMouse);
			}
		}
	}
	

	
}
