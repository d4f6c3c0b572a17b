/*
 * Stores one dimension of a series' point data in a double array that always keeps at least one
 * spare slot past count. insert, delete and exchange are package-level operations the owner series
 * uses to keep all its lists in step. setValue and setDateTime ask the owner to invalidate through
 * changed.
 */
package com.talverex.lorvidex.styles;

import java.io.Serializable;

/**
 * Growable list of the double values of one dimension of a series (X, Y, radius, ...).
 * The values live in the public array value; count of them are in use. The statistics
 * (minimum, maximum, total) are computed from the first count values on each call.
 */
public class ValueList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The values; only the first count entries are in use.
	 */
	public double[] value;

	/**
	 * Number of values in use.
	 */
	public int count;

	/**
	 * Value handed to the next add of the owner series, for lists beyond X and Y (see
	 * Series.add(double,double,String,Color)).
	 */
	public double tempValue;

	/**
	 * Name of the source value list a function reads from, or "".
	 */
	public String valueSource = "";

	/**
	 * The owner; only a Series gets registered, told of changes and sorted.
	 */
	protected ISeries series;
	private String name;
	private String dataMember = "";
	private boolean dateTime;
	private ValueListOrder order = ValueListOrder.NONE;

	/**
	 * Creates a list and adds it to the value lists of its owner series (X and Y first, then
	 * any extra list in creation order).
	 */
	public ValueList(ISeries owner, String name) {
		this.series = owner;
		this.name = name;
		// Starts with 16 slots and a count of 0.
		value = new double[16];
		if (owner instanceof Series) {
			((Series) owner).valuesList.add(this);
		}
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Reads the array directly, so an index just past count (still inside the array) reads the
	 * spare slot instead of failing.
	 */
	public double getValue(int index) {
		return value[index];
	}

	public void setValue(int index, double newValue) {
		value[index] = newValue;
		// Asks the owner to invalidate, so the new value gets painted.
		changed();
	}

	/**
	 * The values in use, as a new array of count entries.
	 */
	public double[] getValues() {
		double[] result = new double[count];
		System.arraycopy(value, 0, result, 0, count);
		return result;
	}

	public String getDataMember() {
		return dataMember;
	}

	public void setDataMember(String value) {
		// null is stored as "", so readers never see null.
		dataMember = (value == null) ? "" : value;
	}

	public boolean getDateTime() {
		return dateTime;
	}

	public void setDateTime(boolean value) {
		// Invalidates only when the value really changes.
		if (dateTime != value) {
			dateTime = value;
			changed();
		}
	}

	public ValueListOrder getOrder() {
		return order;
	}

	public void setOrder(ValueListOrder value) {
		// Only records the order; the points are rearranged only when sort is called.
		order = value;
	}

	public double getLast() {
		// Returns 0 for an empty list.
		return (count > 0) ? value[count - 1] : 0;
	}

	public double getMinimum() {
		// Empty lists report 0 for both minimum and maximum, so getRange is 0 too.
		if (count == 0) {
			return 0;
		}
		double result = value[0];
		for (int t = 1; t < count; t++) {
			if (value[t] < result) {
				result = value[t];
			}
		}
		return result;
	}

	public double getMaximum() {
		if (count == 0) {
			return 0;
		}
		double result = value[0];
		for (int t = 1; t < count; t++) {
			if (value[t] > result) {
				result = value[t];
			}
		}
		return result;
	}

	public double getRange() {
		return getMaximum() - getMinimum();
	}

	public double getTotal() {
		double result = 0;
		for (int t = 0; t < count; t++) {
			result += value[t];
		}
		return result;
	}

	public double getTotalABS() {
		double result = 0;
		for (int t = 0; t < count; t++) {
			result += Math.abs(value[t]);
		}
		return result;
	}

	/**
	 * Sorts the points of the owner series by this list, in its order (ascending unless the
	 * order is DESCENDING). Every value list, label and colour of the series moves with its
	 * point.
	 */
	public void sort() {
		if ((order != ValueListOrder.NONE) && (series instanceof Series)) {
			((Series) series).sortBy(this, order != ValueListOrder.DESCENDING);
		}
	}

	/**
	 * Inserts newValue at index, moving later values up.
	 */
	void insert(int index, double newValue) {
		ensureCapacity(count + 1);
		// Example: with count 3 and index 1, values 1 and 2 move to 2 and 3, the new value goes to
		// 1 and count becomes 4. At index == count nothing moves.
		if (index < count) {
			System.arraycopy(value, index, value, index + 1, count - index);
		}
		value[index] = newValue;
		count++;
	}

	/**
	 * Removes the values from index to index+num-1.
	 */
	void delete(int index, int num) {
		if (num <= 0) {
			return;
		}
		// Example: with count 5, delete(1,2) moves the 2 values from index 3 down to 1 and count
		// becomes 3. When the range reaches the end, nothing has to move.
		if (index + num < count) {
			System.arraycopy(value, index + num, value, index, count - index - num);
		}
		count -= num;
		// Keeps count at 0 when num reaches beyond the values in use.
		if (count < 0) {
			count = 0;
		}
	}

	void exchange(int a, int b) {
		// Swaps without invalidating; the caller moves the other lists the same way.
		double tmp = value[a];
		value[a] = value[b];
		value[b] = tmp;
	}

	/**
	 * Keeps at least one slot beyond n, so reading the value just after the last one never
	 * fails.
	 */
	void ensureCapacity(int n) {
		if (value == null) {
			value = new double[Math.max(16, n + 1)];
		} else if (value.length <= n) {
			// Grows to at least n+1 and otherwise doubles, so length 16 with n=16 becomes 32; only
			// the values in use are copied.
			double[] tmp = new double[Math.max(n + 1, value.length * 2)];
			System.arraycopy(value, 0, tmp, 0, Math.min(count, value.length));
			value = tmp;
		}
	}

	public void clear() {
		// The array and its capacity are kept; only count resets.
		count = 0;
	}

	/**
	 * Copies the values and the settings of source.
	 */
	public void assign(ValueList source) {
		count = source.count;
		// A fresh array of at least 16 slots with one spare; name and owner are not copied, so the
		// list stays with its own series.
		value = new double[Math.max(16, count + 1)];
		System.arraycopy(source.value, 0, value, 0, count);
		dateTime = source.dateTime;
		order = source.order;
		dataMember = source.dataMember;
		valueSource = source.valueSource;
	}

	private void changed() {
		if (series instanceof Series) {
			((Series) series).invalidate();
		}
	}
}
