/*
 * Base for chart functions that turn source series into points of an output series. addPoints is
 * the entry point: several sources go through calculateFunctionMany, which calls calculateMany for
 * each index. A single non-empty source goes through doCalculation, which either computes one
 * value for the whole series (period 0) or walks it in periods, calling calculate for each.
 * Subclasses override calculate, calculateMany or doCalculation. Setters that change results call
 * recalculate, which calls the output series' checkDataSource unless an update is in progress.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.DateTimeStep;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class Function extends TeeBase {

	private static final long serialVersionUID = 1L;

	// Property dPeriod
	protected double dPeriod;

	// Property NoSourceRequired
	public transient boolean noSourceRequired;

	// Property periodStyle
	private PeriodStyle periodStyle = PeriodStyle.NUMPOINTS;

	// Property periodAlign
	private PeriodAlign periodAlign = PeriodAlign.CENTER;
    
	
	/**
	 * Output series the function writes into; setSeries keeps it and the series' link back to this
	 * function in step.
	 */
	protected transient Series series;

	/**
	 * While set, addPoints and recalculate do nothing.
	 */
	protected transient  boolean updating;
	protected transient boolean canUsePeriod;
	
	// Property SingleSource;
	public transient boolean SingleSource;

	
	// Hides Series choice list in control panel.
	public transient boolean HideSourceList;

	/**
	 * Only this constructor turns canUsePeriod on; the chart constructor leaves it false.
	 */
	public Function() {
		this( null );
		initFields();
	}
	
    private void initFields() {
    	canUsePeriod = true;
	}
    
	/**
	 * canUsePeriod is transient, so it would be false after deserialization; this sets it back to
	 * true.
	 */
	protected Object readResolve() 
	{
		initFields();
		
		return this;
	}

	public Function( IBaseChart c ) {
		super( c );
	}

	public void dispose() {
		series.setFunction( null );
	}

	/**
	 * Creates a function from its class through the class's public no-argument constructor.
	 */
	public static Function newInstance(Class f) throws IllegalAccessException, InstantiationException {
		return (Function)f.newInstance();
	}

	public double getPeriod() {
		return dPeriod;
	}

	public void setPeriod(double value) {
		if (dPeriod != value) {
			dPeriod = value;
			recalculate();
		}
	}

	public Series getSeries() {
		return series;
	}

	/**
	 * Whether the series can feed this function; any series can, unless a subclass restricts it.
	 */
	public boolean isValidSourceOf(ISeries value) {
		return true;
	}

	/**
	 * Detaches the old series first, then links the new one back to this function; passing the
	 * current series does nothing.
	 */
	public void setSeries(Series value) {
		
		if (series != value) {
			
			if (series!=null)
				series.setFunction(null);
			
			series = value;
			
			if (value != null)
				value.setFunction(this);
		}
	}

	public PeriodStyle getPeriodStyle() {
		return periodStyle;
	}

	public void setPeriodStyle(PeriodStyle value) {
		if (periodStyle != value) {
			periodStyle = value;
			recalculate();
		}
	}

	public PeriodAlign getPeriodAlign() {
		return periodAlign;
	}

	public void setPeriodAlign(PeriodAlign value) {
		if (periodAlign != value) {
			periodAlign = value;
			recalculate();
		}
	}

	/**
	 * Example: for a horizontal source (not Y-mandatory), tmpX 5 and tmpY 2 are added as X 2, Y 5.
	 */
	protected void addFunctionXY(boolean yMandatorySource, double tmpX,double tmpY) {
    	
		if (yMandatorySource)
			series.add(tmpX, tmpY);
		else
				series.add(tmpY, tmpX);		
	}
	
	protected void calculatePeriod(Series source,double tmpX, int firstIndex, int lastIndex) {
		
		addFunctionXY(source.getYMandatory(),tmpX,calculate(source, firstIndex,lastIndex));
	}
	
	
	
	// Virtual: Calculates the Y value of the function given the series
	public double calculate(Series source, int first, int last) {
		return 0;
	}
	
	
	/*
	 * Calculates the function value at valueIndex from several source series.
	 */
	public double calculateMany(ArrayList sourceSeries, int valueIndex) {
		return 0;
	}

	
	protected void calculateAllPoints(Series source, ValueList notMandatorySource) {
		// Calculate the function only using one point, for the entire horizontal
		// axis. 
				
		double tmpX;
		
		// Indexes -1 ask calculate for a single value over the whole source.
		double tmpY = calculate(source, -1, -1);
		
		// Without single-point support, the value is drawn as a flat line from the minimum to the
		// maximum X; for example, X from 10 to 30 gives points at 10 and 30.
		if (!series.getAllowSinglePoint()) {
			// do not allow a single point - add two points at MinX/MaxX
			tmpX = notMandatorySource.getMinimum();
			addFunctionXY(source.getYMandatory(),tmpX, tmpY);				
			tmpX = notMandatorySource.getMaximum();
			addFunctionXY(source.getYMandatory(),tmpX, tmpY);				
		} else {
            // Otherwise one point is placed at the middle of the X range, for example 20 for
            // 10..30.
            if (!source.getYMandatory() && series.getYMandatory())
            {
                tmpX=notMandatorySource.getMinimum() + 
                     0.5 * notMandatorySource.getRange();
                series.add(tmpX, tmpY);
            }
            else
            {
                tmpX = notMandatorySource.getMinimum() + 
                       0.5 * notMandatorySource.getRange();

                if (series.getYMandatory())
                    addFunctionXY(source.getYMandatory(),tmpX, tmpY);
                else
                    series.add(tmpY,tmpX);
            }
		}
	}

	/**
	 * Splits the source into periods and adds one point per period, at an X chosen by periodAlign.
	 */
	protected void calculateByPeriod(Series source, ValueList notMandatorySource) {
		
		int  tmpCount,tmpLast;
		
		double tmpX;
		double posFirst, posLast;
		boolean tmpCalc;
		
		int tmpFirst=0;
		tmpCount=source.getCount();
		
		double tmpBreakPeriod;				
		double tmpNext;

		tmpBreakPeriod=notMandatorySource.value[tmpFirst];

		DateTimeStep.find(dPeriod);

		do {
			// used when PeriodStyle is set to rsRange or rsNumPoints

			if (periodStyle != PeriodStyle.NUMPOINTS) {

					// Styles other than NUMPOINTS use buckets of X width dPeriod starting at the
					// first X value; the scan stops at the first X at or past the bucket end.
					tmpLast=tmpFirst;
					posFirst=tmpBreakPeriod;
					tmpBreakPeriod+=dPeriod;
					posLast=tmpBreakPeriod-(dPeriod*0.001); // just before the break position
					
					tmpNext=tmpBreakPeriod;

					while ((tmpLast<tmpCount-1) && (notMandatorySource.value[tmpLast+1]<tmpNext))
						tmpLast++;
					
			} else {

				// NUMPOINTS uses blocks of round(dPeriod) points, and a trailing block shorter
				// than that is not calculated. Example: 10 points with period 3 give blocks 0-2,
				// 3-5 and 6-8, and index 9 is dropped.
				tmpLast=tmpFirst+Utils.round(dPeriod)-1;					
				
				posFirst = notMandatorySource.value[tmpFirst];
				posLast = posFirst;
				
				if (tmpLast<tmpCount)
					posLast = notMandatorySource.value[tmpLast];					
			}

			tmpCalc=false;

			if (tmpLast < tmpCount) {

				if (periodAlign==PeriodAlign.FIRST)
					tmpX=posFirst;
				else
				if (periodAlign==PeriodAlign.LAST)
					tmpX=posLast;
				else // periodAlign=paCenter algorithm
					tmpX=0.5 * (posFirst+posLast);

				// For RANGE, a bucket is calculated only when its start point falls inside it. An
				// empty bucket adds a zero value, and tmpFirst stays where it is for the next
				// bucket. Example: X 0, 1, 5 with period 2 give a value for [0,2), zero for [2,4)
				// and a value for [4,6).
				tmpCalc=(periodStyle==PeriodStyle.RANGE) && (notMandatorySource.value[tmpFirst]<tmpBreakPeriod);

				if ((periodStyle!=PeriodStyle.NUMPOINTS) && (!tmpCalc))
					addFunctionXY(source.getYMandatory(),tmpX,0);
				else
					// calculate function of points from tmpFirst to tmpLast
					calculatePeriod(source, tmpX,tmpFirst,tmpLast);
			}

			// Continue after the last calculated point
			if ((periodStyle==PeriodStyle.NUMPOINTS) || tmpCalc) {
				tmpFirst=tmpLast+1;
			}

		} while (tmpFirst <= tmpCount - 1);
	}

	
	public String getDescription() {
		return Language.getString("GalleryFunctions");
	}

	protected void doCalculation (Series source, ValueList notMandatorySource) {

		if (dPeriod == 0.0)
			calculateAllPoints(source, notMandatorySource);
		else
			calculateByPeriod(source, notMandatorySource);
		
	}

	/**
	 * Picks the source list to compute from: the list named by the output's mandatory data member,
	 * or the source's mandatory list when there is no output series or no name.
	 */
	protected ValueList valueList(Series s) {
		
		String tmp=series!=null ? series.getMandatory().getDataMember() : "";

		if (tmp.length()==0)
			return s.getMandatory();
		else
			return s.getValueList(tmp);
	}
	
	/**
	 * Steps through the indexes of the source with the most points (the first one on ties) and
	 * uses its X values and labels for every output point.
	 */
	private void calculateFunctionMany(ArrayList source) {
		
		int t;
		
		Series s=(Series)source.get(0);
		
		// find the index of the largest series (to scan x values from it)
		ValueList xList = s.getNotMandatory(); // x values

		for (t=0;t<source.size();t++) {
			Object o=source.get(t);
			if (o!=null)
				if (((Series)o).getCount()>s.getCount()) {
					s=(Series)o;
					xList = s.getNotMandatory();
				}
		}
		
		
		if (xList != null) {

			ArrayList tmpList=new ArrayList();
			
			for (t=0;t<source.size();t++) {
				tmpList.add(source.get(t));
			}
			
			for (t=0;t<s.getCount();t++) {
				
				double tmpX = xList.value[t];
				double tmpY = calculateMany(tmpList,t); // calculate points from all source series
				
				if (!s.getYMandatory()) { // swap x and y
					double tmp = tmpX;
					tmpX = tmpY;
					tmpY = tmp;
				}

				series.add(tmpX, tmpY, s.getLabels().getString(t));
			}
		}
		
	}

	public void addPoints(ArrayList source) {
		if (!updating && source != null) {

			// Several sources take the many-series path even if some are empty; a single source is
			// used only when it has points.
			if (source.size() > 1)
				calculateFunctionMany (source);
			else
			if (source.size()>0) {
				Series s=(Series) source.get(0);
				
				if (s.getCount()>0)
					doCalculation(s, s.getNotMandatory());
			}
		}
		
	}

	private void beginUpdate() {
		updating = true;
	}

	/**
	 * Ends a batch begun by beginUpdate with a single recalculate.
	 */
	private void endUpdate() {
		
		if (updating) {
			updating = false;
			recalculate();
		}
	}
	
	public void recalculate() {
		if (!updating && series!=null)
			series.checkDataSource();
	}

	public void clear() {
	}	
}
