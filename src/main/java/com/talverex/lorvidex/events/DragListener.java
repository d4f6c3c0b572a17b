/*
 * Listener with a ChangeEvent callback for drag movement and another for the end of a drag.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Receives notice while an object (such as a colour line) is dragged and when dragging ends.
 */
public interface DragListener extends EventListener {
	public void dragMoving(ChangeEvent e);

	public void dragFinished(ChangeEvent e);
}
