/*
 * Keeps the legend's rows in a raw list and asks the owning legend to invalidate only when the
 * custom flag actually changes.
 */
package com.talverex.lorvidex.legend;

import java.util.ArrayList;

/**
 * The rows of a legend. Not custom: the legend clears and refills them on every paint. Custom:
 * the stored texts, positions and symbols are drawn as they are.
 */
public class LegendItems extends ArrayList {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is null after deserialization; setCustom then changes the flag without
	 * invalidating anything.
	 */
	private transient Legend legend;
	private boolean custom;

	public LegendItems(Legend legend) {
		this.legend = legend;
	}

	public boolean getCustom() {
		return custom;
	}

	public void setCustom(boolean value) {
		if (custom != value) {
			custom = value;

			if (legend != null)
				legend.invalidate();
		}
	}

	/**
	 * Item at index; missing items up to index are created empty.
	 */
	public LegendItem getLegendItem(int index) {
		// Grows the list with empty items, so with size 2 and index 4 three items are added. A
		// negative index adds none, and get then throws IndexOutOfBoundsException.
		while (size() <= index)
			add(new LegendItem());

		return (LegendItem) get(index);
	}
}
