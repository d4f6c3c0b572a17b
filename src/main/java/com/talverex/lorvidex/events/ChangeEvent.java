/*
 * Event carrying only its source object, which EventObject keeps and returns through getSource.
 */
package com.talverex.lorvidex.events;

import java.util.EventObject;

/**
 * Tells listeners that the state of its source has changed (for example a dragged line).
 */
public class ChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChangeEvent(Object source) {
		super(source);
	}
}
