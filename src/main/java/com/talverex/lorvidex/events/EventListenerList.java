/*
 * Copy-on-write list of listener registrations kept as one flat array of alternating class and
 * listener entries; add and remove build a new array rather than editing the current one, and
 * removal keeps the order of the rest.
 */
package com.talverex.lorvidex.events;

import java.util.EventListener;

/**
 * Keeps the listeners of a chart or series as pairs of (listener class, listener), in the order
 * they were added. Firing code walks getListenerList() two entries at a time.
 */
public class EventListenerList implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private static final Object[] EMPTY = new Object[0];

	// Listeners are not saved with the chart.
	private transient Object[] listenerList = EMPTY;

	/**
	 * The returned array is the list itself (not a copy): adding or removing replaces it, so a
	 * caller walking an array it already holds is not disturbed. Entry 2i is the class, 2i+1 the
	 * listener.
	 */
	public Object[] getListenerList() {
		// A transient field comes back null after deserialization, because field initializers do
		// not run then; this puts the shared empty array back.
		if (listenerList == null)
			listenerList = EMPTY;
		return listenerList;
	}

	/**
	 * A null listener is ignored.
	 */
	public void add(Class t, EventListener l) {
		if (l == null)
			return;

		Object[] old = getListenerList();
		Object[] tmp = new Object[old.length + 2];
		System.arraycopy(old, 0, tmp, 0, old.length);
		tmp[old.length] = t;
		tmp[old.length + 1] = l;
		listenerList = tmp;
	}

	/**
	 * Removes the last registration of l for class t. Unknown listeners are ignored.
	 */
	public void remove(Class t, EventListener l) {
		if (l == null)
			return;

		Object[] old = getListenerList();
		int index = -1;

		// Scans from the end in steps of two, matching the class by identity and the listener by
		// equals, so when the same listener was added twice the later registration goes.
		for (int i = old.length - 2; i >= 0; i -= 2) {
			if ((old[i] == t) && (old[i + 1].equals(l))) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			Object[] tmp = new Object[old.length - 2];
			System.arraycopy(old, 0, tmp, 0, index);
			System.arraycopy(old, index + 2, tmp, index, old.length - index - 2);
			// An emptied list goes back to the shared EMPTY array instead of keeping a new
			// zero-length one.
			listenerList = (tmp.length == 0) ? EMPTY : tmp;
		}
	}
}
