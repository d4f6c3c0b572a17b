/*
 * Calls a chart element makes on the view that hosts it: the control's size, mapping a point to
 * the screen, and the axis label and legend resolvers. It also covers refreshing, and notices
 * before the axes are drawn, on buffering and on unzoom.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.AxisLabelResolver;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.legend.LegendResolver;

/**
 * The control (view) that hosts a chart, as the chart's elements see it through
 * IBaseChart.getParent().
 */
public interface IChart {

	void doBeforeDrawAxes();

	void doSetBuffered(boolean value);

	void doUnZoomed(Object sender);

	AxisLabelResolver getAxisLabelResolver();

	LegendResolver getLegendResolver();

	Object getControl();

	int getControlWidth();

	int getControlHeight();

	boolean isDisposing();

	Point pointToScreen(Point p);

	void refreshControl();
}
