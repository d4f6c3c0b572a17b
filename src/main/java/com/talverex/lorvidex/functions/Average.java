package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * 
 * Average function implementation,
 * for statistics analysis.
 *
 */
public class Average extends Function {
	private static final long serialVersionUID = 1L;

    private boolean includeNulls = true;

    public Average() {
        this(true);
    }

    /**
     * Initializes an instance of Average.
     * 
     * @param useNulls True to include null points ({@link Series#isNull})
     *                in calculations.
     */
    public Average(boolean useNulls) {
        includeNulls = useNulls;
    }

    /**
     * Returns true means nulls will be included with zero (0).
     * 
     * @return True means nulls will be included with zero (0).
     *         If false, null points are not included in calculation. 
     *         (Default=true)
     */
    public boolean getIncludeNulls() {
        return includeNulls;
    }

    /**
     * Sets whether nulls will be included with zero (0).
     * 
     * @param value True means nulls will be included with zero (0).
     *         If false, null points are not included in calculation. 
     *         (Default=true)
     */
    public void setIncludeNulls(boolean value) {
        if (includeNulls != value) {
            includeNulls = value;
            recalculate();
        }
    }

    /**
     * Calculates the average of the source series values.<br>
     * 
     * @param firstIndex Index of the first point to calculate. 
     *                 If it is equal to -1 the Average value will be calculated on all points.<br>
     * @param lastIndex Last point in the List.<br>
     * @return the average value.<br>
     */
    @Override
    public double calculate(Series sourceSeries, int firstIndex, int lastIndex) {
        // The cached total includes null points' values, so this shortcut is valid only when nulls
        // are counted. An empty series gives 0.
        if ( (firstIndex == -1) && includeNulls)
            return ( (sourceSeries.getCount() > 0) ? valueList(sourceSeries)
                    .getTotal() / sourceSeries.getCount() : 0.0);

        double result;

        // When nulls are excluded, -1 expands to the full range so the loop can skip each null
        // point.
        if (firstIndex == -1) {
            firstIndex = 0;
            lastIndex = sourceSeries.getCount() - 1;
        }

        result = 0.0;
        int tmpCount = 0;
        ValueList v = valueList(sourceSeries);

        for (int t = firstIndex; t <= lastIndex; t++)
            if (includeNulls ||
                 !sourceSeries.isNull(t)) {
                result += v.value[t];
                tmpCount++;
            }

        // An empty range, or a range where every point is null and nulls are excluded, returns 0
        // instead of dividing by zero.
        return (tmpCount == 0) ? 0.0 : result / tmpCount;
    }

    /**
     * Calculates the average between points of multiple series.
     * 
     * Returns: the average of the value from all points of all series in the source list 
     *   with the index equal to the second parameter.
     */
    @Override
    public double calculateMany(ArrayList sourceSeriesList, int valueIndex) {

        if (sourceSeriesList.size() > 0) {
            double result = 0.0;
            int counter = 0;

            for (int t = 0; t < sourceSeriesList.size(); t++) {
                Series s = (Series) sourceSeriesList.get(t);
                ValueList v = valueList(s);

                // Only counted series enter the divisor. For example, values 2 and 4 plus a third
                // series that is too short average to 3, not 2.
                if ( (v.count > valueIndex) &&
                    (includeNulls || !s.isNull(valueIndex))
                    ) {
					counter++;
                    result += v.value[valueIndex];
                }
            }

            return (counter == 0) ? 0.0 : result / counter;
        }
        else
            return 0.0;

    }

    @Override
    public String getDescription() {
        return Language.getString("FunctionAverage");
    }

}
