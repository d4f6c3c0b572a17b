package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * 
 * Bollinger Bands function. Two bands and a line.<br>
 * Bollinger uses an "exponentially-based statistical" average.
 * The middle Line is the average, or expected value. <br>
 * The top Line is calculated as standard deviation above the average. 
 * The bottom Line is the same number of deviations below the average.
 * The default values for deviation and average period are 2 and 10 respectively. 
 * Typically, price movement has remained within these bands. <br>
 * An contraction in these bands set up signals for a market move which has the 
 * potential to be big. When the market approaches the top band it suggests a good 
 * time to sell. In contrast, if the price of the share approaches the lower band, 
 * it is likely that it will start rising.
 *
 */
public class Bollinger extends Function {
	private static final long serialVersionUID = 1L;

	// interface
	private boolean fExponential = true;
	private double fDeviation = 2.0;
	// function series
	private FastLine iOther;

	private double stdDev(ValueList v, int firstIndex, int lastIndex)
	{
		double iSum = 0.0;
		double iSum2 = 0.0;

		for (int t = firstIndex; t <= lastIndex; t++) {
			double tmp = v.value[t];

			iSum += tmp;
			iSum2 += Math.pow(tmp, 2);
		}

		// Population variance is (n * sum of squares - sum squared) / n squared. For example,
		// values 1, 2, 3 with period 3 give (42 - 36) / 9 = 0.667, and the deviation is about
		// 0.816.
		iSum = (getPeriod() * iSum2 - Math.pow(iSum, 2)) / Math.pow(getPeriod(), 2);

		// Rounding can push the variance slightly below zero, so it is clamped to 0 before the
		// square root.
		return (iSum > 0) ? Math.sqrt(iSum) : 0;
	}

	private void internalAddPoints(Series src, Series dest, double aDev) {
		Function mov;

		// A temporary internal series computes the moving average on each call. It is discarded in
		// the finally block.
		if (fExponential) mov = new ExpMovAverage();
		else mov = new MovingAverage();

		mov.setPeriod(getPeriod());
		
		FastLine tmpl = new FastLine();
		try
		{
			// use auxiliary and temporal TeeFunction series
			tmpl.InternalUse = true;
			tmpl.setShowInLegend(false);
			tmpl.setChart(src.getChart());

			tmpl.setDataSource(src);		
			
			// The function series' value source is used when one is set. Otherwise the source's
			// mandatory value list is used.
			String tmpSource = getSeries().getMandatory().valueSource;
			if ("".equals(tmpSource)) tmpSource = src.getMandatory().getName();
			
			tmpl.getMandatory().setDataMember(tmpSource);
			
			tmpl.setFunction(mov);

			ValueList list = src.getYValueList(tmpSource);

			// The cast truncates, so a period of 10.7 becomes 10.
			int tmpPeriod = (int) getPeriod();
		
			dest.clear();
			
			// Each band point uses the deviation of the previous period values, t - period .. t -
			// 1, and is placed at the X of index t - 1. With period 10, the first point covers
			// indices 0..9.
			for (int t = tmpPeriod; t <= src.getCount(); t++) {
				double tmpValue = aDev * stdDev(list, t - tmpPeriod, t - 1);

				// The exponential average is read at index t - 1, and the simple moving average at
				// index t - period.
				if (fExponential)
					tmpValue += tmpl.getYValues().value[t - 1];
				else
					tmpValue += tmpl.getYValues().value[t - tmpPeriod];
				
				dest.add(src.getXValues().value[t - 1], tmpValue);
			}
		}

		finally
		{
			tmpl.setDataSource(null);
			tmpl.dispose();
		}
	}

	
	
	public Bollinger() {
		this(null);
	}
	
	public Bollinger(IBaseChart aChartControl)  {
		super(aChartControl);
		
		SingleSource = true;

		iOther = new FastLine();
		iOther.InternalUse = true;
		iOther.setShowInLegend(false);
	
		dPeriod = 10;
	}

	@Override
	public void dispose()
	{
		iOther.dispose();
	}
	
	@Override
	public void clear()
	{
		super.clear();
		iOther.clear();
	}

	@Override
	public void addPoints(ArrayList Source) {
		if (updating)
			return;

		// Can not calculate without a source series
		if (Source == null || Source.size() <= 0)
			return;
		
		Series s = (Series)Source.get(0);
		
		// The low band follows the output series' chart, axis, colour and date-time flag, so both
		// bands plot together.
		iOther.setChart(getSeries().getChart());

		iOther.setCustomVertAxis(getSeries().getCustomVertAxis());
		iOther.setVerticalAxis(getSeries().getVerticalAxis());
		iOther.setColor(getSeries().getColor());
		iOther.getXValues().setDateTime(getSeries().getXValues().getDateTime());
		
		if (getPeriod() > 0) {
			// The upper band goes into the function's own series. The lower band goes into iOther,
			// using the negated deviation.
			internalAddPoints(s, getSeries(), fDeviation);
			internalAddPoints(s, iOther, -fDeviation);
		}
	}

	/**
	 * If true, calculations are "Exponentially-based Statistical".<br>
	 * @return If true, calculations are "Exponentially-based Statistical".<br>
	 * If False, calculations are simple "Normal Deviation".<br>
	 */
	public boolean getExponential() {
		return fExponential;
	}

	public void setExponential(boolean value) {
		if (fExponential != value) {
			fExponential = value;
			recalculate();
		}
	}
	
	/**
	 * Deviation value to calculate top and bottom bands may be from zero
	 *  (bands are identical to middle average) to two (two deviations above and below the average). <br>
	 * Default is two (2).<br>
	 * @return Deviation value to calculate top and bottom bands may be from zero
	 *  (bands are identical to middle average) to two (two deviations above and below the average). <br>
	 * Default is two (2).<br>
	 */
	public double getDeviation() {
		return fDeviation;
	}

	public void setDeviation(double value) {
		if (fDeviation != value) {
			fDeviation = value;
			recalculate();
		}
	}
	
	/**
	 * Access to Low band (bottom Line).
	 * @return FastLine series that represents
	 * the low band for Bollinger function.
	 */
	public Series getLowBand() {
		return iOther;
	}
	
	/**
	 * Access to the bottom line pen.
	 * @return Low band (bottom line) pen.
	 */
	public ChartPen getLowBandPen() {
		return iOther.getLinePen();
	}

	public void setLowBandPen(ChartPen value) {
		if (iOther != null)
			iOther.getLinePen().assign(value);
	}
	
	/**
	 * Access to the top line pen.
	 * @return Upper band (top line) pen.
	 */
	public ChartPen getUpperBandPen() {
		// Returns null when the function series is not a Custom series, because only that type has
		// a line pen.
		return ((getSeries() != null) && (getSeries() instanceof com.talverex.lorvidex.styles.Custom)) ? 
				((com.talverex.lorvidex.styles.Custom)getSeries()).getLinePen() : null; 
	}
	
	public void setUpperBandPen(ChartPen value) {
		if ((getSeries() != null) && (getSeries() instanceof com.talverex.lorvidex.styles.Custom))
				((com.talverex.lorvidex.styles.Custom)getSeries()).getLinePen().assign(value); 
	}
	
	@Override
	public String getDescription()
	{
		return Language.getString("FunctionBollinger");
	}
}
