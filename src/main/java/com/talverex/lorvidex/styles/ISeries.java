/*
 * The part of a series that other components use. It gives access to the value lists, labels,
 * colours, axis range and mark text without depending on a concrete series type.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.Color;

/**
 * What marks, axes, functions and events need to know of a series. Implemented by Series.
 */
public interface ISeries {

	IBaseChart getChart();

	int getCount();

	boolean getActive();

	boolean getYMandatory();

	boolean associatedToAxis(Axis a);

	boolean getHasZValues();

	double getMinZValue();

	double getMaxZValue();

	StringList getLabels();

	/**
	 * The mandatory list holds the values and the other list holds the positions; a series lying
	 * along the vertical axis swaps which of X and Y each one is.
	 */
	ValueList getMandatory();

	ValueList getNotMandatory();

	ValueList getXValues();

	ValueList getYValues();

	Color getColor();

	Color getValueColor(int valueIndex);

	String getValueFormat();

	double getMarkValue(int valueIndex);

	String calcPercentSt(double value);

	String getMarkText(int valueIndex);

	SeriesMarks getMarks();
}
