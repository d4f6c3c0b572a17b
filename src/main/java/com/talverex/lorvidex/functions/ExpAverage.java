/*
 * Smooths a source's values exponentially, blending each value with the function's previous output
 * by a weight in 0..1 (0.2 by default).
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.ChartException;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

public class ExpAverage extends Moving {

	private static final long serialVersionUID = 1L;


	private double weight;
	
	public ExpAverage() {
		this( null );
	}

	
	public ExpAverage(IBaseChart c) {
		super( c );
		
		weight = 0.2;
		dPeriod = 1;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double value) throws ChartException {
		
		// Values outside 0..1 are rejected before anything changes; an equal value skips
		// recalculation.
		if (value < 0.0 || value > 1.0)
			throw new ChartException( Language.getString("ExpAverageWeight") );
			
		
		if (weight != value) {
			weight = value;
			recalculate();
		}
	}
	
	@Override
	public double calculate(Series source, int firstIndex, int lastIndex) {
		
		ValueList v=valueList(source);
		
		// Blends the previous result with this value: weight 0.2, previous result 10 and current
		// value 20 give 12. Index 0 returns its own value; firstIndex is ignored.
		double result = v.getValue(lastIndex);
		
		// The previous result is the last mandatory value of the output series, so each call
		// depends on the points added before it.
		if (lastIndex > 0)
			result = series.getMandatory().getLast() * (1.0 - weight) + result * weight;
		
		return result;
	}
	
	@Override
	public String getDescription() {
		return Language.getString("FunctionExpAverage");
	}
}
