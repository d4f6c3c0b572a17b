package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;
import com.talverex.lorvidex.styles.ValueListOrder;

import java.util.ArrayList;

/** 
 * Trend calculations function implementation.<br>
 * 
 * Calculates the trend.<br>
 *
 */
public class BaseTrend extends Function {
	private static final long serialVersionUID = 1L;

	private TrendStyle trendStyle = TrendStyle.NORMAL; 
	
	/**
	 * Scratch sums shared by coefficient and calculateTrend. Each of them refills the sums through
	 * calculateValues before reading them.
	 */
	private transient int count;
	private transient double sumX, sumXY, sumY, sumX2, sumY2;
	
	public BaseTrend() {
		this(null);
	}
	
	public BaseTrend(IBaseChart aChartControl) {
		super(aChartControl);		
	}
	
	/**
	 * Access to trend Style. 
	 * Possible values are NORMAL, LOGARITHMIC and EXPONENTIAL.<br>
	 * NORMAL fits a straight line to the data using least squares.
	 * LOGARITHMIC and EXPONENTIAL fit the line to the logarithm of the
	 * values.
	 *  
	 * @return Type of trend calculations.
	 */
	public TrendStyle getTrendStyle() {
		return trendStyle;
	}

	public void setTrendStyle(TrendStyle value) {
		if (trendStyle != value) {
			trendStyle = value;
			recalculate();
		}
	}

	/**
	 * The trend line fitted over firstIndex..lastIndex (-1 for all points), evaluated at the X of
	 * the last point of the range. Fewer than two points give 0.
	 */
	@Override
	public double calculate(Series s, int firstIndex, int lastIndex)
	{
		if (firstIndex == -1)
			lastIndex = s.getCount() - 1;

		CalcTrend tmp = calculateTrend(s, firstIndex, lastIndex);

		return tmp.result ? trendValue(tmp.m, tmp.b, s.getNotMandatory().value[lastIndex]) : 0.0;
	}
	
	/**
	 * Fits a least-squares line through the values at valueIndex of the sources, taking each
	 * source's position in the list as X, and returns the line at the last source. Sources too
	 * short for the index are left out; fewer than two points give 0.
	 */
	@Override
	public double calculateMany(ArrayList sourceSeriesList, int valueIndex)
	{
		int n = 0;
		double sX = 0, sY = 0, sXY = 0, sX2 = 0, y;

		for (int t = 0; t < sourceSeriesList.size(); t++) {
			ValueList v = valueList((Series) sourceSeriesList.get(t));

			if (v.count > valueIndex) {
				y = v.value[valueIndex];

				if (trendStyle != TrendStyle.NORMAL)
					y = (y > 0) ? Utils.log(y) : 0;

				n++;
				sX += t;
				sY += y;
				sXY += t * y;
				sX2 += t * t;
			}
		}

		if (n < 2)
			return 0.0;

		double DD = (n * sX2) - (sX * sX);
		double m = (DD != 0) ? ((n * sXY) - (sX * sY)) / DD : 0;
		double b = (sY - m * sX) / n;
		double x = sourceSeriesList.size() - 1;

		y = m * x + b;

		return (trendStyle == TrendStyle.NORMAL) ? y : Utils.exp(y);
	}

	/**
	 * Value of the fitted line at val, in the same form as the points addPoint adds.
	 */
	private double trendValue(double m, double b, double val) {
		if (trendStyle == TrendStyle.LOGARITHMIC)
			return (val * b > 0) ? m * Utils.log(val * b) : 0;
		else
		if (trendStyle == TrendStyle.EXPONENTIAL)
			return m * Utils.exp(val * b);
		else
			return m * val + b;
	}
	
