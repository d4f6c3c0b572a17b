package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.OHLC;

import java.util.ArrayList;

/**
 * 
 * CCI Commodity Channel Index function.
 * As input source requires an OHLC series and returns a Line series.
 *
 */
public class CCI extends Function {
	/**
	 * The typical price is (high + low + close) / 3.
	 */
	private static final double THIRD = (1.0/3.0);
	private static final long serialVersionUID = 1L;

	private double constant;
	// internal series
	private Line aveSeries;
	// private series (not part of the parent chart)
	private MovingAverage fMovAve;
	private Line fTypical;
	// "static" local variable in AddPoints method
	private int tmpPeriod;
		
	public CCI() {
		this(null);
	}
	
	public CCI(IBaseChart aChartControl)  {
		super(aChartControl);
		
		SingleSource = true;
		HideSourceList = true;
		
		setPeriod(20.0);
		canUsePeriod = false;

		constant = 0.015;

		fTypical = new Line();
		fMovAve = new MovingAverage();
		aveSeries = new Line();
		aveSeries.setFunction(fMovAve);		
	}
	
	/**
	 * Constant value to affect Commodity Index value calculations.<br>
	 * By default it has a value of 0.015. Larger values will decrease 
	 * the crossing to and from positive and negative values, making 
	 * buy or sell signals fewer and less frequent, or vice versa.
	 * @return Constant value that multiplies the Commodity Index
	 * value denominator. <br>
	 * Larger values will decrease the crossing to and from positive 
	 * and negative values, making buy or sell signals fewer and less 
	 * frequent, or vice versa.
	 */
	public double getConstant() {
		return constant;
	}
	
	public void setConstant(double value) {
		if (constant != value) {
			constant = value;
			recalculate();
		}
	}

	private double meanDeviation(int index) {
		double tmpTotal = 0;
		
		// Sums the deviations of the tmpPeriod typical prices ending at index against their
		// average, stored at aveSeries index - tmpPeriod + 1.
		for (int t = index; t > index - tmpPeriod; t--)
			tmpTotal += Math.abs(aveSeries.getMandatory().value[index - tmpPeriod + 1] - 
					fTypical.getMandatory().value[t]);
		
		return tmpTotal / tmpPeriod;
	}

	private void calculateMovAve(ISeries source) {
		// Convert Highs/Lows/Closes into Typical chart series
		fTypical.clear();
		aveSeries.clear();
		fMovAve.setPeriod(tmpPeriod);

		// Points are added in a batch between beginUpdate and endUpdate.
		fTypical.beginUpdate();
		for (int t = 0; t < source.getCount(); t++)
			fTypical.add((((OHLC)source).getHighValues().value[t] + 
					((OHLC)source).getLowValues().value[t] + 
					((OHLC)source).getCloseValues().value[t]) * THIRD);

		fTypical.endUpdate();
		// Moving average of Typical calculation
		for (int t = tmpPeriod - 1; t < fTypical.getCount(); t++)
			aveSeries.add(fMovAve.calculate(fTypical, t - tmpPeriod + 1, t));
	}
	
	/**
	 * Calculates CCI function. 
	 * Fills the series with output Line series points.
	 */
	@Override
	public void addPoints(ArrayList Source) {
		
		if (updating)
			return;

		// Can not calculate without a source series
		if (Source == null || Source.size() <= 0)
			return;
		ISeries s = (ISeries)Source.get(0);
		
		if (s.getCount() > 0) {
			// A source that is not OHLC is ignored, and the output series is left untouched.
			if (!(s instanceof OHLC))
				return;
				
			getSeries().clear();

			// Must be set before calculateMovAve, which sizes the moving average from it.
			tmpPeriod = Utils.round(getPeriod());
			
			if (tmpPeriod > 0) 
			{
				calculateMovAve(s);

				double tmpConstant = getConstant();
				// A zero constant would divide by zero, so 1 is used instead.
				if (tmpConstant==0.0) tmpConstant=1.0;
				
				// get Typical less Moving Average, as Y value
				for (int t = tmpPeriod - 1; t < s.getCount(); t++) {
					double tmp = (fTypical.getMandatory().value[t] - 
							aveSeries.getMandatory().value[t - tmpPeriod + 1]) / 
							(tmpConstant * meanDeviation(t));
					
					getSeries().add(s.getNotMandatory().value[t], tmp);
				}
			}
		}
	}

	@Override
	public String getDescription()
	{
		return Language.getString("FunctionCCI");
	}
}
