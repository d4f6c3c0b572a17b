/*
 * A callback that exchanges two items by index. A sort can then reorder data it never holds.
 */
package com.talverex.lorvidex;

/**
 * Exchanges two items by their indexes, for the index sort of misc.Utils.
 */
public interface Swapper {

	void swap(int a, int b);
}
