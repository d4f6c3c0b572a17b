/*
 * Static helper methods and lookup tables for a charting library. Three class registries list the
 * tool, function and series types. A class's position in its array is its type index, and the
 * gallery count and page tables are indexed in step with those arrays. The count constants (24,
 * 38, 57) bound the lookup loops, so they have to stay equal to the array lengths. The rest is
 * stateless: converting ticks to day-based dates, an index-based quicksort driven by Comparator
 * and Swapper callbacks, geometry, colour, string and URL helpers, and drawing a small checkbox
 * through IGraphics3D.
 */
package com.talverex.lorvidex.misc;

import com.talverex.lorvidex.Comparator;
import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.DateTimeStep;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.Swapper;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.functions.ADX;
import com.talverex.lorvidex.functions.Add;
import com.talverex.lorvidex.functions.Average;
import com.talverex.lorvidex.functions.Bollinger;
import com.talverex.lorvidex.functions.CCI;
import com.talverex.lorvidex.functions.CLV;
import com.talverex.lorvidex.functions.CompressOHLC;
import com.talverex.lorvidex.functions.Correlation;
import com.talverex.lorvidex.functions.Count;
import com.talverex.lorvidex.functions.CrossPoints;
import com.talverex.lorvidex.functions.Cumulative;
import com.talverex.lorvidex.functions.CurveFitting;
import com.talverex.lorvidex.functions.Custom;
import com.talverex.lorvidex.functions.Divide;
import com.talverex.lorvidex.functions.DownSampling;
import com.talverex.lorvidex.functions.ExpAverage;
import com.talverex.lorvidex.functions.ExpMovAverage;
import com.talverex.lorvidex.functions.High;
import com.talverex.lorvidex.functions.HistogramFunction;
import com.talverex.lorvidex.functions.Low;
import com.talverex.lorvidex.functions.MACD;
import com.talverex.lorvidex.functions.Momentum;
import com.talverex.lorvidex.functions.MomentumDivision;
import com.talverex.lorvidex.functions.MovingAverage;
import com.talverex.lorvidex.functions.Multiply;
import com.talverex.lorvidex.functions.OBV;
import com.talverex.lorvidex.functions.PVO;
import com.talverex.lorvidex.functions.Performance;
import com.talverex.lorvidex.functions.Perimeter;
import com.talverex.lorvidex.functions.RSI;
import com.talverex.lorvidex.functions.RootMeanSquare;
import com.talverex.lorvidex.functions.SAR;
import com.talverex.lorvidex.functions.Smoothing;
import com.talverex.lorvidex.functions.StdDeviation;
import com.talverex.lorvidex.functions.Stochastic;
import com.talverex.lorvidex.functions.Subtract;
import com.talverex.lorvidex.functions.Trend;
import com.talverex.lorvidex.functions.Variance;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.styles.Arrow;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.Bar3D;
import com.talverex.lorvidex.styles.BarJoin;
import com.talverex.lorvidex.styles.Bezier;
import com.talverex.lorvidex.styles.Box;
import com.talverex.lorvidex.styles.Bubble;
import com.talverex.lorvidex.styles.BubbleCloud;
import com.talverex.lorvidex.styles.Calendar;
import com.talverex.lorvidex.styles.Candle;
import com.talverex.lorvidex.styles.CircularGauge;
import com.talverex.lorvidex.styles.Clock;
import com.talverex.lorvidex.styles.ColorGrid;
import com.talverex.lorvidex.styles.Contour;
import com.talverex.lorvidex.styles.Donut;
import com.talverex.lorvidex.styles.ErrorBar;
import com.talverex.lorvidex.styles.ErrorPoint;
import com.talverex.lorvidex.styles.ErrorPoint3D;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Funnel;
import com.talverex.lorvidex.styles.Gantt;
import com.talverex.lorvidex.styles.Gauges;
import com.talverex.lorvidex.styles.HighLow;
import com.talverex.lorvidex.styles.Histogram;
import com.talverex.lorvidex.styles.HorizArea;
import com.talverex.lorvidex.styles.HorizBar;
import com.talverex.lorvidex.styles.HorizBox;
import com.talverex.lorvidex.styles.HorizHistogram;
import com.talverex.lorvidex.styles.HorizLine;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.ImageBar;
import com.talverex.lorvidex.styles.IsoSurface;
import com.talverex.lorvidex.styles.KnobGauge;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.LinePoint;
import com.talverex.lorvidex.styles.LinearGauge;
import com.talverex.lorvidex.styles.Map;
import com.talverex.lorvidex.styles.NumericGauge;
import com.talverex.lorvidex.styles.Pie;
import com.talverex.lorvidex.styles.PointFigure;
import com.talverex.lorvidex.styles.Points;
import com.talverex.lorvidex.styles.Points3D;
import com.talverex.lorvidex.styles.Polar;
import com.talverex.lorvidex.styles.Pyramid;
import com.talverex.lorvidex.styles.Radar;
import com.talverex.lorvidex.styles.Shape;
import com.talverex.lorvidex.styles.Smith;
import com.talverex.lorvidex.styles.Surface;
import com.talverex.lorvidex.styles.Tower;
import com.talverex.lorvidex.styles.TriSurface;
import com.talverex.lorvidex.styles.Vector3D;
import com.talverex.lorvidex.styles.VerticalLinearGauge;
import com.talverex.lorvidex.styles.Volume;
import com.talverex.lorvidex.styles.Waterfall;
import com.talverex.lorvidex.styles.WindRose;
import com.talverex.lorvidex.styles.World;
import com.talverex.lorvidex.tools.Annotation;
import com.talverex.lorvidex.tools.AxisArrow;
import com.talverex.lorvidex.tools.AxisBreaksTool;
import com.talverex.lorvidex.tools.ChartImage;
import com.talverex.lorvidex.tools.ColorBand;
import com.talverex.lorvidex.tools.ColorLine;
import com.talverex.lorvidex.tools.CursorTool;
import com.talverex.lorvidex.tools.DragMarks;
import com.talverex.lorvidex.tools.DragPoint;
import com.talverex.lorvidex.tools.DrawLine;
import com.talverex.lorvidex.tools.ExtraLegend;
import com.talverex.lorvidex.tools.GanttTool;
import com.talverex.lorvidex.tools.GridBand;
import com.talverex.lorvidex.tools.GridTranspose;
import com.talverex.lorvidex.tools.MarksTip;
import com.talverex.lorvidex.tools.NearestPoint;
import com.talverex.lorvidex.tools.PageNumber;
import com.talverex.lorvidex.tools.PieTool;
import com.talverex.lorvidex.tools.Rotate;
import com.talverex.lorvidex.tools.ScrollPager;
import com.talverex.lorvidex.tools.SeriesAnimation;
import com.talverex.lorvidex.tools.SeriesBand;
import com.talverex.lorvidex.tools.SeriesRegion;
import com.talverex.lorvidex.tools.SubChartTool;
import com.talverex.lorvidex.tools.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
	
	/**
	 * Equals pi / 180, so multiplying a value in degrees by it gives radians; for example 90 *
	 * PISTEP is about 1.5708.
	 */
	public final static double PISTEP = 0.017453292519943295;
	public final static String BuildNumber = "3.2016.0406";
	public final static String VersionMode = "EVALUATION VERSION";
	/**
	 * One tick is 1/10000 of a millisecond, which is 100 ns. TicksPerDay comes to 864,000,000,000,
	 * so these constants have to be long.
	 */
	static final long TicksPerMillisecond   = 10000;
    static final long TicksPerSecond        = TicksPerMillisecond * 1000;
    static final long TicksPerMinute        = TicksPerSecond * 60;
    static final long TicksPerHour          = TicksPerMinute * 60;
    static final long TicksPerDay           = TicksPerHour * 24;

    // Number of milliseconds per time unit
    static final int MillisPerSecond = 1000;
    static final int MillisPerMinute = MillisPerSecond * 60;
    static final int MillisPerHour   = MillisPerMinute * 60;
    static final int MillisPerDay    = MillisPerHour * 24;

    // Number of days in a non-leap year
    static final int DaysPerYear = 365;
    // Number of days in 4 years
    static final int DaysPer4Years = DaysPerYear * 4 + 1;       // 1461
    // Number of days in 100 years
    static final int DaysPer100Years = DaysPer4Years * 25 - 1;  // 36524
    // Number of days in 400 years
    static final int DaysPer400Years = DaysPer100Years * 4 + 1; // 146097

    // Number of days from 1/1/0001 to 12/31/1899
    static final int DaysTo1899 = DaysPer400Years * 4 + DaysPer100Years * 3 - 367;

	/**
	 * The position of each class in this array is the index returned by toolTypeIndex. It has 24
	 * entries, so adding a tool type means changing this array and TOOLTYPESCOUNT together.
	 */
	public final static Class[] toolTypesOf = new Class[]{ Annotation.class, 
		   Rotate.class, ChartImage.class, CursorTool.class, DragMarks.class, 
		   AxisArrow.class, ColorLine.class, ColorBand.class, DrawLine.class, 
		   NearestPoint.class, MarksTip.class, ExtraLegend.class, 
		   DragPoint.class, SeriesAnimation.class, PieTool.class, 
		   GridTranspose.class, GanttTool.class, GridBand.class, 
		   PageNumber.class, SeriesBand.class, AxisBreaksTool.class, 
		   SubChartTool.class, ScrollPager.class, SeriesRegion.class};
	
	/**
	 * Used as the loop bound in toolTypeIndex, so it must equal toolTypesOf.length.
	 */
	public final static int TOOLTYPESCOUNT = 24;
	
	
	/**
	 * Indexed in step with functionTypesOf; for example, index 8 is Momentum, which gets 2.
	 * Indices 0 to 7 are never set and keep the default 0. It is sized with FUNCTIONTYPESCOUNT,
	 * which is declared further down; that is legal because the field is a compile-time constant.
	 */
	public final static int[] functionGalleryPage = new int[Utils.FUNCTIONTYPESCOUNT];
	static{
		 functionGalleryPage[8] = 2;
		 functionGalleryPage[9] = 2;
		 functionGalleryPage[10] = 1;
		 functionGalleryPage[11] = 1;
		 functionGalleryPage[12] = 3;
		 functionGalleryPage[13] = 3;
		 functionGalleryPage[14] = 1;
		 functionGalleryPage[15] = 1;
		 functionGalleryPage[16] = 2;
		 functionGalleryPage[17] = 2;
		 functionGalleryPage[18] = 2;
		 functionGalleryPage[19] = 3;
		 functionGalleryPage[20] = 2;
		 functionGalleryPage[21] = 2;
		 functionGalleryPage[22] = 2;
		 functionGalleryPage[23] = 2;
		 functionGalleryPage[24] = 1;
		 functionGalleryPage[25] = 2;
		 functionGalleryPage[26] = 3;
		 functionGalleryPage[27] = 3;
		 functionGalleryPage[28] = 1;
		 functionGalleryPage[29] = 1;
		 functionGalleryPage[30] = 3;
		 functionGalleryPage[31] = 3;
		 functionGalleryPage[32] = 2;
		 functionGalleryPage[33] = 2;
		 functionGalleryPage[34] = 2;
		 functionGalleryPage[35] = 2;
		 functionGalleryPage[36] = 2;
		 functionGalleryPage[37] = 1;
	}
	
	/**
	 * The order of this array defines the function type indices that functionGalleryPage uses.
	 */
	public final static Class[] functionTypesOf = new Class[]{Add.class, Subtract.class, Multiply.class, 
		Divide.class, High.class, Low.class, Average.class, Count.class, Momentum.class, 
		MomentumDivision.class, Cumulative.class, ExpAverage.class, Smoothing.class, 
		Custom.class, RootMeanSquare.class, StdDeviation.class, Stochastic.class, 	
		ExpMovAverage.class, Performance.class, CrossPoints.class, CompressOHLC.class, 
		CLV.class, OBV.class, CCI.class, MovingAverage.class, PVO.class, 
		DownSampling.class, Trend.class, Correlation.class, Variance.class, 
		Perimeter.class, CurveFitting.class, ADX.class, Bollinger.class, MACD.class, SAR.class, 
		RSI.class, HistogramFunction.class};
	
	/**
	 * Must equal functionTypesOf.length, which is 38 entries.
	 */
	public final static int FUNCTIONTYPESCOUNT   = 38;
	
	/**
	 * Has one value for each seriesTypesOf position, 57 in all. For example, index 8 (Shape) holds
	 * 3, and most entries hold 1.
	 */
	public final static int[] seriesGalleryCount = new int[]{2, 2, 2, 2, 2, 2, 2, 1, 3, 1, 
		1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 2, 2, 1, 1, 1, 1, 1, 1, 2, 
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 
		1, 1, 1, 1, 1, 1, 1};	
	
	
	
	/**
	 * The order of this array defines each series type index. The styles Error class is written
	 * with its full package name because the plain name Error would resolve to java.lang.Error,
	 * which every file imports implicitly.
	 */
	public final static Class[] seriesTypesOf = new Class[]{Line.class, Points.class, Area.class, 
	        FastLine.class, HorizLine.class, Bar.class, HorizBar.class, Pie.class, 
		    Shape.class, Arrow.class, Bubble.class, Gantt.class, Candle.class, 
		    Donut.class, Volume.class, Bar3D.class, Points3D.class, Polar.class, 
		    Radar.class, Clock.class, WindRose.class, Pyramid.class, Surface.class, 
		    LinePoint.class, BarJoin.class, ColorGrid.class, Waterfall.class, 
		    Histogram.class, com.talverex.lorvidex.styles.Error.class, ErrorBar.class, Contour.class, 
		    Smith.class, Calendar.class, HighLow.class, TriSurface.class, 
		    Funnel.class, Box.class, HorizBox.class, HorizArea.class, 
		    Tower.class, PointFigure.class, Gauges.class, Vector3D.class,
		    Map.class, Bezier.class, ImageBar.class, IsoSurface.class, CircularGauge.class,
		    LinearGauge.class, VerticalLinearGauge.class, NumericGauge.class,
		    KnobGauge.class,HorizHistogram.class, World.class, ErrorPoint.class,
		    ErrorPoint3D.class, BubbleCloud.class};
	
	/**
	 * Used as the loop bound in seriesTypesIndex and seriesClass, so it must equal
	 * seriesTypesOf.length.
	 */
	public final static int SERIESTYPESCOUNT     = 57;	
	/**
	 * Indexed in step with seriesTypesOf; for example, index 19 (Clock) gets 7. The indices the
	 * static block never sets (0 to 8, 10, 11 and 38) stay 0.
	 */
	public final static int[] seriesGalleryPage = new int[SERIESTYPESCOUNT];
	static {
		seriesGalleryPage[9] = 3;
		seriesGalleryPage[12] = 2;
		seriesGalleryPage[13] = 3;
		seriesGalleryPage[14] = 2;
		seriesGalleryPage[15] = 4;
		seriesGalleryPage[16] = 4;
		seriesGalleryPage[17] = 3;
		seriesGalleryPage[18] = 3;
		seriesGalleryPage[19] = 7;
		seriesGalleryPage[20] = 7;
		seriesGalleryPage[21] = 3;
		seriesGalleryPage[22] = 4;
		seriesGalleryPage[23] = 7;
		seriesGalleryPage[24] = 7;
		seriesGalleryPage[25] = 4;
		seriesGalleryPage[26] = 4;
		seriesGalleryPage[27] = 1;
		seriesGalleryPage[28] = 1;
		seriesGalleryPage[29] = 1;
		seriesGalleryPage[30] = 4;
		seriesGalleryPage[31] = 3;
		seriesGalleryPage[32] = 7;
		seriesGalleryPage[33] = 1;
		seriesGalleryPage[34] = 4;
		seriesGalleryPage[35] = 1;
		seriesGalleryPage[36] = 1;
		seriesGalleryPage[37] = 1;
		seriesGalleryPage[39] = 4;
		seriesGalleryPage[40] = 2;
		seriesGalleryPage[41] = 5;
		seriesGalleryPage[42] = 4;
		seriesGalleryPage[43] = 3;
		seriesGalleryPage[44] = 3;
		seriesGalleryPage[45] = 7;
		seriesGalleryPage[46] = 4;
		seriesGalleryPage[47] = 5;
		seriesGalleryPage[48] = 5;
		seriesGalleryPage[49] = 5;
		seriesGalleryPage[50] = 5;
		seriesGalleryPage[51] = 5;
		seriesGalleryPage[52] = 1;
		seriesGalleryPage[53] = 6;
		seriesGalleryPage[54] = 1;
		seriesGalleryPage[55] = 1;
		seriesGalleryPage[56] = 7;
	}
	
	/**
	 * Uses Java's standard double formatting, so 1.0 gives "1.0" and 1e7 gives "1.0E7".
	 */
	public static String formatFloat (double value) {
		return Double.toString(value);
	}	
	
	/**
	 * Looks up DateTimeStep.STEP at position value, so value must be a valid index into that
	 * array. The int cast drops any fractional part toward zero before the result is widened back
	 * to double.
	 */
	public static double getDateTimeStep(int value) {
		return (int) DateTimeStep.STEP[value];
	}
	
	 /**
	  * Converts a tick count measured from 1/1/0001 into a day number counted from the
	  * DoubleDateOffset epoch, with the fraction holding the time of day. For example,
	  * DoubleDateOffset + 1.5 * TicksPerDay gives 1.5.
	  */
	 private static double ticksToOADate(long value) throws Exception	 {
	
	        // Zero is returned as 0.0 straight away, before the time-only test below could shift
	        // it by the offset.
	        if (value == 0)
	            return 0.0;	
	
	        // A count smaller than one day is treated as a time of day alone. For example, 6 hours
	        // (216,000,000,000 ticks) plus the offset ends up as 0.25.
	        if (value < TicksPerDay)  // This is a tick count
	            value += DoubleDateOffset;   // Add offset so that it will turn into a DateTime	
	
	        // OADateMinAsTicks is 36,159 days of ticks. Anything earlier causes a plain Exception.
	        if (value < OADateMinAsTicks)
	            throw new Exception("Arg_OleAutDateInvalid");	
	
	        // Integer division to milliseconds drops the sub-millisecond ticks before the day
	        // fraction is computed.
	        long millis = (value - DoubleDateOffset) / TicksPerMillisecond;	
	
	        // For times before the epoch, the whole-day part is kept negative while the time
	        // fraction stays positive. For example, millis = -129,600,000 (-1.5 days) gives frac =
	        // -43,200,000, subtracts 86,400,000 and ends at -2.5 days.
	        if (millis < 0)
	        {
	            long frac = millis % MillisPerDay;
	            if (frac != 0) millis -= (MillisPerDay + frac) * 2;
	        }	
	
	        // Dividing by 86,400,000 turns milliseconds into days with the time of day as the
	        // fraction.
	        return (double)millis / (double)MillisPerDay;
	  }

	  
	 /**
	  * Returns the fallback value for an empty or unparsable string; for example, "abc" with a
	  * fallback of 0 returns 0. The text must not be null, because length() is called on it first.
	  * Double.parseDouble trims surrounding whitespace and also accepts "NaN" and "Infinity".
	  */
	 public static double stringToDouble(String text, double value){
		 if (text.length() == 0)
			 return value;
		 else{
			 try{
				   return Double.parseDouble(text);
				}
				catch (NumberFormatException e) {
					return value;
				}			 
		 }		 
	 }
	
	 /**
	  * DaysTo1899 works out to 693,593 days. Because TicksPerDay is a long, the int operand is
	  * widened before multiplying, so the product does not overflow.
	  */
	 static final long DoubleDateOffset = DaysTo1899 * TicksPerDay;
	     // The minimum OA date is 0100/01/01 (Note it's year 100).
	 static final long OADateMinAsTicks = (DaysPer100Years - DaysPerYear) * TicksPerDay;	 
	
	 /**
	  * A recursive quicksort over the inclusive index range l to r that never touches data itself.
	  * It compares positions through c and reorders them through s, so c must read the same
	  * storage that s rearranges.
	  */
	 private static void privateSort(int l, int r, Comparator c, Swapper s) {
		    int i, j, x;
		    i = l;
		    j = r;
		    // The pivot is held as an index, not a value, so it must be followed whenever a swap
		    // moves the element it points at.
		    x = (i + j) / 2;
		    while (i < j) {
		      while (c.compare(i, x) < 0) i++;
		      while (c.compare(x, j) < 0) j--;
		      if (i < j) {
		        s.swap(i, j);
		        // If the swap moved the pivot element from i to j, or from j to i, x is updated so
		        // that later comparisons still use the same pivot element.
		        if (i == x) x = j;  else if (j == x) x = i;
		      }
		      // Steps both cursors past the pair just handled. When they cross, i is greater than
		      // j, which splits the range into the two parts sorted below.
		      if (i <= j) {
		        i++;
		        j--;
		      }
		    }
		    // Each side is recursed only if it still has more than one position. A range where l
		    // >= r therefore returns without calling c or s.
		    if (l < j) privateSort(l, j, c, s);
		    if (i < r) privateSort(i, r, c, s);
		  }	 	 
	 
	
	 /**
	  * startIndex and endIndex are both inclusive; sorting a whole array of length n uses 0 and n
	  * - 1.
	  */
	 public static void sort(int startIndex, int endIndex, Comparator c, Swapper s) {
		 privateSort(startIndex, endIndex, c, s);  
	 }
	 
	 /**
	  * Sorts the int array in place by swapping its elements. c receives indices into x, so it has
	  * to look values up in x itself to see the current order.
	  */
	 public static void sort(final int[] x, int startIndex, int endIndex, Comparator c){
			sort(startIndex, endIndex, c , new Swapper() {								
				public void swap(int a, int b) {
					int t = x[a];
					x[a] = x[b];
					x[b] = t;		
				}
		  });		 
	 }	

	/**
	 * Compares classes exactly, so a subclass of a listed tool returns -1 rather than its parent's
	 * index. Returns -1 when nothing matches.
	 */
	public static int toolTypeIndex(Tool tool){
		for (int t = 0; t < TOOLTYPESCOUNT; t++) {
			if (toolTypesOf[t] == tool.getClass())
				return t;
		}
		return -1;
	}
	
	public static int seriesTypesIndex(ISeries s) {
		return seriesTypesIndex(s.getClass());
	}

	/**
	 * Also matches only the exact class; for example, Line.class returns 0 and any class not in
	 * seriesTypesOf returns -1.
	 */
	public static int seriesTypesIndex(Class seriesType) {
		for (int t = 0; t< Utils.SERIESTYPESCOUNT; t++) {
			if (seriesTypesOf[t] == seriesType)
				return t;
		}		
		return -1;
	}	
	
	
	/**
	 * The caller receives the open stream from URL.openStream and is responsible for closing it.
	 * An invalid URL string raises MalformedURLException before any connection is made.
	 */
	public static InputStream downloadURLStream(String url) throws MalformedURLException, IOException{
		URL u = new URL(url);		
		return u.openStream();
	}
	
	
	/**
	 * Decodes the whole response as UTF-8, reading one char at a time until read() returns -1.
	 */
	public static  String downloadURLString(String url) throws IOException {
		Reader reader = new InputStreamReader(downloadURLStream(url), "UTF-8");
		int c = 0;
		StringBuffer sb  = new StringBuffer();
		while ((c = reader.read())  != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}	
	
	/**
	 * Computes number * multiplier / divisor rounded half up for positive operands; for example,
	 * 10, 3, 4 gives 30 / 4 = 7 with remainder 2, and since 2 >= 2 the result is 8. The product
	 * has to fit in an int, and a divisor of 0 throws ArithmeticException.
	 */
	public static int MulDiv(int number, int multiplier, int divisor) {
		 int nMul = number * multiplier;
		 int nMod = nMul % divisor;
		 int nRes = nMul / divisor;
		 if (nMod >= divisor/2) nRes++;
		 return nRes;
	}
	
	public static String dateTimeToStr(double datetime) {
		DateTime dt = new DateTime(datetime);
		return dt.toShortDateString();		
	}
	
	public static String dateTimeToStr(DateTime datetime) {
		return datetime.toShortDateString();
	}	
	
	/**
	 * Joins the short date and the short time with a single space.
	 */
	public static String dateTimeToDateTimeStr(DateTime datetime) {
		return datetime.toShortDateString() + " " + datetime.toShortTimeString();
	}
	
	public static String timeToStr(double datetime) {
		DateTime dt = new DateTime(datetime);
		return dt.toShortTimeString();		
	}
	
	public static String timeToStr(DateTime datetime) {
		return datetime.toShortTimeString();
	}	
	
	public static String arrayToString(String[] a) {
		return arrayToString(a, '\n');		
	}
	
	/**
	 * Joins the elements with separator between them, so {"a", "b", "c"} with ',' gives "a,b,c".
	 * An empty array gives "", and a null element is written as "null".
	 */
	public static String arrayToString(String[] a, char separator) {
	    StringBuffer result = new StringBuffer();
	    if (a.length > 0) {
	        result.append(a[0]);
	        for (int i=1; i<a.length; i++) {
	            result.append(separator);
	            result.append(a[i]);
	        }
	    }
	    return result.toString();
	}

	
	/**
	 * Draws an 11-pixel checkbox at (x, y): first the background fill, then a grey top and left
	 * edge, a light grey bottom and right edge 12 pixels out, and a black inner top-left edge.
	 * Finally it draws a tick if drawChecked is set. It leaves the pen visible, solid, one pixel
	 * wide and black for the caller.
	 */
	public static void drawCheckBox(int x, int y, IGraphics3D g,
			   boolean drawChecked, boolean checkBox, Color backColor){
		int TeeCheckBoxSize = 11;
		
		Rectangle r = new Rectangle(x + 1, y + 1 , TeeCheckBoxSize, TeeCheckBoxSize);
		
		// Turning the pen off during the fill stops rectangle() from drawing an outline over the
		// border lines drawn next.
		g.getPen().setVisible(false);
		g.getBrush().setVisible(true);
		g.getBrush().setSolid(true);
		g.getBrush().setColor(backColor);
		g.getBrush().getGradient().setVisible(false);
		g.rectangle(r);
		
		g.getPen().setVisible(true);
		g.getPen().setStyle(DashStyle.SOLID);
		g.getPen().setWidth(1);
		g.getPen().setColor(Color.GRAY);
		// CheckBox Border
		g.line(x + TeeCheckBoxSize, y, x, y);
		g.line(x, y, x , y + TeeCheckBoxSize + 1);
		g.getPen().setColor(Color.lightGray);
		g.line(x, y + TeeCheckBoxSize + 1, x + TeeCheckBoxSize + 1, y + TeeCheckBoxSize + 1);
		g.line(x + TeeCheckBoxSize + 1, y + TeeCheckBoxSize + 1, x + TeeCheckBoxSize + 1, y);
		
		// CheckBox
		g.getPen().setColor(Color.BLACK);
		g.line(x + 1, y + 1, x + TeeCheckBoxSize, y + 1);
		g.line(x + 1, y + 1, x + 1, y + TeeCheckBoxSize);		
		
		if (drawChecked) {
			g.getPen().setStyle(DashStyle.SOLID);
			g.getPen().setColor(Color.BLACK);
			// Three 3-pixel vertical strokes in columns x+3 to x+5 each start one pixel lower,
			// forming the descending left arm of the tick.
			for (int t = 1; t < 4; t++) {
			    g.line(x + 2 + t , y + 4 + t, x + 2 + t, y + 7 + t); 
			}
			// Four strokes in columns x+6 to x+9 each start one pixel higher, forming the rising
			// right arm of the tick.
			for (int t = 1; t < 5; t++) {
				g.line(x + 5 + t , y + 7 - t, x + 5 + t, y + 10 - t); 
			}
		}		
	}
	
	public static Color getEmptyColor(){
		return Color.EMPTY;
	}
	
	/**
	 * This is an identity test: only the shared Color.EMPTY object counts as empty, not another
	 * Color instance with the same components.
	 */
	public static boolean colorIsEmpty(Color color) {	
		if (color == getEmptyColor())
			return true;
		else
			return false;
	}
	
	/**
	 * Each channel becomes two uppercase hex digits. For example, alpha 255, red 255, green 128
	 * and blue 0 give "FFFF8000" with ARGB, or "FF8000" without it.
	 */
	public static String colorToHex(Color color, boolean ARGB) {
		String A = intToHexString(color.getAlpha());
		String R = intToHexString(color.getRed());		
		String G = intToHexString(color.getGreen());
		String B = intToHexString(color.getBlue());

		String s;
		if (ARGB)
			s = A + R + G + B;	
		else
			s = R + G + B;
		return s;		
	}
	
	/**
	 * Pads single-digit results with a leading zero, so 10 becomes "0A".
	 */
	private static String intToHexString(int n){
		String result = Integer.toHexString(n).toUpperCase();
		if (result.length() < 2)
			result = "0" + result;
		return result;		
	}
	
	/**
	 * Scales the channel by APercentage / 100 and truncates; for example, 201 at 50 gives 100.5,
	 * which becomes 100. A percentage above 100 increases the channel instead.
	 */
	private static int reduceByte(int Value, int APercentage) {
		double tmp;
		tmp = Value;
		if (Value != 0)
			tmp = (Value * (APercentage/100.0));
		return (int) tmp;		
	}
		
	/**
	 * Scales red, green and blue by Percentage and keeps alpha as it is.
	 */
	public static Color darkenColor(Color AColor, int Percentage)
	{
		int tmpR, tmpG, tmpB;
		tmpR = reduceByte(AColor.getRed(), Percentage);
		tmpG = reduceByte(AColor.getGreen(), Percentage);
		tmpB = reduceByte(AColor.getBlue(), Percentage);	
		return Color.fromArgb(AColor.getAlpha(), tmpR, tmpG, tmpB);
	}	
	
	/**
	 * Rounds half up by taking floor(value + 0.5), so 2.5 gives 3 and -2.5 gives -2.
	 */
	public static int round(double value){
		return (int) (Math.floor(value + 0.5));
	}
	
	/**
	 * Returns the distance from p to the segment from (x0, y0) to (x1, y1), not to the infinite
	 * line through those points.
	 */
	public static double calcDistance(Point p, int x0, int y0, int x1, int y1)
	{
		       double dx, dy;
		       double tmpResult;

		       // A zero-length segment would make the projection below divide by zero, so it is
		       // measured as a plain point distance instead.
		       if ((x1 == x0)&&(y1 == y0))
		       {
		                dx = p.x - x0;
		                dy = p.y - y0;
		                return Math.sqrt(dx*dx+dy*dy);
		       }
		       dx = x1 - x0;
		       dy = y1 - y0;
		       // This is the projection of p onto the segment, as a fraction of its length. For
		       // the segment (0,0) to (10,0) and p = (5,3), it is 50 / 100 = 0.5.
		       tmpResult = ((p.x - x0)*dx + (p.y - y0)*dy)/(dx*dx + dy*dy);
		       // A fraction below 0 or above 1 falls outside the segment, so the nearest endpoint
		       // is used. For p = (-4,3) that is (0,0), giving a distance of 5.
		       if (tmpResult < 0)
		       {
		                dx = p.x - x0;
		                dy = p.y - y0;
		       }else
		       if (tmpResult > 1)
		       {
		                dx = p.x - x1;
		                dy = p.y - y1;
		       }else{
		           // A fraction between 0 and 1 measures to the projected point; in the example
		           // that is (5,0), giving 3.
		           dx = p.x - (x0 + tmpResult*dx);
		           dy = p.y - (y0 + tmpResult*dy);
		       }
		       return Math.sqrt(dx*dx+dy*dy);		
	}
	
	public static final double sqr(double x) {
		return x * x;
	}
	
    public static double log(double value) {
    	return Math.log(value);
    }	
    
    /**
     * Uses the change-of-base rule, so log(8, 2) is about 3. A base of 1 makes the divisor 0,
     * which gives an infinite or NaN result.
     */
    public static double log(double x, double numBase){
    	return (Math.log(x)/Math.log(numBase));
    }
    
    // Point on the line from aFrom to aTo, moved back from aTo by aDist
    public static Point pointAtDistance(Point aFrom, Point aTo, int aDist) {
    	Point res = new Point(aTo.x, aTo.y);
    	// The angle from aFrom to aTo is only used when the x values differ. For (0,0) to (3,4)
    	// with aDist 5, cos is 0.6 and sin is 0.8, and the result is (0,0).
    	if (aFrom.x != aTo.x) {
    		double tmp = atan2(aTo.y - aFrom.y, aTo.x - aFrom.x);
    		double tmpSin = Math.sin(tmp);
    		double tmpCos = Math.cos(tmp);
    		res.x -= round(aDist * tmpCos);
    		res.y -= round(aDist * tmpSin);
    	} else if (aTo.y < aFrom.y) {
    		res.y += aDist;
    	} else {
    		res.y -= aDist;
    	}
    	return res;
    }
    
	public static double atan2(double y, double x){
		return Math.atan2(y, x);
	}  
	
	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}
	
	public static PointDouble offsetPoint(PointDouble value, double x, double y){
		return new PointDouble(value.x + x, value.y + y);
	}
	
	public static double rad2Deg(double radian){
		return radian * (180.0 / Math.PI);
	}
	
	public static double exp(double a){
		return Math.exp(a);
	}
	
    /**
     * The cast drops the fraction toward zero, so -2.7 gives -2.0. NaN gives 0, and values outside
     * the long range are clamped to Long.MIN_VALUE or Long.MAX_VALUE.
     */
    public static double trunc(double d){
    	return (long) d;
    }
    
    /**
     * Returns a closed outline of five points: top-left, top-right, bottom-right, bottom-left and
     * top-left again.
     */
    public static Point[] rectToPolygon(Rectangle r)
    {
    	Point[] result = new Point[5];
    	Point topLeft, topRight, bottomLeft, bottomRight;
    	
    	topLeft = new Point(r.getLeft(), r.getTop());
    	topRight = new Point(r.getRight(), r.getTop());
    	bottomRight = new Point(r.getRight(), r.getBottom());
    	bottomLeft = new Point(r.getLeft(), r.getBottom());
    	
    	result[0] = topLeft;
    	result[1] = topRight;
    	result[2] = bottomRight;
    	result[3] = bottomLeft;
        // Index 4 is the same Point object as index 0, so changing one of them also changes the
        // other.
        result[4] = topLeft;
    	
        return result;
    }
    
    public static PointDouble[] rectToPolygonDouble(Rectangle r)
    {
    	PointDouble[] result = new PointDouble[5];
    	PointDouble topLeft, topRight, bottomLeft, bottomRight;
    	
    	topLeft = new PointDouble(r.getLeft(), r.getTop());
    	topRight = new PointDouble(r.getRight(), r.getTop());
    	bottomRight = new PointDouble(r.getRight(), r.getBottom());
    	bottomLeft = new PointDouble(r.getLeft(), r.getBottom());
    	
    	result[0] = topLeft;
    	result[1] = topRight;
    	result[2] = bottomRight;
    	result[3] = bottomLeft;
        result[4] = topLeft;
    	
        return result;
    }    
    
    /**
     * Either endpoint matched exactly counts as a hit straight away, without computing the
     * distance.
     */
    public static boolean pointInLineTolerance(Point p, int x0, int y0, int x1, int y1, int tolerance)
    {
        if ( (p.x == x0 && p.y == y0) || (p.x == x1 && p.y == y1)) return true;
                double distance = Math.abs(calcDistance(p, x0, y0, x1, y1));
                // The comparison includes the boundary, so a tolerance of 3 accepts a distance of
                // exactly 3.0.
                if (distance <= tolerance++) return true;
        return false;
    }
    
    /**
     * Compares the simple class names of seriesTypesOf without regard to case, so "line" returns
     * Line.class and "horizbar" returns HorizBar.class. The first match wins, and unknown or null
     * input returns null.
     */
    public static Class seriesClass(String style) {
    	if (style == null)
    		return null;
    	
    	for (int t = 0; t < Utils.SERIESTYPESCOUNT; t++) {
    		if (Utils.seriesTypesOf[t].getSimpleName().equalsIgnoreCase(style))
    			return seriesTypesOf[t];
    	}
    	return null;
    }
    
    /**
     * Scales the three values so that they add up to 100; for example, 1, 1, 2 has a total of 4, a
     * factor of 25, and gives 25, 25, 50.
     */
    public static double[] rationaliseValues(double x, double y, double z){
        double tmpTotal;
        tmpTotal = x + y + z;
        // A total of exactly 100 is left unscaled. A total of 0 makes the factor infinite, so
        // three zeros come back as NaN.
        if (tmpTotal != 100)
        {
                double percentCoef = 100.0 / tmpTotal;
                x *= percentCoef;
                y *= percentCoef;
                z *= percentCoef;
        }   
        
	    double[] values = new double[3];
	    values[0] = x;
	    values[1] = y;
	    values[2] = z;	    
	    return values;
	}
     
    /**
     * Gives the length of the hypotenuse, so 3 and 4 give 5.
     */
    public static double hypot(double a, double b) {
    	return Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));   
    }
    
    public static Rectangle emptyRectangle() {
    	return new Rectangle(Rectangle.EMPTY); 
    }
    
    /**
     * This is an identity test: it is true only for the shared Rectangle.EMPTY object, not for
     * other instances, even ones constructed from it.
     */
    public static boolean isEmptyRectangle(Rectangle rect) {
    	if (rect == Rectangle.EMPTY)
    	    return true;
    	else
    		return false;
    }    
    
    public static boolean isNullOrEmpty(String str) {
    	if (str == null || str.length() == 0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * r3 is passed to Rectangle.intersect as the output rectangle. The result is true when r3 is
     * not empty afterwards.
     */
    public static boolean intersectWithRect(Rectangle r1, Rectangle r2) {
    	Rectangle r3 = new Rectangle(Rectangle.EMPTY);
        Rectangle.intersect(r1, r2, r3);
        return !r3.isEmpty();
    }
    
    /**
     * Orders doubles with the rules of Double.compare: -0.0 sorts below 0.0, and NaN is equal to
     * itself and above every other value.
     */
    public static int compareDoubles(double d1, double d2) {
        if (d1 < d2) {
            return -1;
        }
        if (d1 > d2) {
            return 1;
        }
        // NaN
        long thisBits    = Double.doubleToLongBits(d1);
        long anotherBits = Double.doubleToLongBits(d2);
        return (thisBits == anotherBits ?  0 : // Values are equal
                (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                 1));                          // (0.0, -0.0) or (NaN, !NaN)
    }    
  
	
}