	private boolean calculateValues(Series s, int firstIndex, int lastIndex)
	{
		if (firstIndex == -1) {
			firstIndex = 0;
			lastIndex = s.getCount() - 1;
		}

		count = lastIndex - firstIndex + 1;
		
		// At least two points are needed. With fewer, the result is false and no trend line is
		// produced.
		boolean result = (count > 1);
		
		if (result) {
			// Cached totals can be reused only for a NORMAL fit over every point. The other styles
			// sum log(y), which the totals do not hold.
			boolean tmpAll = (trendStyle == TrendStyle.NORMAL) && (count == s.getCount());

			if (tmpAll) {
				sumX = s.getNotMandatory().getTotal();
				sumY = valueList(s).getTotal();
			} else {
				sumX = 0;
				sumY = 0;
			}

			sumX2 = 0;
			sumY2 = 0;
			sumXY = 0;

			double x,y;

			ValueList v = valueList(s);

			for (int i = firstIndex; i <= lastIndex; ++i) {
				x = s.getNotMandatory().value[i];
				if (trendStyle == TrendStyle.NORMAL) 
					y = v.value[i]; 
				else
					if (v.value[i] > 0)
						y = Utils.log(v.value[i]);
					else
						y = 0;					

				sumXY += x * y;
				sumX2 += (x * x);
				sumY2 += (y * y);

				if (!tmpAll) {
					sumX += x;
					sumY += y;
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 *  Correlation coefficient between function source and target series.
	 *  
	 */
	protected double coefficient(Series s, int firstIndex, int lastIndex) {

		if (calculateValues(s,firstIndex, lastIndex)) {
			double tNum = (sumXY) - ((sumX * sumY) / count);
			double tDen = (sumX2 - ((sumX * sumX) / count)) * (sumY2 - ((sumY * sumY) / count));

			tDen = Math.sqrt(tDen);

			// A zero denominator means all x or all y values are equal, and the coefficient is
			// reported as 1.
			return (tDen == 0) ? 1 : (tNum / tDen);	
		} else
			return 1;
	}
	
	private void addPoint(double m, double b, double val, Series s) {
		double vb;
		double tmp = m * val + b;
		
		vb = val * b;

		if (trendStyle == TrendStyle.LOGARITHMIC)
			tmp = (vb > 0) ? m * Utils.log(vb) : 0;
		else
			if (trendStyle == TrendStyle.EXPONENTIAL)
				tmp = m * Utils.exp(vb);

		// For series whose mandatory values are X, the coordinates are swapped so the line follows
		// the value axis.
		if (s.getYMandatory()) 
			getSeries().add(val, tmp);
		else
			getSeries().add(tmp, val);	
	}

	private class CalcTrend {
		boolean result;
		double m;
		double b;
	}
	
	@Override
	protected void calculatePeriod(Series source, double tmpX, int firstIndex,
			int lastIndex) {
		CalcTrend tmp;
		ValueList v;

		tmp = calculateTrend(source,firstIndex, lastIndex);

		if (tmp.result) {
			v = source.getNotMandatory();
			// Unordered X values use their minimum and maximum as line ends. Ordered values use
			// the first and last points of the range.
			if (v.getOrder() == ValueListOrder.NONE) {
				addPoint(tmp.m, tmp.b, v.getMinimum(), source);
				addPoint(tmp.m, tmp.b, v.getMaximum(), source);
			}
			else {
				addPoint(tmp.m, tmp.b, v.value[firstIndex], source);
				addPoint(tmp.m, tmp.b, v.value[lastIndex], source);
			}
		}
	}
	
	@Override
	protected void calculateAllPoints(Series source, ValueList notMandatorySource) {
		calculatePeriod(source, 0, 0, source.getCount() - 1);
	}

	public CalcTrend calculateTrend(Series s, int firstIndex, int lastIndex)
	{ 
	  double DD;
	  CalcTrend result = new CalcTrend();

	  result.result = calculateValues(s,firstIndex,lastIndex);
	  
	  if (result.result) {
		  if (trendStyle == TrendStyle.NORMAL) {
			  // Least squares fit. For example, points (0,1) and (1,3) give count 2, sumX 1, sumY
			  // 4, sumX2 1 and sumXY 3. Then DD = 1, m = 2 and b = 1, so y = 2x + 1.
			  DD = (count * sumX2) - (sumX * sumX);
			  if (DD != 0) {
				  result.m = ((count * sumXY) - (sumX * sumY)) / DD;
				  result.b = ((sumY * sumX2) - (sumX * sumXY)) / DD;
			  } else {
				  // DD is 0 when every x is equal. The fallback is slope 1 and intercept 0.
				  result.m =  1;
				  result.b =  0;
			  }
		  } else {
			  // From here on, sumX and sumY hold means rather than sums.
			  sumX /= count;
			  sumY /= count;
			  
			  DD = sumX2 - (count * sumX * sumX);
			  // In these styles, b holds the slope of log(y) against x and m holds the intercept.
			  // For EXPONENTIAL the intercept is exponentiated.
			  result.b = (DD != 0) ? ((sumXY - count * sumX * sumY) / DD) : 1;

			  if (trendStyle == TrendStyle.LOGARITHMIC)
				  result.m = sumY - result.b * sumX;
			  else
				  result.m = Utils.exp(sumY - result.b * sumX);
		  }
		  
	  }
	  
	  return result;
	}

}
