/*
 * Stores a fitted polynomial. polyFit builds and solves the normal equations for the current
 * polyDegree and writes polyCoeff. polyEval evaluates from polyCoeff, so setPolyDegree and polyFit
 * come before polyEval.
 */
package com.talverex.lorvidex.functions;

import java.io.Serializable;

/**
 * Least-squares polynomial used by CurveFitting. The degree is the number of coefficients, so
 * degree 3 fits c0 + c1 x + c2 x^2.
 */
public class Polynom implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Largest number of coefficients; polyCoeff always holds this many, unused ones 0.
	 */
	public static int maxDegree = 20;

	public double[] polyCoeff = new double[maxDegree];

	/**
	 * 5 coefficients by default, a quartic.
	 */
	private int polyDegree = 5;

	public Polynom() {
	}

	public int getPolyDegree() {
		return polyDegree;
	}

	/**
	 * Kept between 1 and maxDegree.
	 */
	public void setPolyDegree(int value) {
		polyDegree = Math.max(1, Math.min(value, maxDegree));
	}

	/**
	 * Fits the first n points of x and y by least squares, solving the normal equations. With fewer
	 * points than coefficients, the degree used drops to n, so two points give the line through
	 * them.
	 */
	public void polyFit(int n, double[] x, double[] y) {
		// Clearing first leaves every coefficient from m upward at 0, so polyEval still works when
		// polyDegree exceeds the number of points fitted.
		java.util.Arrays.fill(polyCoeff, 0);

		int m = Math.min(polyDegree, n);

		if (m < 1)
			return;

		// Normal equations: a[i][j] = sum x^(i+j), a[i][m] = sum y x^i
		double[][] a = new double[m][m + 1];
		// Powers x^0 to x^(2m - 2), the largest i + j the matrix needs.
		double[] pw = new double[2 * m - 1];

		for (int k = 0; k < n; k++) {
			double p = 1;

			for (int i = 0; i < pw.length; i++) {
				pw[i] = p;
				p *= x[k];
			}

			for (int i = 0; i < m; i++) {
				for (int j = 0; j < m; j++)
					a[i][j] += pw[i + j];
				a[i][m] += y[k] * pw[i];
			}
		}

		// Gaussian elimination with partial pivoting
		for (int col = 0; col < m; col++) {
			// Picking the row with the largest entry in this column keeps the divisor large and
			// the rounding small.
			int pivot = col;

			for (int r = col + 1; r < m; r++)
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
					pivot = r;

			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;

			// A singular system (e.g. all x equal) leaves the remaining coefficients at 0.
			if (a[col][col] == 0)
				continue;

			for (int r = col + 1; r < m; r++) {
				double f = a[r][col] / a[col][col];

				for (int c = col; c <= m; c++)
					a[r][c] -= f * a[col][c];
			}
		}

		// Back substitution from the last row. Points (0,1) and (1,3) reduce to the rows [2 1 | 4]
		// and [0 0.5 | 1], so c1 = 2 and c0 = 1.
		for (int r = m - 1; r >= 0; r--) {
			double sum = a[r][m];

			for (int c = r + 1; c < m; c++)
				sum -= a[r][c] * polyCoeff[c];

			polyCoeff[r] = (a[r][r] == 0) ? 0 : sum / a[r][r];
		}
	}

	/**
	 * Value of the fitted polynomial at x (Horner's rule).
	 */
	public double polyEval(double x) {
		double result = 0;

		// With coefficients 1 and 2 at x = 3: (0 * 3 + 2) * 3 + 1 = 7.
		for (int i = polyDegree - 1; i >= 0; i--)
			result = result * x + polyCoeff[i];

		return result;
	}
}
