/*
 * Interface every chart element is given when it is built; Page, Panel and the titles pass it on
 * to their base. Through it an element reaches the hosting control via getParent, the drawing
 * surface, and the chart sizes and rectangles. It also reaches the other chart parts and the
 * series, text measures for the legend and axes, the axis value ranges, and zooming.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.Axes;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.axis.DepthAxis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.legend.Legend;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesCollection;
import com.talverex.lorvidex.tools.ToolsCollection;

/**
 * The chart as every element (TeeBase) sees it.
 */
public interface IBaseChart {

	IChart getParent();

	IGraphics3D getGraphics3D();

	/**
	 * The drawing surface can be replaced, so callers should fetch it with getGraphics3D each time
	 * rather than keep an old one.
	 */
	void setGraphics3D(IGraphics3D value);

	void invalidate();

	boolean getAutoRepaint();

	void setAutoRepaint(boolean value);

	void setCancelMouse(boolean value);

	Image image(int width, int height);

	int getWidth();

	int getHeight();

	int getLeft();

	int getRight();

	Rectangle getChartBounds();

	Rectangle getChartRect();

	void setChartRect(Rectangle value);

	void setCustomChartRect(boolean value);

	Aspect getAspect();

	Axes getAxes();

	Legend getLegend();

	ChartPen getLegendPen();

	void setLegendPen(ChartPen value);

	Header getHeader();

	Walls getWalls();

	Page getPage();

	Zoom getZoom();

	Scroll getPanning();

	ToolsCollection getTools();

	SeriesCollection getSeries();

	/**
	 * Overload of getSeries() that returns one series by index instead of the whole collection.
	 */
	Series getSeries(int index);

	int getSeriesCount();

	int countActiveSeries();

	Series getFirstActiveSeries();

	Series activeSeriesLegend(int itemIndex);

	Series seriesLegend(int itemIndex, boolean onlyActive);

	String getSeriesTitleLegend(int seriesIndex, boolean onlyActive);

	String formattedValueLegend(Series series, int valueIndex);

	String formattedLegend(int seriesOrValueIndex);

	MultiLine multiLineTextWidth(String text);

	int maxTextWidth();

	int maxMarkWidth();

	int maxTextHeight(Axis axis);

	boolean isAxisCustom(Axis axis);

	boolean isAxisVisible(Axis axis);

	double internalMinMax(Axis axis, boolean isMin, boolean isX);

	double getMinXValue(Axis axis);

	double getMaxXValue(Axis axis);

	double getMinYValue(Axis axis);

	double getMaxYValue(Axis axis);

	boolean drawBackWallAfter(int z);

	boolean drawLeftWallFirst();

	boolean drawRightWallAfter();

	void restoreAxisScales();

	/**
	 * The eight values are min and max pairs for the top, bottom, left and right axes, in that
	 * order. The overload below takes the same four axes as one point each.
	 */
	void doZoom(double topMin, double topMax, double bottomMin, double bottomMax,
			double leftMin, double leftMax, double rightMin, double rightMax);

	void doZoom(Point.Double top, Point.Double bottom, Point.Double left, Point.Double right);
}
