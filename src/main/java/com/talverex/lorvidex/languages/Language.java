/*
 * Holds every text the library displays in one static key/text table. A static initializer copies
 * the TEXTS rows into the TABLE hash map when the class loads, and getString looks keys up there.
 * Functions such as Performance and RSI call getString with keys like FunctionPerformance for
 * their descriptions. A missing key comes back as the key itself, so a mistyped key shows up as
 * text rather than failing. The class has no instances, and its three public static fields are
 * settings shared by every user of the class.
 */
package com.talverex.lorvidex.languages;

import java.util.HashMap;

/**
 * The texts the library shows (names of series types, functions, tools and axes, messages,
 * default formats), looked up by key. English only.
 */
public final class Language {

	/** Separator of the lines of a multi-line text. */
	public static String lineSeparator = "\n";

	/** Separator of the columns of a legend text (a char, compared with String.indexOf). */
	public static int columnSeparator = '\t';

	/** True while the chart is shown in a layout editor rather than in a running app. */
	public static boolean isDesignTime = false;

	/**
	 * Column 0 is the key and column 1 its text; every row needs both, or the initializer below
	 * throws when the class loads. The groups only help reading, since lookup goes through TABLE.
	 * Texts are returned as written, so placeholders such as {0} and {1}, number patterns such as
	 * DefValueFormat and the control characters of crlf reach the caller unchanged. Tool rows come
	 * in pairs, a name key followed by its summary key. Keys are matched exactly, so a new row
	 * must use the exact key its caller passes.
	 */
	private static final String[][] TEXTS = {
		// general
		{ "crlf", "\r\n" },
		{ "TeeFilesExtension", "tee" },
		{ "Color", "Color" },
		{ "Series", "Series" },
		{ "Marks", "Marks" },
		{ "Normal", "Normal" },
		{ "DefValueFormat", "#,##0.###" },
		{ "DefaultPercentOf", "{0} of {1}" },

		// axes
		{ "LeftAxis", "Left Axis" },
		{ "RightAxis", "Right Axis" },
		{ "TopAxis", "Top Axis" },
		{ "BottomAxis", "Bottom Axis" },
		{ "DepthAxis", "Depth Axis" },
		{ "DepthTopAxis", "Depth Top Axis" },

		// errors
		{ "AxisLogDateTime", "A date-time axis cannot be logarithmic." },
		{ "AxisLogNotPositive", "The minimum and maximum of a logarithmic axis must not be negative." },
		{ "ExpAverageWeight", "The weight of an exponential average must be between 0 and 1." },

		// names of value lists
		{ "ValuesArrowEndX", "EndX" },
		{ "ValuesArrowEndY", "EndY" },
		{ "ValuesBubbleRadius", "Radius" },
		{ "ValuesGanttEnd", "End" },
		{ "ValuesOffset", "Offset" },
		{ "ValuesOpen", "Open" },
		{ "ValuesHigh", "High" },
		{ "ValuesLow", "Low" },
		{ "ValuesStdError", "Std Error" },

		// series gallery
		{ "GallerySeries", "Series" },
		{ "GalleryFunctions", "Functions" },
		{ "GalleryArea", "Area" },
		{ "GalleryArrow", "Arrow" },
		{ "GalleryBar", "Bar" },
		{ "GalleryBar3D", "Bar 3D" },
		{ "GalleryBarJoin", "Bar Join" },
		{ "GalleryBezier", "Bezier" },
		{ "GalleryBubble", "Bubble" },
		{ "GalleryColorGrid", "Color Grid" },
		{ "GalleryErrorPoint", "Error Point" },
		{ "GalleryErrorPoint3D", "Error Point 3D" },
		{ "GalleryError", "Error" },
		{ "GalleryErrorBar", "Error Bar" },
		{ "GalleryCandle", "Candle" },
		{ "GalleryOHLC", "OHLC" },
		{ "GalleryHighLow", "High-Low" },
		{ "GalleryPointFigure", "Point & Figure" },
		{ "GalleryBox", "Box Plot" },
		{ "GalleryHorizBox", "Horizontal Box Plot" },
		{ "GalleryHistogram", "Histogram" },
		{ "GalleryHorizHistogram", "Horizontal Histogram" },
		{ "GalleryFastLine", "Fast Line" },
		{ "GalleryGantt", "Gantt" },
		{ "GalleryHorizArea", "Horizontal Area" },
		{ "GalleryHorizBar", "Horizontal Bar" },
		{ "GalleryHorizLine", "Horizontal Line" },
		{ "GalleryImageBar", "Image Bar" },
		{ "GalleryKnobGauge", "Knob Gauge" },
		{ "GalleryGauges", "Gauges" },
		{ "GalleryCircularGauge", "Circular Gauge" },
		{ "GalleryLinearGauge", "Linear Gauge" },
		{ "GalleryVerticalLinearGauge", "Vertical Linear Gauge" },
		{ "GalleryNumericGauge", "Numeric Gauge" },
		{ "GalleryPie", "Pie" },
		{ "GalleryDonut", "Donut" },
		{ "GalleryPolar", "Polar" },
		{ "GalleryRadar", "Radar" },
		{ "GalleryClock", "Clock" },
		{ "GalleryWindRose", "Wind Rose" },
		{ "GallerySmith", "Smith" },
		{ "GalleryFunnel", "Funnel" },
		{ "GalleryPyramid", "Pyramid" },
		{ "GalleryLine", "Line" },
		{ "GalleryLinePoint", "Line Point" },
		{ "GalleryPoint", "Point" },
		{ "GalleryShape", "Shape" },
		{ "GallerySurface", "Surface" },
		{ "GalleryTower", "Tower" },
		{ "GalleryVolume", "Volume" },
		{ "GalleryContour", "Contour" },
		{ "GalleryIsoSurface", "Iso Surface" },
		{ "GalleryMap", "Map" },
		{ "GalleryPoint3D", "Point 3D" },
		{ "GalleryTriSurface", "Triangle Surface" },
		{ "GalleryVector3D", "Vector 3D" },
		{ "GalleryWaterfall", "Waterfall" },
		{ "GalleryWorld", "World" },
		{ "BubbleCloud", "Bubble Cloud" },
		{ "CalendarSeries", "Calendar" },

		// sub-styles of the gallery
		{ "Circle", "Circle" },
		{ "ColorRange", "Color Range" },
		{ "Cone", "Cone" },
		{ "Cover", "Cover" },
		{ "DotFrame", "Dot Frame" },
		{ "Hollow", "Hollow" },
		{ "NoBorder", "No Border" },
		{ "NoGrid", "No Grid" },
		{ "Pyramid", "Pyramid" },
		{ "Rectangle", "Rectangle" },
		{ "Sides", "Sides" },
		{ "SingleColor", "Single Color" },
		{ "WireFrame", "Wireframe" },

		// functions
		{ "FunctionADX", "ADX" },
		{ "FunctionAdd", "Add" },
		{ "FunctionAverage", "Average" },
		{ "FunctionBollinger", "Bollinger" },
		{ "FunctionCCI", "CCI" },
		{ "FunctionCLV", "CLV" },
		{ "FunctionCompressOHLC", "Compress OHLC" },
		{ "FunctionCorrelation", "Correlation" },
		{ "FunctionCount", "Count" },
		{ "FunctionCross", "Cross Points" },
		{ "FunctionCumulative", "Cumulative" },
		{ "FunctionCurveFitting", "Curve Fitting" },
		{ "FunctionCustom", "Custom" },
		{ "FunctionDivide", "Divide" },
		{ "FunctionDownSampling", "Down Sampling" },
		{ "FunctionExpAverage", "Exp. Average" },
		{ "FunctionExpMovAve", "Exp. Moving Average" },
		{ "FunctionHigh", "High" },
		{ "FunctionHistogram", "Histogram" },
		{ "FunctionLow", "Low" },
		{ "FunctionMACD", "MACD" },
		{ "FunctionMomentum", "Momentum" },
		{ "FunctionMomentumDiv", "Momentum Division" },
		{ "FunctionMovingAverage", "Moving Average" },
		{ "FunctionMultiply", "Multiply" },
		{ "FunctionOBV", "OBV" },
		{ "FunctionPVO", "PVO" },
		{ "FunctionPerformance", "Performance" },
		{ "FunctionPerimeter", "Perimeter" },
		{ "FunctionRMS", "Root Mean Square" },
		{ "FunctionRSI", "RSI" },
		{ "FunctionSAR", "SAR" },
		{ "FunctionSmooth", "Smoothing" },
		{ "FunctionStdDeviation", "Std. Deviation" },
		{ "FunctionStochastic", "Stochastic" },
		{ "FunctionSubtract", "Subtract" },
		{ "FunctionTrend", "Trend" },
		{ "FunctionVariance", "Variance" },

		// tools
		{ "AnnotationTool", "Annotation" },
		{ "AnnotationSummary", "Shows a text box anywhere on the chart." },
		{ "AxisArrowTool", "Axis Arrows" },
		{ "AxisArrowSummary", "Draws arrows at the ends of an axis that scroll it when clicked." },
		{ "AxisBreaksTool", "Axis Breaks" },
		{ "AxisBreaksSummary", "Leaves out ranges of an axis scale." },
		{ "ChartImageTool", "Chart Image" },
		{ "ChartImageSummary", "Draws a picture in the chart area, between the axes." },
		{ "ColorBandTool", "Color Band" },
		{ "ColorBandSummary", "Fills the area between two values of an axis with a colour." },
		{ "ColorLineTool", "Color Line" },
		{ "ColorLineSummary", "Draws a line at a value of an axis, which can be dragged." },
		{ "CursorTool", "Cursor" },
		{ "CursorSummary", "Shows lines that follow the mouse over the chart." },
		{ "DragMarksTool", "Drag Marks" },
		{ "DragMarksSummary", "Lets the series marks be moved with the mouse." },
		{ "DragPoint", "Drag Point" },
		{ "DragPointSummary", "Lets the series points be moved with the mouse." },
		{ "DrawLineTool", "Draw Line" },
		{ "DrawLineSummary", "Lets lines be drawn on the chart with the mouse." },
		{ "ExtraLegendTool", "Extra Legend" },
		{ "ExtraLegendSummary", "Shows a second legend for another series." },
		{ "GanttTool", "Gantt Drag" },
		{ "GanttToolSummary", "Lets the bars of a Gantt series be moved and resized with the mouse." },
		{ "GridBandTool", "Grid Band" },
		{ "GridBandSummary", "Fills the spaces between the grid lines of an axis with alternating colours." },
		{ "GridTransposeTool", "Grid Transpose" },
		{ "GridTransposeSummary", "Swaps the rows and columns of a 3D grid series." },
		{ "MarksTipTool", "Marks Tips" },
		{ "MarksTipSummary", "Shows the mark of a point as a tip when the mouse is over it." },
		{ "NearestTool", "Nearest Point" },
		{ "NearestToolSummary", "Marks the point of a series nearest to the mouse." },
		{ "PageNumber", "Page Number" },
		{ "PageNumberSummary", "Shows the current page number of the chart." },
		{ "PieTool", "Pie Slices" },
		{ "PieToolSummary", "Moves out or outlines the pie slice under the mouse." },
		{ "RotateTool", "Rotate" },
		{ "RotateSummary", "Rotates the 3D chart when dragged with the mouse." },
		{ "ScrollPager", "Scroll Pager" },
		{ "ScrollPagerSummary", "Shows a small overview chart with a band that selects the range shown." },
		{ "SeriesAnimTool", "Series Animation" },
		{ "SeriesAnimSummary", "Animates the series points growing from the axis." },
		{ "SeriesBandTool", "Series Band" },
		{ "SeriesBandSummary", "Fills the area between two line series." },
		{ "SeriesRegionTool", "Series Region" },
		{ "SeriesRegionSummary", "Fills the area between a line series and an axis value." },
		{ "SubChartTool", "Sub Chart" },
		{ "SubChartSummary", "Shows other charts inside the chart." },
	};

	/**
	 * Filled once from TEXTS and afterwards only read, by getString; a hash lookup avoids scanning
	 * TEXTS on every call.
	 */
	private static final HashMap<String, String> TABLE = new HashMap<String, String>();

	static {
		// Static initializers run in source order, so this block has to stay after the TEXTS and
		// TABLE declarations it reads.
		for (int t = 0; t < TEXTS.length; t++) {
			// put replaces an earlier text, so a key listed twice keeps the text of its last row.
			TABLE.put(TEXTS[t][0], TEXTS[t][1]);
		}
	}

	/**
	 * Private constructor: Language is used only through its static members.
	 */
	private Language() {
	}

	/** The text of a key; a key without a text is returned unchanged. */
	public static String getString(String key) {
		// Keys are matched exactly and case-sensitively, so "functionrsi" finds nothing and comes
		// back unchanged. A null key also finds nothing, since no row has one, and null is
		// returned.
		String result = TABLE.get(key);
		// Returning the key instead of null means a non-null key always yields a non-null text;
		// for example, "FunctionFoo" gives "FunctionFoo".
		return (result == null) ? key : result;
	}
}
