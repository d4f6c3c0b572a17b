/*
 * Maps data values to pixel positions on one chart axis and back, and works out where the axis
 * line, ticks, labels and title sit and how far apart labels are. Layout runs first: calcRect
 * reserves space inside the chart rectangle, and internalCalcPositions turns startPosition and
 * endPosition into iStartPos and iEndPos. adjustMaxMin then fills iMinimum and iMaximum, and
 * internalCalcRange derives the pixel-per-unit factors that every conversion reads. Callers
 * convert through calcXPosValue, calcYPosValue and calcPosPoint, which go through the replaceable
 * axisCalcResolver. Drawing is handed to AxisDraw, which calls back into drawAxisLabel,
 * dateTimeIncrement and the increment methods, so the range and positions must be computed before
 * it runs.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.ChartException;
import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.DateTimeStep;
import com.talverex.lorvidex.FloatRange;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.MultiLine;
import com.talverex.lorvidex.PositionUnits;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.SeriesCollection;

import java.math.BigDecimal;
import java.text.DateFormat;

public class Axis extends TeeBase {

	/**
	 * Year, month and day holder used for calendar stepping in dateTimeIncrement; the HALFMONTH
	 * and ONEYEAR cases change its fields in place.
	 */
	final class DateParts {
		int day;
		int month;
		int year;

		public DateParts(int year, int month, int day) {
			this.day = day;
			this.month = month;
			this.year = year;
		}
		
		public DateParts() {
			this(0,0,0);
		}

		/**
		 * Converts through DateTime with whatever day the fields hold; the month helpers set it to
		 * 1 and HALFMONTH sets it to 1 or 15.
		 */
		public double toDouble() {
			return (new DateTime(year, month, day)).toDouble();
		}
	}

	/**
	 * Holds what calcLabelsRect returns: the shrunken rectangle and the edge coordinate where the
	 * labels or title begin.
	 */
	private class CalcLabelsResults {
		int position;
		Rectangle rect;

		public CalcLabelsResults() {
		}
	}

	/**
	 * Extra pixels added to the axis side of the hit rectangle in axisRect, so a click just beyond
	 * the axis line still counts.
	 */
	public static final int AXISCLICKGAP = 3;

	/**
	 * Bound that xPosValueCheck and yPosValueCheck clamp to, so values far outside the range still
	 * give a usable int position.
	 */
	public static final int MAXPIXELPOS = 32767;
	/**
	 * Smallest gap setMinMax allows between maximum and minimum, so the range can never be zero
	 * after that call.
	 */
	public final static double MINAXISRANGE=1E-10;

	private static final long serialVersionUID = 1L;

	/**
	 * Shared adapter that removeAxisCalcResolver restores; the constructors replace it with a
	 * resolver bound to this instance through setCalcPosValue.
	 */
	private static final transient AxisCalcResolver defaultAxisCalcResolver = new AxisCalcAdapter();

	protected AxisTitle axisTitle;
	private double desiredIncrement;

	protected	GridPen grid;

	public transient boolean hideBackGrid;
	public transient boolean hideSideGrid;
	protected transient boolean iAxisDateTime;
	/**
	 * Pixels per unit of log value, set by internalCalcRange only when the axis is logarithmic; it
	 * stays 0 if the log range is zero.
	 */
	private transient double iAxisLogSizeRange;

	/**
	 * Pixel length iEndPos - iStartPos, recomputed by reCalcSizeCenter and reCalcAdjustedMinMax.
	 */
	public transient int iAxisSize;
	/**
	 * Pixels per data unit, or 0 when iRangezero; the linear and depth conversions multiply by it.
	 */
	private transient double iAxisSizeRange;
	
	/**
	 * Midpoint of the pixel span; every value converts to it when the range or log range is zero.
	 */
	transient int iCenterPos;
	public transient int iEndPos;
	public int iGapSize;

	private transient double iLogMax;
	private transient double iLogMin;
	
	/**
	 * Working range used by the conversions, separate from maximumValue and minimumValue because
	 * rounding, adjustMaxMinRect and the parent label resolver can move it.
	 */
	transient double iMaximum;
	/**
	 * Lower limit for non-date-time label increments; readResolve sets it because a transient
	 * field is not restored by deserialization.
	 */
	transient double iMinAxisIncrement;
	transient double iMinimum;

	transient double iRange;
	transient double iRangelog;
	public transient boolean iRangezero;
	/**
	 * Created on first use; calcAllSeries adds every active series bound to this axis.
	 */
	transient SeriesCollection iSeriesList;
	public transient int iStartPos;
	public transient int iZPos;
	protected boolean inverted;
	public transient boolean isDepthAxis;
	private boolean logarithmic;
	private int maximumOffset;
	private double maximumValue;
	private int minimumOffset;
	private double minimumValue;
	protected ChartPen minorGrid;
	private TicksPen minorTicks;
	private Axis partnerAxis;

	/**
	 * Pixel coordinate of the axis line across the axis direction (y for horizontal axes, x for
	 * vertical).
	 */
	transient int posAxis;
	transient int posTitle;
	/**
	 * Offset applied by applyPosition, read as a percent or in pixels according to positionUnits.
	 */
	private double relativePosition;
	private double startPosition;
	private TicksPen ticks;
	private TicksPen ticksInner;

	/**
	 * Percent of the 3D depth (or chart height for depth axes) that calcZPos turns into iZPos.
	 */
	protected double zPosition;

	private boolean usePartnerAxis = false;
	
	protected boolean useMaxPixelPos = true;
	
    private boolean automatic = true;
    private boolean automaticMaximum = true;
    private boolean automaticMinimum = true;
    private double logarithmicBase = 10;
    private boolean maximumRounded = false;
    private boolean minimumRound = false;

    private int minorTickCount = 3;
    private boolean tickonlabelsonly = true;
    
    

	protected boolean bVisible = true;
	private double endPosition = 100;
	private PositionUnits positionUnits = PositionUnits.PERCENT;

	/**
	 * Every value-to-pixel and pixel-to-value call goes through this, so installing another
	 * resolver changes the mapping for the whole axis.
	 */
	protected transient AxisCalcResolver axisCalcResolver = defaultAxisCalcResolver;
	
	
	private AxisLabels labels = new AxisLabels(this);

	/**
	 * Transient, so draw(boolean) recreates it when it is null after deserialization.
	 */
	public transient AxisDraw axisDraw = new AxisDraw(this);

	protected AxisLinePen axispen;

	protected boolean horizontal;
	private boolean otherSide;
	
	/**
	 * Writes the flag directly, without setBooleanProperty and without syncing the depth axis pair
	 * the way setInverted does.
	 */
	public void internalSetInverted(boolean value) {
		inverted = value;
	}
	
	/**
	 * readResolve is called here as well as by deserialization so both paths set
	 * iMinAxisIncrement; setCalcPosValue then installs a resolver that calls this instance's
	 * conversion methods.
	 */
	public Axis(IBaseChart chart) {
		super(chart);

		axispen = new AxisLinePen(chart);

		readResolve();

		setCalcPosValue();
	}

	public Axis() {
		this((IBaseChart)null);
	}

	/**
	 * horizontal and otherSide are set after the chained constructor has already installed a
	 * resolver; the resolver reads these fields on each call.
	 */
	public Axis(boolean horiz, boolean isOtherSide, IBaseChart chart) {
		this(chart);

		horizontal = horiz;
		otherSide = isOtherSide;
		
		setCalcPosValue();
	}

	/**
	 * Java serialization calls readResolve after reading an object, which restores the transient
	 * increment floor; it returns this so the same instance is used.
	 */
	protected Object readResolve() {
	    iMinAxisIncrement = 1e-12;
	    return this;
	}


	public void setAxisCalcResolver(AxisCalcResolver resolver) {
		axisCalcResolver = resolver;
	}

	public void removeAxisCalcResolver() {
		axisCalcResolver = defaultAxisCalcResolver;
	}

	/**
	 * Reinstalls the instance-bound resolver when the field is null, so conversions do not get a
	 * null resolver.
	 */
	public AxisCalcResolver getAxisCalcResolver() {
		if (axisCalcResolver == null)
			setCalcPosValue();

		return axisCalcResolver;
	}	 

	public boolean getUseMaxPixelPos() {
	     return useMaxPixelPos;
	}
	
	public void setUseMaxPixelPos(boolean value) {
	     useMaxPixelPos=value;
	}
	
	private void internalSetMaximum(double value) {
		maximumValue = setDoubleProperty(maximumValue, value);
	}

	private void internalSetMinimum(double value) {
		minimumValue = setDoubleProperty(minimumValue, value);
	}	 

	/**
	 * Order of checks: depth axis first, then logarithmic, then zero range (iCenterPos), then the
	 * clamped linear mapping.
	 */
	public int setAxisCalcXPosValueDelegate(double value) {
		return (getIsDepthAxis()) ?
				internalCalcDepthPosValue(value) :
					(getLogarithmic() ? internalCalcLogPosValue(true, value) :
						(iRangezero ? iCenterPos : xPosValueCheck(value)));
	}

	/**
	 * Same order as the X version; the log and linear paths measure back from iEndPos because
	 * screen y grows downward.
	 */
	public int setAxisCalcYPosValueDelegate(double value) {
		return (getIsDepthAxis()) ?
				internalCalcDepthPosValue(value)  :
					(getLogarithmic() ? internalCalcLogPosValue(false, value) :
						(iRangezero ? iCenterPos : yPosValueCheck(value)));
	}

	public int setAxisCalcPosValueDelegate(double value) {
		return getHorizontal() ? setAxisCalcXPosValueDelegate(value) : 
			setAxisCalcYPosValueDelegate(value);
	}

	/**
	 * The label hooks do nothing and return 0; each old* method forwards to its current
	 * counterpart, so both names give the same result.
	 */
	public void setCalcPosValue() {
		setAxisCalcResolver(new AxisCalcResolver() {
			public void AxisLabelValueDelegate(Axis sender,
					AxisLabelValueEventArgs args) {
				// Do nothing
			}			

			public int AxisCalcPosLabelsEventHandler(Axis sender, int height) {
				return 0;
			}

			public int AxisCalcXPosValueDelegate(double value) { 
				return setAxisCalcXPosValueDelegate(value);
			}

			public int AxisCalcYPosValueDelegate(double value) { 
				return setAxisCalcYPosValueDelegate(value);
			}

			public int AxisCalcPosValueDelegate(double value) {
				return setAxisCalcPosValueDelegate(value);
			}

			public double AxisCalcPosPointDelegate(int value) {
				return internalCalcPosPoint(value);
			}

			public double oldCalcPosPointDelegate(int value) {
				return AxisCalcPosPointDelegate(value);
			}

			public int oldCalcXDelegate(double value) {
				return AxisCalcXPosValueDelegate(value);
			}

			public int oldCalcYDelegate(double value) {
				return AxisCalcYPosValueDelegate(value);
			}
		});
	}

	public double getRange() {
		return iRange;
	}

	public AxisLabels getLabels() {
		return labels;
	}

	public AxisLabelsItems getCustomLabels() {
		return labels.getItems();
	}



	public boolean getAutomatic() {
		return automatic;
	}
	
	public void setAutomatic(boolean value) {
		automatic = setBooleanProperty(automatic, value);
		automaticMinimum = value;
		automaticMaximum = value;
	}

	
	protected boolean shouldSerializeHorizontal() {
		return isCustom();
	}

	public boolean getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean value) {
		horizontal = setBooleanProperty(horizontal, value);
	}

	protected boolean shouldSerializeOtherSide() {
		return isCustom();
	}

	public boolean getOtherSide() {
		return otherSide;
	}


	public  void setOtherSide(boolean value) {
		otherSide = setBooleanProperty( otherSide, value);
	}

	/**
	 * Derives the scale factors from iMinimum, iMaximum and iAxisSize. Example: min 0, max 50,
	 * size 400 gives iRange 50 and iAxisSizeRange 8 pixels per unit. In log mode a bound at or
	 * below zero is taken as log 0. iZPos is refreshed here too.
	 */
	public void internalCalcRange() {
		iRange = iMaximum - iMinimum;
		iRangezero = (iRange == 0);
		iAxisSizeRange = (iRangezero ? 0 : iAxisSize / iRange);
		if (logarithmic) {
			iLogMin = (iMinimum <= 0) ? 0 : Utils.log(iMinimum);
			iLogMax = (iMaximum <= 0) ? 0 : Utils.log(iMaximum);
			iRangelog = iLogMax - iLogMin;
			iAxisLogSizeRange = (iRangelog != 0 ? iAxisSize / iRangelog : 0);
		}
		iZPos = calcZPos();
	}

	/**
	 * Shrinks the pixel span by pos1 at the start and pos2 at the end, then asks which values the
	 * old end pixels map to under the new span and the unchanged range. Example: pixels 0..400,
	 * range 0..100, insets 20 and 20: the span becomes 20..380, and pixel 0 maps to -5.56 and
	 * pixel 400 to 105.56.
	 */
	private FloatRange reCalcAdjustedMinMax(int pos1, int pos2)
	{
		int oldStart = iStartPos;
		int oldEnd = iEndPos;

		iStartPos += pos1;
		iEndPos -= pos2;
		iAxisSize = iEndPos - iStartPos;

		return new FloatRange(internalCalcPosPoint(oldStart), internalCalcPosPoint(oldEnd));
	}

	/**
	 * The widened range must be read while the shrunken span is in place; internalCalcPositions
	 * then restores the full span, so the data draws inside the insets. The swap keeps iMinimum at
	 * or below iMaximum whichever old end gave the larger value.
	 */
	public void adjustMaxMinRect(int rLeft, int rTop, int rRight, int rBottom) {
		FloatRange tmp;

		if (horizontal)
			tmp = reCalcAdjustedMinMax(rLeft, rRight);
		else
			tmp = reCalcAdjustedMinMax(rTop, rBottom);

		internalCalcPositions();

		iMaximum = tmp.max;
		iMinimum = tmp.min;

		if (iMinimum > iMaximum) {
			double tmp2 = iMinimum;
			iMinimum = iMaximum;
			iMaximum = tmp2;
		}

		internalCalcRange();
	}

	public boolean isCustom()
	{
		return chart.isAxisCustom(this);
	}	 

	/**
	 * Copies the gathered bounds into minimumValue and maximumValue, so getMinimum and getMaximum
	 * report automatic results too. internalCalcRange must run before calcRoundScales, which
	 * checks iRangezero and measures labels against the new range.
	 */
	public void adjustMaxMin() {

		FloatRange tmp = new FloatRange();

		calcMinMax(tmp);

		minimumValue = tmp.min;
		maximumValue = tmp.max;

		iMaximum = maximumValue;
		iMinimum = minimumValue;

		// When a parent label resolver exists, it is asked for a label value at index -1, and that
		// value is subtracted from iMaximum before the range is derived.
		if (getChart().getParent() != null && getChart().getParent().getAxisLabelResolver()!= null) {
			NextAxisLabelValue ev=new NextAxisLabelValue(-1,iMaximum,false);
			getChart().getParent().getAxisLabelResolver().getNextLabel(this,-1,ev);
			
			iMaximum -= ev.getLabelValue();
		}

		internalCalcRange();

		calcRoundScales();
	}	 

	/**
	 * automatic becomes true only when this flag is set and the other one is already true;
	 * clearing either flag clears automatic. Example: min auto true, setAutomaticMaximum(false)
	 * makes automatic false.
	 */
	private boolean setAutoMinMax( boolean current, boolean other, boolean value)
	{
		boolean tmp=setBooleanProperty(current,value);

		if (value) {
			if (other) automatic=true;
		} else automatic=false;

		return tmp;
	}
	
	public boolean getAutomaticMaximum() {
		return automaticMaximum;
	}
	
	public void setAutomaticMaximum(boolean value) {
		automaticMaximum = setAutoMinMax(automaticMaximum, automaticMinimum, value);
	}

	public boolean getAutomaticMinimum() {
		return automaticMinimum;
	}

	public void setAutomaticMinimum(boolean value) {
		automaticMinimum = setAutoMinMax(automaticMinimum, automaticMaximum, value);
	}

	public AxisLinePen getAxisPen() {
		return axispen;
	}

	/**
	 * Created on first use, so the draw methods that touch the grid field call this getter first.
	 */
	public GridPen getGrid() {
		GridPen pen;
		
		if (grid == null) {
			pen = new GridPen(chart);
			grid = pen;
		}
		else pen = grid;

		return pen;
	}

	public boolean getLabelsOnAxis() {
		return labels.bOnAxis;
	}

	public void setLabelsOnAxis(boolean value) {
		labels.bOnAxis = value;
	}	 

	/**
	 * Only the first active series bound to this axis decides; later series are not looked at.
	 * Returns false when none is bound.
	 */
	public boolean isDateTime() {
		boolean dateTime;

		for (int t = 0; t < chart.getSeriesCount(); t++) {
			ISeries s = chart.getSeries(t);

			if (s.getActive() && s.associatedToAxis(this)) {
				if (getHorizontal())
					dateTime = s.getXValues().getDateTime();
				else
					dateTime = s.getYValues().getDateTime();

				return dateTime;
			}
		}

		return false;
	}

	public double getIncrement()
	{
		return desiredIncrement;
	}	 

	public void setIncrement(double value) {
		desiredIncrement = setDoubleProperty(desiredIncrement, value);
	}

	public boolean getInverted()
	{
		return inverted;
	}	 

	/**
	 * The two depth axes share inversion: whichever one is set copies its value into the other's
	 * field directly, which skips the setter and the depth check.
	 */
	public void setInverted(boolean value) {
		
		inverted = setBooleanProperty(inverted, value);
		
		if (isDepthAxis) {
			if (this==getChart().getAxes().getDepth())
				chart.getAxes().getDepthTop().inverted=getInverted();
			else
				chart.getAxes().getDepth().inverted=getInverted();
			}
	}

	public boolean getLogarithmic() {
		return logarithmic;
	}
	
	public boolean getIsDepthAxis() {
	     return isDepthAxis;
	}

	/**
	 * Checks run only with a chart and only when turning log on: date-time axes are refused, and
	 * adjustMaxMin recomputes the range so negative bounds are refused. A zero minimum passes.
	 * Both exceptions are thrown before the flag changes, so a failed call leaves logarithmic as
	 * it was.
	 */
	public void setLogarithmic(boolean value) throws ChartException {
		if (chart != null) {
			if (value && isDateTime())
				throw new ChartException(Language.getString("AxisLogDateTime"));

			if (value) {
				adjustMaxMin();

				if (iMinimum < 0 || iMaximum < 0)
					throw new ChartException(
							Language.getString("AxisLogNotPositive"));
			}    
		}

		logarithmic = setBooleanProperty(logarithmic, value);
	}	 

	protected boolean shouldSerializeMaximum() {
		return !automatic && !automaticMaximum;
	}

	public int getMaximumOffset() {
		return maximumOffset;
	}	 

	public void setMaximumOffset(int value) {
		maximumOffset = setIntegerProperty(maximumOffset,value);
	}

	public double getMaximum() {
		return maximumValue;
	}

	public void setMaximum(double value) {
		internalSetMaximum(value);
	}	 

	protected boolean shouldSerializeMinimum() {
		return !automatic && !automaticMinimum;
	}	 

	/**
	 * The smallest increment allowed between axis labels.
	 */
	public double getMinAxisIncrement() {
		return iMinAxisIncrement;		
	}
	
	public void setMinAxisIncrement(double value) {
		iMinAxisIncrement = value;
	}
	
	public double getMinimum() {
		return minimumValue;
	}	 

	public void setMinimum(double value) {
		internalSetMinimum(value);
	}	 

	public int getMinimumOffset() {
		return minimumOffset;
	}	 

	public void setMinimumOffset(int value) {
		minimumOffset = setIntegerProperty(minimumOffset,value);
	}	 

	public int getMinorTickCount() {
		return minorTickCount;
	}	 

	public void setMinorTickCount(int value) {
		minorTickCount = setIntegerProperty(minorTickCount,value);
	}

	/**
	 * Created on first use with length 2; getTicks does the same with length 4.
	 */
	public TicksPen getMinorTicks() {
		if (minorTicks == null) {
			minorTicks = new TicksPen(chart);
			minorTicks.length = 2;
			minorTicks.defaultLength = 2;
		}

		return minorTicks;
	}	 

	public void setMinorTicks(TicksPen value) {
		minorTicks = value;
	}	 

	public int getPosAxis()
	{
		return posAxis;
	}	 

	public void setPosAxis(int value) {
		posAxis = setIntegerProperty(posAxis, value);
	}	 

	public int getPosition() {
		return posAxis;
	}

	public boolean getTickOnLabelsOnly()
	{
		return tickonlabelsonly;
	}	
	
	public void setTickOnLabelsOnly(boolean value)
	{
		tickonlabelsonly= setBooleanProperty(tickonlabelsonly,value);
	}

	public TicksPen getTicks() {
		if (ticks == null) {
			ticks = new TicksPen(chart);
			ticks.length = 4;
			ticks.defaultLength = 4;
		}

		return ticks;
	}

	public void setTicks(TicksPen value) {
		ticks = value;
	}	 

	public TicksPen getTicksInner() {
		if (ticksInner == null) 
			ticksInner = new TicksPen(chart);

		return ticksInner;
	}

	public AxisTitle getTitle() {
		if (axisTitle == null) 
			axisTitle = new AxisTitle(chart);

		return axisTitle;
	}	 

	public void setTitle(AxisTitle value) {
		axisTitle = value;
	}

	public int getTitleSize() {
		return getTitle().getCustomSize();
	}

	public void setTitleSize(int value) {
		getTitle().setCustomSize(value);
	}	 

	public boolean getVisible() {
		return bVisible;
	}

	public void setVisible(boolean value) {
		bVisible = setBooleanProperty(bVisible, value);
	}

	/**
	 * Default depth is 100 on the other side and 0 otherwise, so only other values are written;
	 * depth axes are left out.
	 */
	protected boolean shouldSerializeZPosition() {
		return !isDepthAxis && 
				( (getOtherSide() && zPosition != 100) || 
						(!getOtherSide() && zPosition != 0) );
	}

	public double getZPosition()
	{
		return zPosition;
	}	 

	public void setZPosition(double value) {
		zPosition = setDoubleProperty(zPosition, value);
	}

	public boolean getGridCentered() {
		return getGrid().centered;
	}	 

	public void setGridCentered(boolean value) {
		getGrid().setCentered(value);
	}

	public double getRelativePosition()
	{
		return relativePosition;
	}	 

	public void setRelativePosition(double value) {
		relativePosition = setDoubleProperty(relativePosition, value);
	}

	public PositionUnits getPositionUnits()
	{
		return positionUnits;
	}	 

	/**
	 * Invalidates only when the unit actually changes.
	 */
	public void setPositionUnits(PositionUnits value) {
		if (positionUnits != value) {
			positionUnits = value;
			invalidate();
		}
	}	 

	public double getStartPosition()
	{
		return startPosition;
	}	 

	public void setStartPosition(double value)
	{
		startPosition = setDoubleProperty(startPosition, value);
	}	 

	public double getEndPosition() {
		return endPosition;
	}	 

	public void setEndPosition(double value)
	{
		endPosition = setDoubleProperty(endPosition, value);
	}

	public double getLogarithmicBase()
	{
		return logarithmicBase;
	}

	public void setLogarithmicBase(double value) {
		logarithmicBase = setDoubleProperty(logarithmicBase, value);
	}

	public ChartPen getMinorGrid() {
		if (minorGrid == null) {
			minorGrid = new ChartPen(chart, Color.BLACK, false);
			minorGrid.setDefaultStyle(DashStyle.DOT);
		}

		return minorGrid;
	}	 

	/**
	 * Falls back to a localized name chosen by placement when the caption is empty. A depth axis
	 * that is neither of the chart's depth axes keeps the empty string.
	 */
	public String titleOrName() {

		String tmpResult = getTitle().getCaption();

		if (tmpResult.length() == 0) {
			if (isDepthAxis) {
				if (this == getChart().getAxes().getDepth())
					tmpResult = Language.getString("DepthAxis");
				else
					if (this == getChart().getAxes().getDepthTop())
						tmpResult = Language.getString("DepthTopAxis");
			
			} else {
				
				if (horizontal) {
					if (otherSide) {
						tmpResult = Language.getString("TopAxis");
					}
					else{
						tmpResult = Language.getString("BottomAxis");
					}
				}
				else  {
					if (otherSide) {
						tmpResult = Language.getString("RightAxis");
					}
					else{
						tmpResult = Language.getString("LeftAxis");
					}
				}
			}
		}

		return tmpResult;
	}


	/**
	 * automatic overrides the per-end flags: with it on, both ends come from the chart's series
	 * data.
	 */
	public void calcMinMax(FloatRange tmp) {

		if (automatic || automaticMaximum) {
			tmp.max = chart.internalMinMax(this, false, horizontal);
		} else {
			tmp.max = maximumValue;
		}

		if (automatic || automaticMinimum) {
			tmp.min = chart.internalMinMax(this, true, horizontal);
		} else {
			tmp.min = minimumValue;
		}
	}

	private int maxLabelsHeight() {
		return 0;
	}


	/**
	 * Measures every label from the top value down by the increment and keeps the widest; limit
	 * caps the walk at 5000 labels. Example: 0..100 step 20 measures 100, 80, 60, 40, 20 and 0.
	 * With rounding, the ends are truncated to multiples of the step, e.g. 13 with step 5 becomes
	 * 10.
	 */
	private int maxLabelsValueWidth() {
	     
		double tmpA, tmpB, tmpC;

		double tmp = getCalcIncrement();

		if ((isDateTime() && labels.getExactDateTime()) || labels.getRoundFirstLabel())
		{
			tmpA = tmp * (int) (iMinimum / tmp);
			tmpB = tmp * (int) (iMaximum / tmp);
		}
		else
		{
			tmpA = iMinimum;
			tmpB = iMaximum;
		}

		 int tmpResult;
		 
		if (tmp != 0) {

			tmpResult = 0;
			int limit = 5000;

			do {
				tmpResult = Math.max(tmpResult,	chart.multiLineTextWidth(labels.labelValue(tmpB)).width);
				tmpB -= tmp;
				limit--;
				
			} while (!(tmpB < tmpA || limit==0) );
			
		} else {
			
			tmpC = tmp * (int) ((iMaximum - tmp) / tmp);

			tmpResult = chart.getGraphics3D().textWidth(" ")
					+ Math.max(
							Math.max(
									chart.multiLineTextWidth(labels
											.labelValue(tmpA)).width,
									chart.multiLineTextWidth(labels
											.labelValue(tmpB)).width),
							chart.multiLineTextWidth(labels.labelValue(tmpC)).width);
		}

		return tmpResult;
	}

	/**
	 * Custom label items take precedence over the computed style; each item's font is set before
	 * measuring it, so the graphics font is left at the last item's font afterwards.
	 */
	public int maxLabelsWidth() {

		int result;
		int t;

		if (getLabels().getItems().size() == 0) {
			AxisLabelStyle tmpStyle = calcLabelStyle();

			if (tmpStyle == AxisLabelStyle.VALUE)
				result = maxLabelsValueWidth();
			else if (tmpStyle == AxisLabelStyle.MARK)
				result = chart.maxMarkWidth();
			else if (tmpStyle == AxisLabelStyle.TEXT)
				result = chart.maxTextWidth();
			else
				result = 0;
		} else {

			result = 0;

			for (t = 0; t < getLabels().getItems().size(); t++) {
				chart.getGraphics3D().setFont(getLabels().getItems().getItem(t).getFont());
				
				result = Math.max(
						result,
						chart.multiLineTextWidth(
								getLabels().getItems().getItem(t)
								.getText()).width);
			}
		}

		return result;
	}

	/**
	 * Size of the labels along the axis; a nonzero custom size is returned as is. Width applies
	 * when the text runs along the axis (0 or 180 on horizontal axes, 90 or 270 on vertical ones),
	 * height otherwise. Empty text means measure the axis labels themselves.
	 */
	private int internalCalcParallelSize(ChartFont tmpFont, int tmpAngle, String tmpText,
			int tmpSize) {
		if (tmpSize == 0) {
			IGraphics3D g = chart.getGraphics3D();

			if (horizontal) {
				switch (tmpAngle) {
				case 0:
				case 180:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize = maxLabelsWidth();
					} else
						tmpSize = g.textWidth(tmpFont, tmpText);
					break;

				default:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize = maxLabelsHeight();
					} else
						tmpSize = g.textHeight(tmpFont, tmpText);
				}
			} else {
				switch (tmpAngle) {
				case 90:
				case 270:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize =  maxLabelsWidth();
					} else
						tmpSize = g.textWidth(tmpFont, tmpText);
					break;
				default:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize = maxLabelsHeight();
					} else
						tmpSize = g.textHeight(tmpFont, tmpText);
				}
			}
		}

		return tmpSize;
	}

	/**
	 * Size across the axis; the mirror of internalCalcParallelSize. Flat text on a horizontal axis
	 * takes the larger of the chart's text height and the font height.
	 */
	private int internalCalcPerpendicularSize(ChartFont tmpFont, int tmpAngle, String tmpText, int tmpSize) {
		if (tmpSize == 0) {
			IGraphics3D g = chart.getGraphics3D();

			if (horizontal) {
				switch (tmpAngle) {
				case 0:
				case 180:
					tmpSize = Math.max(chart.maxTextHeight(this), g.fontTextHeight(tmpFont));
					break;
				default:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize = maxLabelsWidth();
					} else
						tmpSize = g.textWidth(tmpFont, tmpText);
				}
			} else {
				switch (tmpAngle) {
				case 90:
				case 270:
					tmpSize = g.fontTextHeight(tmpFont);
					break;
				default:
					if (tmpText.length() == 0) {
						g.setFont(tmpFont);

						tmpSize = maxLabelsWidth();
					} else
						tmpSize = g.textWidth(tmpFont, tmpText);
				}
			}
		}

		return tmpSize;
	}

	public int getSizeLabels() {
		return getSizeLabels(true);
	}

	/**
	 * Alternate labels are staggered in two rows, so the size is doubled.
	 */
	public int getSizeLabels(boolean perpendicular) {

		int result;

		if (perpendicular)
			result = internalCalcPerpendicularSize(labels.getFont(),
					labels.getAngle(), "", labels.getCustomSize());
		else
			result = internalCalcParallelSize(labels.getFont(),
					labels.getAngle(), "", labels.getCustomSize());

		if (labels.getAlternate()) {
			result *= 2;
		}

		return result;
	}

	public void checkNextLabelValue(Axis axis, AxisLabelValueEventArgs e) {
		//ignore this event in Axis
	}	

	
	/**
	 * Returns an offset from the depth origin, not from iStartPos. Example: range 0..10 with 10
	 * pixels per unit puts 3 at 30, or at 70 when inverted.
	 */
	public int internalCalcDepthPosValue(double value) {
		return iRangezero ? iCenterPos : (int)((inverted ? (iMaximum - value) : (value - iMinimum)) * iAxisSizeRange);
	}

	/**
	 * Values at or below zero go to the pixel end that stands for the minimum: iStartPos for a
	 * plain X axis, iEndPos for a plain Y axis. Example: range 1..100 over 200 pixels puts 10
	 * halfway, at iStartPos+100 on X or iEndPos-100 on Y.
	 */
	public int internalCalcLogPosValue(boolean isx, double value) {
		int result;

		if (iRangelog == 0) {
			result = iCenterPos;
		} else { 
			if (value <= 0) {
				result = ((isx && inverted) || (!isx && !inverted)) ? iEndPos: iStartPos;
			} else {
				int tmpResult = Utils.round(inverted ? (iLogMax - Utils.log(value)) * iAxisLogSizeRange :
					(Utils.log(value) - iLogMin) * iAxisLogSizeRange);

				result = isx ? iStartPos+tmpResult : iEndPos-tmpResult;
			}
		}

		return result;
	}

	public int calcPosValue(double value) {
		return horizontal ? calcXPosValue(value) : calcYPosValue(value);
	}

	public int calcXPosValue(double value) {
		return getAxisCalcResolver().AxisCalcXPosValueDelegate(value);
	}

	/**
	 * Inverted X axes measure from the right end. Example: min 0, 8 pixels per unit, start 100:
	 * value 5 gives 140. The clamp keeps the int cast in bounds.
	 */
	private int xPosValueCheck(double value) {
		double tmp = (value - iMinimum) * iAxisSizeRange;

		if (inverted)
			tmp = (double)iEndPos-tmp;
		else
			tmp += iStartPos;

		if (tmp> MAXPIXELPOS)
			tmp=MAXPIXELPOS;
		else if (tmp<-MAXPIXELPOS)
			tmp= -MAXPIXELPOS;

		return (int) tmp;
	}

	/**
	 * Non-inverted Y counts back from iEndPos because screen y grows downward; zero range gives
	 * the centre.
	 */
	private int yPosValueCheck(double value) {

		if (!iRangezero)
		{
			double tmp = (value - iMinimum) * iAxisSizeRange;

			if (inverted)
				tmp += (double)iStartPos;
			else
				tmp = (double)iEndPos-tmp;
			
		    if (tmp>MAXPIXELPOS) 
		       tmp = MAXPIXELPOS;
		    else if (tmp<-MAXPIXELPOS) 
		       tmp= -MAXPIXELPOS;

			return (int)tmp;
		} 

		return iCenterPos;
	}	 

	public int calcYPosValue(double value) {
		return getAxisCalcResolver().AxisCalcYPosValueDelegate(value);
	}

	/**
	 * Example: zPosition 50 on a 3D width of 40 gives iZPos 20. Depth axes use the chart height
	 * instead of the 3D width.
	 */
	public int calcZPos() {
		return Utils.round(
				(isDepthAxis ? chart.getHeight() : chart.getAspect().getWidth3D()) * zPosition * 0.01);
	}

	/**
	 * Converts a length rather than a position, so no start offset is added; values at or below
	 * zero and zero ranges give 0.
	 */
	public int calcSizeValue(double value) {
		int result = 0;

		if (value > 0) {
			if (logarithmic) {
				if (iRangelog != 0) {
					result = Utils.round(Utils.log(value) * iAxisLogSizeRange);
				}
			} else if (iRange != 0) {
				result = Utils.round(value * iAxisSizeRange);
			}
		}

		return result;
	}

	/**
	 * Picks the value at iStartPos: horizontal inverted and vertical non-inverted axes have their
	 * maximum at the start pixel.
	 */
	private double internalCalcPos(double ifForward, double ifReverse)
	{
		return (horizontal && inverted) || (!horizontal && !inverted) ? ifForward : ifReverse;
	}	 

	public double calcPosPoint(int value) {
		return getAxisCalcResolver().AxisCalcPosPointDelegate(value);
	}

	/**
	 * Inverse of the position mapping. Example: horizontal, start 100, size 400, range 0..50:
	 * pixel 300 gives 200 * 50/400 = 25. In log mode the exact end pixels return the bounds
	 * directly instead of going through exp. A zero pixel size gives 0.
	 */
	public double internalCalcPosPoint(int value) {
		double result = 0;

		if (logarithmic) {
			if (value == iStartPos) {
				result = internalCalcPos(iMaximum, iMinimum);
			} else {
				if (value == iEndPos) {
					result = internalCalcPos(iMinimum, iMaximum);
				} else {
					double tmp = iRangelog;

					if (tmp != 0) {
						if (inverted)
							tmp = ( iEndPos - value) * tmp / iAxisSize;
						else
							tmp = ( value - iStartPos) * tmp / iAxisSize;

						result = Utils.exp( horizontal ? iLogMin + tmp : iLogMax - tmp);
					} else {
						result = iMinimum;
					}
				}
			}
		} else {
			if (iAxisSize > 0) {
				double tmp;

				if (inverted)
					tmp = iEndPos - value;
				else
					tmp = value - iStartPos;

				tmp *= iRange / iAxisSize;

				result = horizontal ? iMinimum + tmp : iMaximum - tmp;
			}
		}

		return result;
	}

	/**
	 * Hit region spans the axis length and the band between the labels and the axis line, plus the
	 * click gap on the axis side; the ends are ordered first so a reversed span still gives a
	 * positive width.
	 */
	private Rectangle axisRect() {
		int pos1;
		int pos2;
		int tmpPos1;
		int tmpPos2;

		if (iStartPos > iEndPos) {
			tmpPos1 = iEndPos;
			tmpPos2 = iStartPos;
		} else {
			tmpPos1 = iStartPos;
			tmpPos2 = iEndPos;
		}

		if (posAxis > labels.position) 
		{
			//between labels and axis	 
			pos1 = labels.position;
			pos2 = posAxis + AXISCLICKGAP;
		} else { 
			pos1 = posAxis - AXISCLICKGAP;
			pos2 = labels.position;
		}

		return horizontal ? Rectangle.fromLTRB(tmpPos1, pos1, tmpPos2, pos2) : Rectangle.fromLTRB(
				pos1, tmpPos1, pos2, tmpPos2);

	}

	protected void calcAllSeries() {
		if (iSeriesList == null)
			iSeriesList = new SeriesCollection(chart);

		for (int i = 0; i < chart.getSeriesCount(); i++) {
			if (chart.getSeries(i).getActive()
				&& chart.getSeries(i).associatedToAxis(this))			
			{
				iSeriesList.internalAdd(chart.getSeries(i));
			}
		}
	}	 

	public boolean clicked(Point xy) {
		return clicked(xy.x, xy.y);
	}

	public boolean clicked(int x, int y) {
		return chart.isAxisVisible(this) && axisRect().contains(x, y);
	}


	public double getMaxXValue()
	{
		return chart.getMaxXValue(this);
	}	 

	public double getMaxYValue()
	{
		return chart.getMaxYValue(this);
	}	 

	public double getMinXValue()
	{
		return chart.getMinXValue(this);
	}	 

	public double getMinYValue()
	{
		return chart.getMinYValue(this);
	}	 

	/**
	 * A step of 1 or less gets a short time format; larger steps get a short date format.
	 */
	public DateFormat dateTimeDefaultFormat(double astep)
	{
		return astep <= 1 ? 
					DateFormat.getTimeInstance(DateFormat.SHORT) : 
						DateFormat.getDateInstance(DateFormat.SHORT);
	}

	/**
	 * Next value in the 1-2-5 sequence, scaled by powers of ten. Examples: 1 becomes 2, 3 becomes
	 * 5, 7 becomes 10, 0.3 becomes 0.5, 25 becomes 50. The result is always larger than the input.
	 */
	private double nextStep(double oldStep) {

		double result;

		if (oldStep >= 10.0) {
			result = 10.0 * nextStep(0.1 * oldStep);
		} else {
			if (oldStep < 1.0) {
				result = 0.1 * nextStep(10 * oldStep);
			} else {
				if (oldStep < 2.0) {
					result = 2.0;
				} else {
					result = oldStep < 5.0 ? 5.0 : 10.0;
				}
			}
		}

		return result;
	}	 

	/**
	 * A depth axis shows text unless an active series has Z values or a varying Z range. Other
	 * axes show nothing without a bound series and values otherwise. They switch to text when a
	 * series has no Z values, uses this axis as its X dimension, and has a non-empty first label.
	 */
	private AxisLabelStyle internalCalcLabelStyle() {

		AxisLabelStyle tmpResult;

		tmpResult = AxisLabelStyle.NONE;

		if (isDepthAxis) {
			tmpResult = AxisLabelStyle.TEXT;

			for (int t = 0; t < chart.getSeriesCount(); t++) {
				ISeries s = chart.getSeries(t);

				if (s.getActive()) {
					if (s.getHasZValues() || (s.getMinZValue() != s.getMaxZValue())) {
						tmpResult = AxisLabelStyle.VALUE;
						break;
					}
				}
			}
		} else {

			for (int t = 0; t < chart.getSeriesCount(); t++) {
				ISeries tmpSeries = chart.getSeries(t);

				if (tmpSeries.getActive() && tmpSeries.associatedToAxis(this)) {
					tmpResult = AxisLabelStyle.VALUE;

					if (!tmpSeries.getHasZValues()
							&& (((horizontal) && tmpSeries.getYMandatory()) || (!horizontal && !tmpSeries
									.getYMandatory()))
									&& tmpSeries.getLabels() != null
									&& tmpSeries.getLabels().getString(0)
									.length() != 0) {
						tmpResult = AxisLabelStyle.TEXT;
						break;
					}
				}
			}
		}

		return tmpResult;
	}	 

	/**
	 * The first guess is range/(n+1), and at least 1 when a bound series has few points. The loop
	 * then grows the step with nextStep until the label count fits or the step passes the range.
	 * Example: range 100, 8 labels: 11.1 gives 9 labels, so the step becomes 20, which gives 5
	 * labels.
	 */
	private double internalCalcLabelsIncrement(int maxNumLabels)
	{
		double result = 1;

		boolean inf=false;

		double tmpResult;

		if (desiredIncrement <= 0) {

			if (iRange == 0) {
				tmpResult = 1;
			} else {

				tmpResult = Math.abs(iRange) / (maxNumLabels + 1);

				if (anySeriesHasLessThan(maxNumLabels)) {
					tmpResult = Math.max(1, tmpResult);
				}
			}
		} else
			tmpResult = desiredIncrement;

		// Starts above the limit so that, if the first ratio is too large to round, the loop keeps
		// going while the step grows.
		int tempNumLabels = maxNumLabels + 1;


		if (!Double.isInfinite(iRange)) {
			// A negative separation skips the search and keeps the first guess.
			if (labels.iSeparation >= 0) {

				do {
					double tmp = iRange / tmpResult;

					if (Math.abs(tmp) < (double)Integer.MAX_VALUE)
					{
						tempNumLabels = Utils.round(tmp);

						if (tempNumLabels > maxNumLabels)
							tmpResult = nextStep(tmpResult);					 
					}	
					else
						tmpResult = nextStep(tmpResult);

					inf=Double.isInfinite(tmpResult);

				} while (tempNumLabels > maxNumLabels && 
						(tmpResult <= iRange) && (!inf));
			}

			// If the step overflowed to infinity, the range itself is used; otherwise the step is
			// raised to at least iMinAxisIncrement. An infinite range returns 1.
			result = inf ? iRange : Math.max(tmpResult, iMinAxisIncrement);
		}

		return result;
	}

	/**
	 * Returns the table entry after the first one, searching downward, that aStep reaches. Callers
	 * only pass steps of at least DAYSTEP[2], so the loop returns by t = 2 at the latest.
	 */
	private static double nextDateTimeStep(double aStep) {
		double result;

		for (int t = 25; t >= 0; t--) {
			if (aStep >= DateTimeStep.DAYSTEP[t]) {
				result = DateTimeStep.DAYSTEP[t + 1];
				return result;
			}
		}

		result = DateTimeStep.DAYSTEP[DateTimeStep.ONEYEAR];

		return result;
	}	

	/**
	 * Same 1-2-5 sequence as nextStep, except that an infinite input returns 1 instead of
	 * recursing forever.
	 */
	private double teeNextStep(double oldStep) {

		double result;

		if (Double.isInfinite(oldStep))
			result = 1.0;
		else {
			if (oldStep >= 10.0) {
				result = 10.0 * teeNextStep(0.1 * oldStep);
			} else {
				if (oldStep < 1.0) {
					result = 0.1 * teeNextStep(oldStep * 10.0);
				} else {
					if (oldStep < 2.0) {
						result = 2.0;
					} else {
						result = oldStep < 5.0 ? 5.0 : 10.0;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Date-time label step. It starts at desiredIncrement, but never below DAYSTEP[0], and grows
	 * until no more than maxNumLabels labels fit. Without a positive label count the loop is
	 * skipped.
	 */
	private double calcDateTimeIncrement(int maxNumLabels) {

		double tmpResult = Math.max(desiredIncrement, DateTimeStep.DAYSTEP[DateTimeStep.ONEMICROSECOND]);

		if (tmpResult > 0 && maxNumLabels > 0) {
			int tempNumLabels;

			// Starts at range/1e6 when the configured step would give more than a million labels,
			// which bounds the loop.
			if ((iRange / tmpResult) > 1E6) {
				tmpResult = iRange / 1E6;
			}

			do {
				tempNumLabels = Utils.round(iRange / tmpResult);

				if (tempNumLabels > maxNumLabels) {
					if (tmpResult < DateTimeStep.DAYSTEP[DateTimeStep.ONEYEAR]) {

						// Steps below DAYSTEP[2] follow the decimal 1-2-5 sequence. Steps up to
						// DAYSTEP[26] move to the next table entry. Anything larger doubles.
						if (tmpResult < DateTimeStep.DAYSTEP[DateTimeStep.ONESECOND]) {
							tmpResult = teeNextStep(tmpResult);
						} else {
							tmpResult = nextDateTimeStep(tmpResult);
						}
					} else {
						tmpResult *= 2;
					}
				}
			} while (tempNumLabels > maxNumLabels); 
		}

		return Math.max(tmpResult, DateTimeStep.DAYSTEP[DateTimeStep.ONEMICROSECOND]);
	}	

	/**
	 * True when any active series that uses this axis as its X dimension has at most num points;
	 * the loop stops at the first such series.
	 */
	private boolean anySeriesHasLessThan(int num)
	{

		boolean result=false;


		for (int t = 0; t < chart.getSeriesCount(); t++) {
			ISeries s = chart.getSeries(t);

			if (s.getActive() && (((s.getYMandatory()) && getHorizontal()) ||
					(!s.getYMandatory() && !getHorizontal())) ) {
				if (s.associatedToAxis(this)) {
					if (s.getCount() <= num)  result= true;
					else result = false;

					if (result) break;
				}
			}
		}

		return result;
	}	

	/**
	 * A label count of 0 or less gives the smallest allowed step: DAYSTEP[0] for date-time axes,
	 * iMinAxisIncrement otherwise.
	 */
	private double calcLabelsIncrement(int maxNumLabels) {
		double tmpResult;

		if (maxNumLabels > 0) {
			if (iAxisDateTime) {
				tmpResult = calcDateTimeIncrement(maxNumLabels);
			} else {
				tmpResult = internalCalcLabelsIncrement(maxNumLabels);
			}
		} else {
			if (iAxisDateTime)
				tmpResult = DateTimeStep.DAYSTEP[DateTimeStep.ONEMICROSECOND];
			else
				tmpResult = iMinAxisIncrement;
		}

		return tmpResult;
	}
	
	/**
	 * Labels that fit = axis pixels / label size, where separation is a percent added to the size.
	 * Example: 400 pixels, 40-pixel labels, separation 10: size 44 gives round(9.09) = 9 labels. A
	 * zero label size asks for one label.
	 */
	public double calcXYIncrement(int maxLabelSize) {

		int tmp;

		if (maxLabelSize > 0) {
			if (labels.iSeparation > 0) {
				maxLabelSize += Utils.round(0.01 * labels.iSeparation * maxLabelSize);
			}

			tmp = Utils.round(1.0 * iAxisSize / maxLabelSize);
		} else
			tmp = 1;

		return calcLabelsIncrement(tmp);


	}

	/**
	 * Returns the text width, or font height times line count when rotation turns the measured
	 * side into the stacked-lines side (90 or 270 for width, 0 or 180 for height).
	 */
	int internalLabelSize(double value, boolean isWidth) {
	
		boolean tmpMulti;

		MultiLine multi = chart.multiLineTextWidth(labels.labelValue(value));
		
		int result = multi.width;

		if (isWidth) {
			tmpMulti = (labels.getAngle() == 90) || (labels.getAngle() == 270);
		} else {
			tmpMulti = (labels.getAngle() == 0) || (labels.getAngle() == 180);
		}

		if (tmpMulti) {
			result = chart.getGraphics3D().getFontHeight() * multi.count;
		}

		return result;
	}

	/**
	 * Estimates label size from the ends plus the midpoint, or from the neighbours of the ends
	 * when an increment is set, then turns it into a step. Alternate labels halve the step, since
	 * staggered rows have twice the room; log axes divide by the base.
	 */
	public double getCalcIncrement() {
		
		int tmp;
		double result;
		
		if (horizontal) {
			tmp = Math.max(labels.labelWidth(iMinimum), labels.labelWidth(iMaximum));
		} else {
			tmp = Math.max(labels.labelHeight(iMinimum), labels.labelHeight(iMaximum));
		}

		if (getIncrement()==0) {
			if (horizontal)
				tmp=Math.max(tmp, labels.labelWidth( (iMaximum + iMinimum) * 0.5 ));
			else
				tmp=Math.max(tmp, labels.labelHeight( (iMaximum + iMinimum) * 0.5 ));
		} else if (horizontal) {
			tmp = Math.max(Math.max(tmp, labels.labelWidth(iMinimum + getIncrement())),
					labels.labelWidth(iMaximum - getIncrement()));
		} else {
			tmp = Math.max(Math.max(tmp, labels.labelHeight(iMinimum + getIncrement())),
					labels.labelHeight(iMaximum - getIncrement()));
		}

		result = calcXYIncrement(tmp);
		
		if (labels.getAlternate()) {
			if (getLogarithmic())
				result /= logarithmicBase;
			else
				result /= 2;
		}

		return result;

	}

	/**
	 * Pen width plus 1 when the axis is visible, plus the major tick length; minor ticks only
	 * count if longer. Example: width 1, ticks 4, minor 2 gives 6. The getters run first so the
	 * lazily built pens exist before their fields are read.
	 */
	public int getSizeTickAxis() {
		
		int tmpResult=0;

		if (getVisible())
			tmpResult = axispen.getWidth() + 1;

		if (getTicks().getVisible())
			tmpResult += ticks.length;

		if (getMinorTicks().getVisible())
			tmpResult = Math.max(tmpResult, minorTicks.length);

		return tmpResult;
	}

	/**
	 * The edge the axis rests on: top or right for the other side, bottom or left otherwise.
	 */
	public int getRectangleEdge(Rectangle r) {
		return otherSide ?
						(horizontal ? r.y : r.getRight()) :
							(horizontal ? r.getBottom(): r.x);
	}

	/**
	 * Moves the axis-side edge inward by value and changes r itself as well as returning it.
	 * Example: a bottom axis with y 0, height 300 and value 20 gets height 280.
	 */
	private Rectangle inflateAxisRect(int value, Rectangle r) {
		int tmpL, tmpT, tmpR, tmpB;

		tmpL = r.x;
		tmpT = r.y;
		tmpR = r.getRight();
		tmpB = r.getBottom();

		if (horizontal) {
			if (otherSide)
				tmpT += value;
			else
				tmpB -= value;
		} else {
			if (otherSide)
				tmpR -= value;
			else
				tmpL += value;
		}

		r.x=tmpL;
		r.y=tmpT;
		r.width=tmpR-tmpL;
		r.height=tmpB-tmpT;

		return r;
	}

	/**
	 * Moves a coordinate outward, away from the plot: down for bottom axes, up for top axes, left
	 * for left axes, right for right axes.
	 */
	public int inflateAxisPos(int value, int amount) {
		int tmpResult = value;

		if (horizontal) {
			if (otherSide)
				tmpResult -= amount;
			else
				tmpResult += amount;
		} else {
			if (otherSide)
				tmpResult += amount;
			else
				tmpResult -= amount;
		}

		return tmpResult;
	}

	/**
	 * Recomputes only the log fields, without touching the linear range or iZPos.
	 */
	void internalCalcLogRange() {
		if (logarithmic) {
			iLogMin = (iMinimum <= 0) ? 0 : Math.log(iMinimum);
			iLogMax = (iMaximum <= 0) ? 0 : Math.log(iMaximum);
			iRangelog = iLogMax - iLogMin;

			iAxisLogSizeRange = (iRangelog != 0 ? iAxisSize / iRangelog : 0);
		}
	}	 

	/**
	 * Because inflateAxisRect changes r, each call in calcRect shrinks the same rectangle further.
	 */
	private CalcLabelsResults calcLabelsRect(int tmpSize, Rectangle r) {
		CalcLabelsResults result = new CalcLabelsResults();
		result.rect = inflateAxisRect(tmpSize, r);
		result.position = getRectangleEdge(result.rect);
		return result;
	}

	//This Rect is the whole chart UI rectangle including labels/titles/axis
	public Rectangle calcRect(Rectangle r, boolean inflateChartRectangle) {

		// Cached first because label sizing below depends on whether this is a date-time axis.
		iAxisDateTime = isDateTime();

		// Space is reserved from the outside in: the title, then the labels, then ticks and wall,
		// each shrinking r and recording its edge. The second branch instead puts the axis line on
		// r's edge and stacks the labels and title outward from it.
		if (inflateChartRectangle) {

			if (isDepthAxis) {
				if (otherSide) {
					posTitle = r.getRight();
				} else {
					posTitle = r.getLeft();
				}
			} else if (axisTitle != null && axisTitle.getVisible()
					&& axisTitle.getCaption().length() != 0) {
				CalcLabelsResults tmpRes = calcLabelsRect(internalCalcPerpendicularSize(
						axisTitle.getFont(), axisTitle.getAngle(), axisTitle
						.getCaption(), axisTitle.getCustomSize()), r);

				posTitle = tmpRes.position;
			}

			if (labels.getVisible()) {
				CalcLabelsResults tmpRes = calcLabelsRect(getSizeLabels(), r);				
				labels.position = tmpRes.position;
			} 

			int tmp = getSizeTickAxis()
					+ chart.getWalls().calcWallSize(this);

			if (tmp > 0)
				r = inflateAxisRect(tmp, r);

			posTitle = applyPosition( posTitle, r);
			labels.position = applyPosition( labels.position, r);

		} else {
			posAxis = applyPosition( getRectangleEdge(r), r);
			labels.position = inflateAxisPos(posAxis, getSizeTickAxis());
			posTitle = inflateAxisPos(labels.position, getSizeLabels());
		}

		return r;
	}

	/**
	 * Example: a left axis 500 wide with relativePosition 10 percent shifts by +50, toward the
	 * plot. A bottom axis gets -50, which moves it up. Other-side axes flip the sign.
	 */
	public int applyPosition(int apos, Rectangle r) {
		if (relativePosition != 0) {
			int tmpsize;

			if (positionUnits == PositionUnits.PERCENT) {
				if (horizontal) 
					tmpsize = r.height;
				else
					tmpsize = r.width;
				
				tmpsize = Utils.round(0.01 * relativePosition * tmpsize);
			} else
				tmpsize= Utils.round(relativePosition);
			 			
			if (otherSide)
				tmpsize=-tmpsize;
			
			if (horizontal) tmpsize = -tmpsize;
				
			apos += tmpsize;
		}

		return apos;
	}

	/**
	 * Returns the highest index whose table step equals stepValue within a tolerance of DAYSTEP[0].
	 * Returns 27, one past the last index, when nothing matches.
	 */
	public static int findDateTimeStep(double stepValue) {
		int t;
		
		for (t = DateTimeStep.ONEYEAR; t >= 0; t--) {
			if (Math.abs(DateTimeStep.DAYSTEP[t] - stepValue) < DateTimeStep.DAYSTEP[DateTimeStep.ONEMICROSECOND])
				return t;
		}
		
		t = DateTimeStep.NONE;
		return t;
	}

	/**
	 * Splits the text at its first E or e into a mantissa and an exponent; the exponent is drawn
	 * 25 percent smaller and raised by about half the font height. With NEAR alignment the
	 * exponent follows the mantissa; otherwise the exponent is drawn at x and the mantissa to its
	 * left. The font size is restored afterwards.
	 */
	private String drawExponentLabel(int x, int y, int tmpZ, String tmpSt2) {
		
		String tmp, tmpSub;
		int tmpH, tmpW, oldSize;

		IGraphics3D g = chart.getGraphics3D();

		int i = tmpSt2.toUpperCase().indexOf('E');

		if ( i == -1) {
			g.textOut(x, y, tmpZ, tmpSt2);
		} else {

			if ( i-1 < 0 ) {
				tmp = tmpSt2.substring(0,1);
				tmpSub = tmpSt2.substring(1);
			} else {
				tmp = tmpSt2.substring(0,i);
				tmpSub = tmpSt2.substring(i+1);
			}

			oldSize = g.getFont().getSize();
			tmpH = oldSize - 1;

			if (g.getTextAlign() == StringAlignment.NEAR) {
				g.textOut(x, y, tmpZ, tmp);
				tmpW = g.textWidth(tmp) + 1;

				g.getFont().setSize(
						g.getFont().getSize() - (int) (oldSize * (float) 0.25));
				g.textOut(x + tmpW, (int) (y - tmpH * (float) 0.5) + 2,
						tmpZ, tmpSub);
				g.getFont().setSize(oldSize);
			} else {
				g.getFont().setSize(
						g.getFont().getSize() - (int) (oldSize * (float) 0.25));
				g.textOut(x, y - (int) (tmpH * (float) 0.5) + 2,
						tmpZ, tmpSub);
				tmpW = g.textWidth(tmpSub) + 1;
				g.getFont().setSize(oldSize);
				g.textOut(x - tmpW, y, tmpZ, tmp);
			}
		}

		return tmpSt2;
	}
	
   /**
    * Counts separators, plus one when text follows the last one. Examples: a, separator, b gives
    * 2; a, separator gives 1; text with no separator gives 1.
    */
   private static int numTextLines(String st) {

 	  int tmpResult;

 	  int i=st.indexOf(Language.lineSeparator);

 	  if (i==-1) tmpResult=1; else 
 	  {
		  tmpResult=0;
		  while (i!=-1) {
			  tmpResult++;	 
			  st=st.substring(i+1);
			  i=st.indexOf(Language.lineSeparator);
		  }

		  if (st.length()!=0) tmpResult++;
 	
 	  }

 	  return tmpResult;
 	
   }

	
	public void drawAxisLabel(int x, int y, int angle, String st,
			TextShape labelItem) {

		drawAxisLabel(labels.getFont(), x, y, angle, st, labelItem);
	}

	public void drawAxisLabel(ChartFont f, int x, int y, int angle, String st, TextShape format) {
		drawAxisLabel(f,x,y,angle,st,format,false);
	}
	
	/**
	 * Adjusts the anchor and picks an alignment by orientation, side and angle, draws the optional
	 * background box, then draws each line with the chart graphics. With no format the axis labels
	 * are used with the given font; a given format supplies its own font. Titles on non-orthogonal
	 * 3D charts get their own depth.
	 */
	public void drawAxisLabel(ChartFont f,
			int x, int y, int angle, String st,
			TextShape format, boolean isTitle) {

		int tmpFontH, n;
		String tmpSt;
		
		boolean is3D = chart.getAspect().getView3D();

		StringAlignment tmpAlign;
		IGraphics3D g = chart.getGraphics3D();
		StringAlignment oldStrAlign = g.getTextAlign();

		if (format == null) {
			format = getLabels();
		} else {
			f=format.getFont();
		}

		g.setFont(f);
		tmpFontH = g.getFontHeight();
		
		int tmpZ = iZPos; // = 0 to draw 2D labels at zero depth
		
		// The line count centres multi-line blocks: the anchor moves by half of delta times n.
		n = numTextLines(st);
		
		int delta = tmpFontH;

		if (horizontal)
		{ 
		  if (otherSide)
		  {
		    //Axis Title:
		    if (isTitle && is3D && !chart.getAspect().getOrthogonal())
		        tmpZ= maxLabelsWidth() + chart.getAspect().getWidth3D();
		    
		    if ( (angle > 90) && (angle <= 180)) // Upside down
		    {
		      y+=delta;
		    	tmpAlign=StringAlignment.CENTER;
		    }
		    else
		    if ( (angle>0) && (angle<=90)) 
		    {
		      x -= delta;
		      x -= (delta*n) / 2;
		      if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
		    	tmpAlign=StringAlignment.NEAR;
		      else
		      {
		        y -= maxLabelsWidth();
			    tmpAlign=StringAlignment.FAR;
		      }

		    }
		    else
		    if ( (angle > 180) && (angle <= 270)) 
		    //'vertical' Left to Right		    
		    {
		    	x = x + delta + (delta*n) / 2;
			    if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
			    	tmpAlign = StringAlignment.FAR;
			    else
			    {
		        	y -= maxLabelsWidth();
		        	tmpAlign = StringAlignment.NEAR;
			    } 		     
		    }
		    else // Right to Left (horizontal)
		    {
		      y -= (n+1)*delta;
		      tmpAlign = StringAlignment.CENTER;
		    }
		    
		  }
		  else
		  {
		    
		    if (isTitle && is3D && !chart.getAspect().getOrthogonal())
		        tmpZ= -maxLabelsWidth();
		    
		    if ( (angle > 90) && (angle <= 180)) // Upside down
		    {
		      y+=delta;
		      y+=delta*n;
		      tmpAlign = StringAlignment.CENTER;
		    }
		    else
		    if ( (angle>0) && (angle<=90)) 
		    {
		      x -= delta;
		      x -= (delta*n)/2;
		      if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
		    	  tmpAlign = StringAlignment.FAR;
		      else
		      {
		        y += maxLabelsWidth();
		        tmpAlign = StringAlignment.NEAR;
		      }

		    }
		    else
		    if ((angle > 180) && (angle <= 270)) //'vertical' Left to Right
		    {
		    	x += (delta*n)/2 + delta;
			    if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
			    	tmpAlign = StringAlignment.NEAR;
			    else
			    {
		        	y+=maxLabelsWidth();
		        	tmpAlign = StringAlignment.FAR;
			    } 		     
		    }
		    else 
		    {
		      y -= delta;			// notice here sign minus
		      tmpAlign = StringAlignment.CENTER;
		    }
		    
		  }
		}  
		else 
		{
		  if (otherSide)
		  {
		    
		    if (isTitle && is3D && !chart.getAspect().getOrthogonal())
		        tmpZ=  chart.getAspect().getWidth3D() + maxLabelsWidth();
		    
		    if  ( ((angle > 270) && (angle<=360)) || (angle==0)  ) 
		    {
		      // Right to Left (horizontal vertically centered-left)
		      // notice minus sign
		      y -= delta;
		      y -= (delta*n)/2;
		      if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
		    	  tmpAlign = StringAlignment.NEAR;
		      else
		      {
		        x += maxLabelsWidth();
		        tmpAlign = StringAlignment.FAR;
		      }

		    }
		    else
		    
		    if ( (angle>90) && (angle<=180)) 
			{
		    	// Left to Right (horizontal centered-left)
			    y+=delta;
			    y+=(delta*n)/2;
			    if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
			    	tmpAlign = StringAlignment.FAR;
			    else
			    {			    	
			      x += maxLabelsWidth();
			      tmpAlign = StringAlignment.NEAR;
			    }

			}
			else 
			{
				if ( (angle>0) && (angle<=90)) 
			    {
			    	x-=delta;
			    	tmpAlign = StringAlignment.CENTER;
			    }
			    else 
			    {
				    x+=((n+1)*delta);
				    tmpAlign = StringAlignment.CENTER;
				}
			}
		  }
		  else
		  {
		    
		    if (isTitle && is3D && !chart.getAspect().getOrthogonal())
		        tmpZ= -maxLabelsWidth();
		    
		    if  ( ((angle > 270) && (angle<=360)) || (angle==0)  ) 
		    {
		      y -= delta;
		      y -= (delta*n)/2;
		      if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
		    	  tmpAlign = StringAlignment.FAR;
		      else
		      {			    	
		        x -= maxLabelsWidth();
		        tmpAlign = StringAlignment.NEAR;
		      }

		    }
		    else
		    
		    if ( (angle>90) && (angle<=180)) 
			{
			    y+=delta;
			    y+=(delta*n)/2;
			    if (getLabels().getAlign() == AxisLabelAlign.DEFAULT)
			    	tmpAlign = StringAlignment.NEAR;
			    else
			    {
			      x -= maxLabelsWidth();
			      tmpAlign = StringAlignment.FAR;
			    }
			  }
			  else 
			  {
			    
			    if( (angle>0) && (angle<=90)) 
			    {
			      x-=((n+1)*delta);
			      tmpAlign = StringAlignment.CENTER;
			    }
			    else
			    {	  
			      x+=delta;
			      tmpAlign = StringAlignment.CENTER;
			    }
			    
			  }
		  }
		  
		}

		// The box is sized to the multi-line text, moved left by its full or half width for FAR or
		// CENTER alignment, and padded by half a W width. It is projected into 3D when the depth
		// is nonzero.
		if (!format.getTransparent()) {
			int tmpSize = g.textWidth("W") / 2;
			format.setLeft(x);
			format.setTop(y + delta);
			
			MultiLine tmp = chart.multiLineTextWidth(st);
			
			int tmpW= tmp.width; 
			n = tmp.count; 
			
 			format.setHeight(tmpFontH * n);

			format.setWidth(tmpW);

			if (tmpAlign == StringAlignment.FAR) {
				format.setLeft(format.getLeft() - tmpW);
			} else if (tmpAlign == StringAlignment.CENTER) {
				format.setLeft(format.getLeft() - tmpW / 2);
			}

			tmpW += tmpSize;
			format.setLeft(format.getLeft() - tmpSize / 2); // center
			format.setWidth(tmpW);

			if (tmpZ != 0) {
				format.setShapeBounds(g.calcRect3D(format.getShapeBounds(),
						tmpZ));
			}

			format.drawRectRotated(g, format.getShapeBounds(),getLabels().getAngle(), tmpZ);
		}

		// The box's top and height are read once, before the loop moves the format per line.
		int tmpFT = format.getTop();
		int tmpFH = format.getHeight();

		boolean tmpDraw = true;

		g.setTextAlign(tmpAlign);
		tmpSt = st;

		if (tmpDraw)
		{
		    n = numTextLines(tmpSt);
		    
	        int tt;
		    // For rotated text each extra line shifts sideways by one font height, in a direction
		    // set by the angle; e.g. between 0 and 90 degrees it moves right by delta.
		    for (tt = 1; tt<=n ; tt++)
		    {
		      if (angle>0) 		      
		      {
		        format.setTop(tmpFT-tmpFH);
		        
		        if (angle>=0 && angle<=90)
		        {
		          x+=delta;
		          format.setLeft(format.getLeft()+delta ); 
		        } else if (angle>90 && angle<=180)
		        {
		          y-=delta;
		          format.setTop(format.getTop()-delta); 
		        } else if (angle>180 && angle<= 270)
		        {
		          x-=delta;
		          format.setLeft(format.getLeft()-delta); 
		        } else if (angle>270 && angle<360)
		        {
		          y+=delta;
		          format.setTop(format.getTop()+delta);
		        }
		      }
		      

				// Takes the text up to the next separator; i is kept so the remainder can be cut
				// off after drawing.
				int i = tmpSt.indexOf(Language.lineSeparator);

				String tmpSt2;
				
				if (i != -1) {
					tmpSt2 = tmpSt.substring(0, i);
				} else
					tmpSt2 = tmpSt;

				// Unrotated lines move down by one font height before each draw, so the lines
				// stack. Exponent splitting applies only to this unrotated path.
				if (angle == 0) {
					y += delta;
					g.setFont(f);
					
					if (labels.getExponent()) {

						drawExponentLabel( x, y, tmpZ, tmpSt2);

					} else if (is3D)
		      		g.textOut(x, y, tmpZ, tmpSt2);
		      	else 
		  	      g.textOut(x,y,tmpSt2);
		      } 
		      else // text rotation....
		      {
		        // Rotated text is moved by half its width times the sine or cosine of the angle,
		        // so the rotated line lines up with its tick; the shift depends on the axis side.
		        if ( (angle >= 0) && (angle<= 90) ) 
		        {
		          if (horizontal) x+=delta; // << some space for perpendicular wrapping
		          else if (otherSide) 
		          {
int h=getChart().getGraphics3D().textWidth(tmpSt2);
		            int i2=(int)( Math.abs(h/2 * Math.sin(Math.toRadians(angle))) + ((delta/2 ) * (90 - angle - 1) / 90)  );

		            y=y- i2;
		            x+=((int)(h*Math.cos(Math.toRadians(angle))) + (delta/2) * (angle+1)/90);
		          }
		          else 
		          {
int h=getChart().getGraphics3D().textWidth(tmpSt2);
		            y= y + (int) Math.abs(h/2 * Math.sin(Math.toRadians(angle))) - (delta/2);
		            x-=        ((int)(h/2 * Math.cos(Math.toRadians(angle))) );
		          }
		        } else if ( (angle>90) && (angle<=180) )
				{
		          if (horizontal) 
			      {
			        if (otherSide)
			        {
                          int h=getChart().getGraphics3D().textWidth(tmpSt2);
						  x=x- (int)( (h/2) * Math.sin(Math.toRadians(angle-90)) + (delta/2) ) ;
						  y=y- (int)((h/2) * Math.cos(Math.toRadians(angle-90)) ) - delta;
			        }
			        else
			        {
			          int h=getChart().getGraphics3D().textWidth(tmpSt2);
			          x= x + (int)((h/2) * Math.sin(Math.toRadians(angle-90)))  - (delta/2); 
			          y= y + (int) ((h/2) * Math.cos(Math.toRadians(angle-90)) - delta - delta*( (180.0-(angle-1)) / 90) );
			          
			        }
			      }
			      else 
			      {
			        y-=delta;
			        x-=(delta/2); 
			      }
				}
		        else 
                  if ( (angle>180) && (angle<=270)) 
                  {
                    if (horizontal)  { 
                      x-=delta;
                      y+=((270-(angle-1))*delta) / 90;
                    }
                    else 
                      if (otherSide) 
                      {
                        int h=getChart().getGraphics3D().textWidth(tmpSt2);
                        y-= (int)Math.abs((h/2) * Math.sin(Math.toRadians(angle)))  - (delta/2);
                        x-= (delta/2);
                        
                      }
                      else 
                      {
                        int h=getChart().getGraphics3D().textWidth(tmpSt2);
                        y+= (int)(Math.abs( (h/2) * Math.sin(Math.toRadians(angle-180)))  + (delta/2));
                        x-= (int)( (h/2) * Math.cos(Math.toRadians(angle-180)) ) + delta;
                        
                      }
                  }
		          else 
		            if ( (angle>270) && (angle<360))  
		            {
		              if (horizontal)  
		              {
		                if (otherSide)
		                {
		                  int h=getChart().getGraphics3D().textWidth(tmpSt2);
		                  x-=(int)((h/2) * Math.sin(Math.toRadians(angle-270)) - (delta / 2) );
		                  y-=(int)((h/2)* Math.cos(Math.toRadians(angle-270)) - delta*2);
		                }
		                else 
		                {
		                  int h=getChart().getGraphics3D().textWidth(tmpSt2);
		                  x= x + (int)((h/2) * Math.sin(Math.toRadians(angle-270))) + (delta / 2); 
			  	          y= y + (int)((h/2) * Math.cos(Math.toRadians(angle-270))) + delta;			  	          
		                }
		              }
		              else 
		              {
		                if (otherSide)
		                  x+=delta;
		                y+=delta;
		              }
		            }		      
		      
		        g.rotateLabel(x,y,tmpZ,tmpSt2, angle);
		        
		      }
		      

			if (i >= 0)
				tmpSt = tmpSt.substring(i + 1);
			
	      }
		    
		}

		// Restores the alignment saved on entry, since the graphics object is shared with other
		// drawing code.
		g.setTextAlign(oldStrAlign);
		
	}

	protected StringAlignment getDepthAxisAlign() {
		return otherSide ? StringAlignment.NEAR : StringAlignment.FAR;
	}

	/**
	 * Depth axes sit on the bottom edge of the chart rectangle, raised by the Z position, on the
	 * other side, and on the top edge, lowered by it, otherwise.
	 */
	private int getDepthAxisPos() {
		return otherSide ? 
						chart.getChartRect().getBottom() - calcZPos() : 
							chart.getChartRect().getTop() + calcZPos();
	}

	/**
	 * Depth axes draw the caption as plain text at half the 3D depth. Other axes reuse
	 * drawAxisLabel with exponent splitting turned off for the call, so an E in the caption is
	 * kept, and the previous setting is restored.
	 */
	public void drawTitle(int x, int y) {
		if (isDepthAxis) {
			IGraphics3D g = chart.getGraphics3D();

			g.setTextAlign(getDepthAxisAlign());
			g.setFont(axisTitle.getFont());			
			g.textOut(x,y,chart.getAspect().getWidth3D()/2,axisTitle.getCaption());			
		}
		else 
		{
			boolean old=labels.bExponent;
			labels.bExponent=false;
			drawAxisLabel(axisTitle.getFont(), x, y, axisTitle.getAngle(), axisTitle
					.getCaption(), null);
			labels.bExponent=old;
			
		}	 
	
	}	 

	private DateParts decMonths(int howMany, DateParts date) {
		return decMonths(howMany, date.day, date.month, date.year);
	}

	/**
	 * Goes back howMany months and sets the day to 1. Example: month 2 minus 3 gives month 11 of
	 * the previous year. Callers pass 1 to 6.
	 */
	private DateParts decMonths(int howMany, int day, int month, int year) {
		int i;

		if (month > howMany) {
			i = month - howMany;
		} else {
			year--;
			i = 12 - (howMany - month);
		}

		return new Axis.DateParts(year, i, 1);
	}

	private DateParts incMonths(int howMany, DateParts date) {
		return incMonths(howMany, date.day, date.month, date.year);
	}

	/**
	 * Example: month 11 plus 3 gives 14, which becomes month 2 of the next year; the day is set to
	 * 1.
	 */
	private DateParts incMonths(int howMany, int day, int month, int year) {
		int i;

		i = month + howMany;

		if (i > 12) {
			year++;
			i -= 12;
		}

		return new Axis.DateParts(year, i, 1);
	}

	protected double incDecDateTime(boolean increment, double value, double anIncrement, int dateTimeStep) {
      // Calendar stepping applies only with exact date-time labels on a date-time axis and a step
      // of HALFMONTH or longer; anything else moves by the plain amount.
      return dateTimeIncrement(labels.getExactDateTime() && iAxisDateTime && (dateTimeStep >= DateTimeStep.HALFMONTH), increment, value, anIncrement, dateTimeStep);
	}

	private DateParts incDecMonths(int howMany, DateParts date,	boolean increment) {
		return increment ? incMonths(howMany, date) : decMonths(howMany, date);
	}
	
	/**
	 * Date-time values move along the calendar instead of by a fixed amount. Month steps always
	 * land on day 1, and the ONEYEAR case keeps the day and month. Plain values move by anIncrement and are
	 * then rounded.
	 */
	public double dateTimeIncrement(boolean isDateTime, boolean increment, double value,
			double anIncrement, int dateTimeStep) {

		double value1;

		if (isDateTime) {
			DateTime tmpDT = new DateTime(value);

			DateParts d = new DateParts(tmpDT.getYear(), tmpDT.getMonth(),
					tmpDT.getDay());

			switch (dateTimeStep) {
			// Day 20 becomes 15 and day 10 becomes 1, in either direction; only day 1 moves to the
			// 15th of the next or previous month.
			case DateTimeStep.HALFMONTH: {
				if (d.day  > 15) {
					d.day  = 15;
				} else if (d.day  > 1) {
					d.day  = 1;
				} else {
					d = incDecMonths(1, d, increment);
					d.day  = 15;
				}
				break;
			}

			case DateTimeStep.ONEMONTH: {
				d = incDecMonths(1, d, increment);
				break;
			}

			case DateTimeStep.TWOMONTHS: {
				d = incDecMonths(2, d, increment);
				break;
			}

			case DateTimeStep.THREEMONTHS: {
				d = incDecMonths(3, d, increment);
				break;
			}

			case DateTimeStep.FOURMONTHS: {
				d = incDecMonths(4, d, increment);

				break;
			}

			case DateTimeStep.SIXMONTHS: {
				d = incDecMonths(6, d, increment);
				break;
			}

			case DateTimeStep.ONEYEAR: {
				if (increment)
					d.year++;
				else
					d.year--;
				break;
			}

			default: {
				// Steps without a calendar case move by the plain amount, with no rounding.
				value1 = increment ? value + anIncrement : value - anIncrement;
				return value1;
			}
			}

			value1 = d.toDouble();
		} else {
			// Rounding to 14 decimals removes binary drift from repeated steps, e.g. 0.1 + 0.2
			// gives 0.3. new BigDecimal(double) throws NumberFormatException for NaN or infinite
			// values.
			value1 = value + (increment ? anIncrement : -anIncrement);
			
			BigDecimal b = new BigDecimal(value1);
			b = b.setScale(14,BigDecimal.ROUND_HALF_UP);						
			value1 = b.doubleValue();
		}

		return value1;
	}

	public AxisLabelStyle calcLabelStyle() {
		return (getLabels().iStyle == AxisLabelStyle.AUTO) ?	internalCalcLabelStyle() :
			labels.iStyle;
	}

	/**
	 * Swaps this graphics object into the chart for the draw and puts the old one back afterwards.
	 */
	public void draw(IGraphics3D g, boolean calcPosAxis)
	{
		IGraphics3D old=chart.getGraphics3D();
		chart.setGraphics3D(g);

		draw(calcPosAxis);

		chart.setGraphics3D(old);
	}

	public void draw(boolean calcPosAxis) {
		
		if (axisDraw == null)
			axisDraw = new AxisDraw(this);
		axisDraw.draw(calcPosAxis);
	}
	
	/**
	 * Depth axes draw along Z at a fixed x and y. A bottom axis is lengthened to the left by the
	 * left wall and moved down by its own wall. Vertical axes are moved outward by their wall and
	 * lengthened at the end by the bottom wall.
	 */
	public void drawLineSegment(int aStart, int aEnd)
	{
	  Rectangle r=chart.getChartRect();
	  
	  int tmpWallSize=chart.getWalls().calcWallSize(this);
	  
	  if (getIsDepthAxis())
	  {
	    int tmp;
	    
	    if (getOtherSide())
	      tmp=r.getBottom()+chart.getWalls().calcWallSize(chart.getAxes().getBottom()) - iZPos;
	    else
	      tmp=r.getTop() - iZPos;
	    
      chart.getGraphics3D().line( posAxis,tmp,aStart,posAxis,tmp,aEnd);
	  }
    else
	  if (getHorizontal())
	  {
	    if (otherSide)
	    {
	      if (!chart.getAspect().getView3D())
	        chart.getGraphics3D().horizontalLine(aStart, aEnd, posAxis);
	      else
	        chart.getGraphics3D().horizontalLine(aStart, aEnd, posAxis, iZPos);
	    }
	    else
	    {
	      if (!chart.getAspect().getView3D())
	        chart.getGraphics3D().horizontalLine(aStart-chart.getWalls().calcWallSize(chart.getAxes().getLeft()), aEnd, posAxis+tmpWallSize);
	      else
	        chart.getGraphics3D().horizontalLine(aStart-chart.getWalls().calcWallSize(chart.getAxes().getLeft()), aEnd, posAxis+tmpWallSize, iZPos);
	    }
	  }
    else
	  {
      int tmp;
	    
	    if (otherSide)
	      tmp=tmpWallSize;
	    else
	      tmp=-tmpWallSize;
      
      if (!chart.getAspect().getView3D())
	      chart.getGraphics3D().verticalLine(posAxis+tmp,aStart,chart.getWalls().calcWallSize(chart.getAxes().getBottom()) + aEnd);
      else
	      chart.getGraphics3D().verticalLine(posAxis+tmp,aStart,chart.getWalls().calcWallSize(chart.getAxes().getBottom()) + aEnd, iZPos);
	}
	}

	/**
	 * The centre and size must be refreshed before internalCalcRange, which divides by iAxisSize.
	 */
	private void reCalcSizeCenter()
	{
		iAxisSize = iEndPos - iStartPos;
		
		iCenterPos=(iStartPos+iEndPos)/2;
		
		internalCalcRange();
	}

	/**
	 * Pixel units add start and end to the origin; percent units scale the length. Example: length
	 * 600, 0 to 100 percent, origin 50 gives 50 to 650.
	 */
	private void doCalculation(int aStartPos, int aSize)
	{

		if (getPositionUnits() == PositionUnits.PIXELS)
		{
			iStartPos=Utils.round(startPosition) + aStartPos;
			iEndPos=Utils.round(endPosition) + aStartPos;
		} else
		{
			iStartPos=Utils.round(aSize*0.01*startPosition) + aStartPos;
			iEndPos=Utils.round(aSize*0.01*endPosition) + aStartPos;
		}
	}	 

	/**
	 * Depth axes span the 3D width starting at 0; other axes span the chart rectangle's width or
	 * height from its left or top.
	 */
	protected void internalCalcPositions()
	{
		if (isDepthAxis) {
			doCalculation(0, chart.getAspect().getWidth3D());
		} else {

			Rectangle r=chart.getChartRect();
			
			if (horizontal) {
				doCalculation(r.x, chart.getChartRect().width);
			}	
			else {
				doCalculation(r.y, chart.getChartRect().height);
			}
	
		}	 

		reCalcSizeCenter();
	}

	public void draw(int posLabels, int posTitle, int posAxis, boolean gridVisible) {
		internalCalcPositions();
		draw(posLabels, posTitle, posAxis, gridVisible, iStartPos, iEndPos);
	}

	/**
	 * The given positions replace the computed ones. Grid visibility is forced for this draw and
	 * restored afterwards; getGrid runs first so the grid field exists.
	 */
	public void draw(int posLabels, int posTitle, int posAxis,
			boolean gridVisible, int aStartPos, int aEndPos)
	{
		
		this.getLabels().position=posLabels;
		this.posTitle=posTitle;
		this.posAxis=posAxis;

		iStartPos=aStartPos;
		iEndPos=aEndPos;

		reCalcSizeCenter();

		boolean oldgridvisible=getGrid().getVisible();
		grid.setVisible(gridVisible);

		draw(false);

		grid.setVisible(oldgridvisible);
	}

	/**
	 * Without checks both ends shift and automatic scaling stops. With checks it scrolls only
	 * while data lies beyond the end in the scroll direction. Example: max 50, data max 80, offset
	 * 10 scrolls; the test runs before the shift, so one step can pass the data.
	 */
	public void scroll(double offset, boolean checkLimits) {

		if (!checkLimits)
		{	
			automatic=false;
			automaticMaximum=false;
			maximumValue += offset;
			automaticMinimum=false;
			minimumValue += offset;
			invalidate();
		} else {
			if (offset > 0
					&& maximumValue < chart.internalMinMax(this, false,getHorizontal())
					|| offset < 0
					&& minimumValue > chart.internalMinMax(this, true,getHorizontal())) {
				automatic = false;
				automaticMaximum=false;
				maximumValue += offset;
				automaticMinimum=false;
				minimumValue += offset;

				invalidate();
			}
		}
	}

	public void setMinMax(DateTime minDate, DateTime maxDate) {
		setMinMax(minDate.toDouble(), maxDate.toDouble());
	}	 

	/**
	 * Bounds are swapped when reversed, and a range under MINAXISRANGE is widened. Example: 5 and
	 * 5 become 5 and 5 + 1e-10.
	 */
	public void setMinMax(double min, double max) {

		automatic = false;
		automaticMinimum = false;
		automaticMaximum = false;

		if (min > max)
		{
			double tmp = min;
			min=max;
			max=tmp;
		}

		internalSetMinimum(min);
		internalSetMaximum(max);

		if (maximumValue - minimumValue < MINAXISRANGE) {
			internalSetMaximum(minimumValue + MINAXISRANGE);
		}
	}	 

	/**
	 * Passes the chart to the labels and axisDraw, and links labels back to this axis after
	 * deserialization.
	 */
	public void setChart(IBaseChart c) {
		super.setChart(c);
		
		if (this.labels != null) 
			labels.setChart(chart);
			
		if (labels != null)	
			labels.axis = this;
		
		if (axisDraw != null) 
			axisDraw.setChart(chart);
	}

	/**
	 * Makes the working range equal to the stored bounds and refreshes the scale factors.
	 */
	private void setInternals() {
		iMaximum = maximumValue;
		iMinimum = minimumValue;
		internalCalcRange();
	}

	public void draw(int posLabels, int posTitle, int posAxis, boolean gridVisible,
			double aMinimum, double aMaximum, int aStartPosition, int aEndPosition) {

		draw(posLabels, posTitle, posAxis, gridVisible, aMinimum, aMaximum,
				desiredIncrement, aStartPosition, aEndPosition);
	}

	/**
	 * Swaps in a temporary range and increment, draws, then puts the saved values back.
	 * setInternals runs again, so the working range afterwards equals the stored bounds, not any
	 * rounded range from before.
	 */
	public void draw(int posLabels, int posTitle, int posAxis, boolean gridVisible,
			double aMinimum, double aMaximum, double aIncrement, int aStartPos, int aEndPos)
	{
		double oldMin = minimumValue;
		double oldMax = maximumValue;
		double oldIncrement = desiredIncrement;
		boolean oldAutomatic = automatic;

		automatic = false;
		minimumValue = aMinimum;
		maximumValue = aMaximum;
		desiredIncrement = aIncrement;

		setInternals();
		draw(posLabels, posTitle, posAxis, gridVisible, aStartPos, aEndPos);

		minimumValue = oldMin;
		maximumValue = oldMax;
		desiredIncrement = oldIncrement;
		automatic = oldAutomatic;

		setInternals();
	}	 

	public boolean getMaxRound() {
		return maximumRounded;
	}

	public void setMaxRound(boolean value) {

		if (value != maximumRounded) {
			maximumRounded = value;
			getChart().invalidate();
		}
	}

	public boolean  getMinRound() {
		return minimumRound;
	}

	public void setMinRound(boolean value) {
		if (value != minimumRound) {
			minimumRound = value;
			getChart().invalidate();
		}
	}
	
	/**
	 * Rounds the automatic ends outward to multiples of the increment. Example: max 47 with step
	 * 10 becomes 50, and min 3 becomes 0. The step is computed once and shared. Nothing happens
	 * with a zero pixel size or a zero range.
	 */
	public void calcRoundScales() {

		if (iAxisSize != 0 && !iRangezero) {

			boolean tmpAny = false;

			boolean tmp = maximumRounded && (automatic || automaticMaximum);
			tmpAny = tmp;
			double tmpInc;

			if (tmp) {
				tmpInc = calcIncrement();

				if (tmpInc != 0)
					iMaximum = Math.ceil(iMaximum / tmpInc) * tmpInc;

			} else
				tmpInc = 0;

			tmp = minimumRound && (automatic || automaticMinimum);
			tmpAny = tmpAny || tmp;

			if (tmp) {

				if (tmpInc == 0)
					tmpInc = calcIncrement();

				if (tmpInc != 0)
					iMinimum = Math.floor(iMinimum / tmpInc) * tmpInc;
			}

			if (tmpAny)
				internalCalcRange();
		}

	}
	
	/**
	 * Uses the same label-size estimate as getCalcIncrement, reading the logarithmic field
	 * directly.
	 */
	public double calcIncrement() {

		int tmp;
		double result;
		
		if (horizontal) {
			tmp = Math.max(labels.labelWidth(iMinimum), labels.labelWidth(iMaximum));
		} else {
			tmp = Math.max(labels.labelHeight(iMinimum), labels.labelHeight(iMaximum));
		}

		if (getIncrement()==0) {
			if (horizontal)
				tmp=Math.max(tmp, labels.labelWidth( (iMaximum + iMinimum) * 0.5 ));
			else
				tmp=Math.max(tmp, labels.labelHeight( (iMaximum + iMinimum) * 0.5 ));
		} else if (horizontal) {
			tmp = Math.max(Math.max(tmp, labels.labelWidth(iMinimum + getIncrement())),
					labels.labelWidth(iMaximum - getIncrement()));
		} else {
			tmp = Math.max(Math.max(tmp, labels.labelHeight(iMinimum + getIncrement())),
					labels.labelHeight(iMaximum - getIncrement()));
		}

		result = calcXYIncrement(tmp);
		
		if (labels.getAlternate()) {
			if (logarithmic)
				result /= logarithmicBase;
			else
				result /= 2;
		}

		return result;
	}

	
	/**
	 * Same outward move as inflateAxisPos.
	 */
	public int getInflateAxisPos(int value, int amount)
	{
	    int tmpResult = value;

	    if (horizontal)
	    {
	      if (otherSide) tmpResult = tmpResult - amount;
	      else tmpResult +=  amount;
	    }
	    else
	    {
	      if (otherSide) tmpResult += amount;
	      else tmpResult -= amount;
	    }

	    return tmpResult;

	}

	public void setPosTitle(int value) {
	     this.posTitle=value;
	}

	public Axis getPartnerAxis() {
		return partnerAxis;
	}

	public void setPartnerAxis(Axis value) {
		if (this.partnerAxis != value) {
			this.partnerAxis = value;
		}
	}
	
	public boolean getUsePartnerAxis() {
		return usePartnerAxis;
	}

	public void setUsePartnerAxis(boolean value) {
		usePartnerAxis = value;
		}
	
}
