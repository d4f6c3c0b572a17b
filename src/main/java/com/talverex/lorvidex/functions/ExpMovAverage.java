/*
 * Computes an exponential moving average over a whole source series and writes one output point
 * per source point, at the same X.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

public class ExpMovAverage extends Function {

	private static final long serialVersionUID = 1L;
	
	public ExpMovAverage() {
		this( null );
	}
	
	
	public ExpMovAverage(IBaseChart c) {
		super( c );
		
		canUsePeriod = false;
		SingleSource = true;
		
		dPeriod = 10;
	}

	
	@Override
	protected void doCalculation (Series source, ValueList notMandatorySource) {
		
		getSeries().clear();

		if ((getPeriod() > 0) && (source.getCount() > 1)) {
			
			ValueList tmpV=valueList(source);
			
			// Smoothing factor 2 / (period + 1). The default period 10 gives about 0.18; period 3
			// gives 0.5, so values 10 then 20 yield 10 and 15.
			double tmp = 2.0 / (getPeriod() + 1.0);
            // The first value seeds the average unchanged.
            double old = tmpV.value[0];
            getSeries().add (notMandatorySource.value[0], old);
            
            for (int t=1; t < source.getCount(); t++)
            {
                old = (tmpV.value[t] * tmp) + (old * (1.0 - tmp));
                getSeries().add (notMandatorySource.value[t], old);
            }
		}
		
	}
	
	@Override
	public String getDescription() {
		return Language.getString("FunctionExpMovAve");
	}
}
