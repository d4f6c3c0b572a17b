/*
 * Callback interface through which an axis asks the application where to place labels, once per
 * label index and once while calculating its scale.
 */
package com.talverex.lorvidex.axis;

/**
 * Lets the application choose the values at which an axis shows its labels.
 * <p>
 * While drawing, the axis calls getNextLabel with labelIndex 0, 1, 2... and labelValue.getStop()
 * set to true. Setting stop to false together with a value asks for a label at that value, and
 * the axis then asks for the next index. Stopping at index 0 leaves the automatic labels.
 * <p>
 * When the axis calculates its scale it calls getNextLabel once with labelIndex -1 and the
 * maximum as value: the value handed back is taken off the maximum (0 keeps it).
 */
public interface AxisLabelResolver {
	/**
	 * The method returns nothing, so changes made to labelValue, its value and its stop flag, are
	 * the only answer the axis gets.
	 */
	public void getNextLabel(Axis sender, int labelIndex, NextAxisLabelValue labelValue);
}
