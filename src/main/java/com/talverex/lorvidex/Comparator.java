package com.talverex.lorvidex;

/**
 * Compares two items by their indexes, for the index sort of misc.Utils.
 */
public interface Comparator {

	/** Negative when item a goes before item b, zero when equal, positive otherwise. */
	int compare(int a, int b);
}
