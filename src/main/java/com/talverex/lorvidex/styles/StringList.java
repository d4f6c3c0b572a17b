/*
 * Keeps point labels by index, and reads never fail: an index outside the list or a null entry
 * reads as the empty string.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

/**
 * Text labels of the points of a series. A missing entry reads as "".
 */
public class StringList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public StringList() {
		super();
	}

	public String getString(int index) {
		if ((index >= 0) && (index < size())) {
			String s = get(index);
			if (s != null) {
				return s;
			}
		}
		return "";
	}

	/**
	 * Grows the list with empty entries so that index exists.
	 */
	public void setString(int index, String value) {
		// index must not be negative; padding uses null entries, which getString reads back as "".
		while (size() <= index) {
			add(null);
		}
		set(index, value);
	}
}
