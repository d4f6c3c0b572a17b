/*
 * Turns the source points into a denser curve. X and Y are copied into arrays, and
 * secondDerivatives solves a spline for each against the point index. doCalculation then samples
 * splineValue factor times per interval and adds the last source point. Fitting X against the
 * index as well lets the curve turn back or loop in X.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;
import com.talverex.lorvidex.styles.ValueListOrder;

/**
 * Smoothing function: a smooth curve through all the source points, a natural cubic spline of X
 * and of Y against the point index. Each interval between two source points is split into factor
 * steps, so n source points give (n - 1) * factor + 1 output points; the source points themselves
 * are kept. Points (0,0), (1,1), (2,0) with factor 2 give (0,0), (0.5,0.6875), (1,1), (1.5,0.6875),
 * (2,0).
 */
public class Smoothing extends Function {
	private static final long serialVersionUID = 1L;

	private int factor = 4;

	public Smoothing() {
		this(null);
	}

	public Smoothing(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
	}

	/**
	 * Number of output steps per interval between source points (default 4).
	 */
	public int getFactor() {
		return factor;
	}

	public void setFactor(int value) {
		if (factor != value) {
			// Values below 1 are stored as 1, which keeps the division by factor in doCalculation
			// defined.
			factor = Math.max(1, value);
			recalculate();
		}
	}

	/**
	 * Second derivatives of the natural cubic spline through v[0..n-1] at the unit-spaced knots
	 * (zero at both ends), by the tridiagonal system m[i-1] + 4 m[i] + m[i+1] = 6 (v[i+1] - 2 v[i]
	 * + v[i-1]).
	 */
	private static double[] secondDerivatives(double[] v, int n) {
		double[] m = new double[n];

		// Fewer than three knots have no inner knot; all second derivatives stay 0 and the curve
		// is straight.
		if (n < 3)
			return m;

		double[] c = new double[n];
		double[] d = new double[n];

		// forward sweep over the inner knots 1..n-2
		for (int i = 1; i < n - 1; i++) {
			double rhs = 6.0 * (v[i + 1] - 2.0 * v[i] + v[i - 1]);
			// Tridiagonal elimination: den is the diagonal 4 less the previous row's c, and the
			// first inner row has no previous row.
			double den = 4.0 - ((i > 1) ? c[i - 1] : 0);

			c[i] = 1.0 / den;
			d[i] = (rhs - ((i > 1) ? d[i - 1] : 0)) / den;
		}

		// m[0] and m[n-1] stay 0, the natural ends. For Y 0, 1, 0: rhs is -12 and den is 4, so
		// m[1] = -3; X 0, 1, 2 gives all zeros.
		for (int i = n - 2; i >= 1; i--)
			m[i] = d[i] - c[i] * m[i + 1];

		return m;
	}

	/**
	 * The curvature terms vanish at s = 0 and s = 1, so the curve passes through v[i] and v[i+1].
	 * For Y 0, 1 with m 0, -3 at s = 0.5: 0.5 + 0.1875 = 0.6875.
	 */
	private static double splineValue(double[] v, double[] m, int i, double s) {
		double r = 1.0 - s;

		return r * v[i] + s * v[i + 1]
				+ ((r * r * r - r) * m[i] + (s * s * s - s) * m[i + 1]) / 6.0;
	}

	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		ValueList list = valueList(source);

		int n = source.getCount();

		double[] x = new double[n];
		double[] y = new double[n];

		for (int t = 0; t < n; t++) {
			x[t] = notMandatorySource.value[t];
			y[t] = list.value[t];
		}

		// An unordered source (a closed or looping curve) keeps its point order in the output.
		if (notMandatorySource.getOrder() == ValueListOrder.NONE)
			getSeries().getNotMandatory().setOrder(ValueListOrder.NONE);

		double[] mx = secondDerivatives(x, n);
		double[] my = secondDerivatives(y, n);

		// s runs 0, 1/factor, and so on, but stays below 1, so each interval adds its start point
		// but not its end.
		for (int t = 0; t < n - 1; t++)
			for (int tt = 0; tt < factor; tt++) {
				double s = (double) tt / factor;

				addFunctionXY(source.getYMandatory(), splineValue(x, mx, t, s),
						splineValue(y, my, t, s));
			}

		// and last point:
		if (n > 0)
			addFunctionXY(source.getYMandatory(), x[n - 1], y[n - 1]);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionSmooth");
	}

}
