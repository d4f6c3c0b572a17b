/*
 * Fits a polynomial of the configured degree to the source points from firstCalcPoint to
 * lastCalcPoint, then draws the fitted curve on the output series. Before fitting, x and y are
 * shifted by the source's minimum x and minimum value; the fitted values get the minimum value
 * added back when evaluated. addFittedPoints fills each source interval with factor evenly spaced
 * points. The Polynom is transient and is rebuilt after deserialization.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class CurveFitting extends Function {
	private static final long serialVersionUID = 1L;

	private int ipolyDegree = 5;
	/**
	 * Number of output points per source interval: factor 4 over x 0 to 2 gives 0, 0.5, 1, 1.5
	 * before the next interval.
	 */
	private int factor = 1;
	/**
	 * A value of -1 means the range runs from the first or to the last source point; other values
	 * are clamped to the series.
	 */
	private int firstCalcPoint = -1;
	private int lastCalcPoint = -1;
	private int firstPoint = -1;
	private int lastPoint = -1;
	private transient Polynom p;
	/**
	 * Minimum source value, added back to every evaluated point and kept for getCurveYValue.
	 */
	private transient double iminyval = 0;

	public CurveFitting() {
		this(null);
	}

	public CurveFitting(IBaseChart c) {
		super(c);
		initFields();
	}

	private void initFields() {
		p = new Polynom();
		p.setPolyDegree(ipolyDegree);
	}

	@Override
	protected Object readResolve() {
		initFields();
		return super.readResolve();
	}

	public int getPolyDegree() {
		return ipolyDegree;
	}

	public void setPolyDegree(int value) {
		if (value != ipolyDegree) {
			// The degree is capped at Polynom.maxDegree before being passed to the Polynom.
			ipolyDegree = Math.min(value, Polynom.maxDegree);

			if (p != null) {
				p.setPolyDegree(ipolyDegree);
			}

			recalculate();
		}
	}

	public int getFactor() {
		return factor;
	}

	public void setFactor(int value) {
		factor = setIntegerProperty(factor, value);
	}

	public int getFirstCalcPoint() {
		return firstCalcPoint;
	}

	public void setFirstCalcPoint(int value) {
		firstCalcPoint = setIntegerProperty(firstCalcPoint, value);
	}

	public int getLastCalcPoint() {
		return lastCalcPoint;
	}

	public void setLastCalcPoint(int value) {
		lastCalcPoint = setIntegerProperty(lastCalcPoint, value);
	}

	public int getFirstPoint() {
		return firstPoint;
	}

	public void setFirstPoint(int value) {
		firstPoint = setIntegerProperty(firstPoint, value);
	}

	public int getLastPoint() {
		return lastPoint;
	}

	public void setLastPoint(int value) {
		lastPoint = setIntegerProperty(lastPoint, value);
	}

	/**
	 * Indexes outside 0 to maxDegree - 1 return 0 instead of reading the coefficients.
	 */
	public double coefficient(int index) {
		if ((index >= 0) && (index < Polynom.maxDegree)) {
			return p.polyCoeff[index];
		} else {
			return 0;
		}
	}

	private void addFittedPoints(Series src) {
		// The minima are recomputed over the whole series, matching the shift used for fitting in
		// addPoints.
		iminyval = this.valueList(src).getMinimum();

		double minxval = src.getXValues().getMinimum();

		double tmpstep, tmpx, tmpx2;

		int end;
		int start = 0;

		if (firstCalcPoint != -1) {
			start = Math.max(0, firstCalcPoint);
		}

		end = src.getCount() - 1;

		if (lastCalcPoint != -1) {
			end = Math.min(src.getCount() - 1, lastCalcPoint);
		}

		// Each interval t..t+1 inside the range adds factor points; the end point itself is added
		// after the loop.
		for (int t = start; t < end; t++) {
			tmpx = src.getXValues().value[t];
			tmpstep = (src.getXValues().value[t + 1] - tmpx) / factor;

			for (int tt = 0; tt < factor; tt++) {
				tmpx2 = tmpx + (tmpstep * tt);
				getSeries().add(tmpx2, p.polyEval(tmpx2 - minxval) + iminyval);
			}
		}

		// and last point:

		tmpx2 = src.getXValues().value[end];

		getSeries().add(tmpx2, p.polyEval(tmpx2 - minxval) + iminyval);
	}

	/**
	 * Uses the minimum x of the series passed in and the minimum value from the last fit. It
	 * matches the drawn curve only for the series that was fitted.
	 */
	public double getCurveYValue(Series s, double x) {
		return p.polyEval(x - s.getXValues().getMinimum()) + iminyval;
	}

	@Override
	public void addPoints(ArrayList source) {
		double minxval;
		ValueList list;

		if (!updating) {
			if (source != null) {
				if (source.size() > 0) {
					final Series src = (Series) source.get(0);

					if (src.getCount() > 0) {
						double[] xvec = null, yvec = null;

						getSeries().clear();

						list = valueList(src);
						minxval = src.getXValues().getMinimum();
						iminyval = list.getMinimum();

						int end;
						int start = 0;

						if (firstCalcPoint != -1)
							start = Math.max(0, firstCalcPoint);

						end = src.getCount() - 1;

						if (lastCalcPoint != -1) {
							end = Math.min(src.getCount() - 1, lastCalcPoint);
						}

						// With 10 points, firstCalcPoint 2 and lastCalcPoint 5, count is 4. A
						// start past the end gives no points, although the output is already
						// cleared.
						int count = end - start + 1;

						if (count > 0) {

							try {
								xvec = new double[count];
								yvec = new double[count];

								for (int t = 0; t < count; t++) {
									final int pos = t + start;
									xvec[t] = src.getXValues().value[pos]
											- minxval;
									yvec[t] = list.value[pos] - iminyval;
								}

								// The shifted x and y arrays are fitted, then the curve is drawn
								// across the same range.
								p.polyFit(count, xvec, yvec);

								addFittedPoints(src);
							} finally {
								xvec = yvec = null; // help garbage collection
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCurveFitting");
	}

}
