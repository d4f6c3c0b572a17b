/*
 * Builds the convex hull of the source points by the monotone chain method. The X and Y values are
 * copied into arrays, and an index array is sorted by X then Y. A lower chain and an upper chain
 * are then stacked into hull with the cross-product turn test. The hull indices are added in stack
 * order as function points.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;
import com.talverex.lorvidex.styles.ValueListOrder;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Perimeter function: the convex hull of the source points, as a closed outline. The corners go
 * counter-clockwise from the lowest point of the smallest X, and that point is repeated at the end.
 * Points on an edge between two corners are left out. The square (0,0), (2,0), (2,2), (0,2) with
 * (1,1) inside gives (0,0), (2,0), (2,2), (0,2), (0,0).
 */
public class Perimeter extends Function {
	private static final long serialVersionUID = 1L;

	public Perimeter() {
		this(null);
	}

	public Perimeter(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
	}

	/**
	 * Cross product of (a - o) and (b - o): positive for a left turn o, a, b.
	 */
	private static double cross(double[] x, double[] y, int o, int a, int b) {
		return (x[a] - x[o]) * (y[b] - y[o]) - (y[a] - y[o]) * (x[b] - x[o]);
	}

	/**
	 * The output's X values are left unordered, so the outline keeps its point order.
	 */
	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		final ValueList list = valueList(source);
		final int n = source.getCount();

		final double[] x = new double[n];
		final double[] y = new double[n];

		// Integer, not int, because Arrays.sort accepts a Comparator only for object arrays.
		Integer[] order = new Integer[n];

		for (int t = 0; t < n; t++) {
			x[t] = notMandatorySource.value[t];
			y[t] = list.value[t];
			order[t] = t;
		}

		// Ties on X sort by Y, so order[0] is the lowest point of the smallest X, where the
		// outline begins.
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int result = Double.compare(x[a], x[b]);
				return (result != 0) ? result : Double.compare(y[a], y[b]);
			}
		});

		// Monotone chain: lower hull left to right, then upper hull right to left.
		int[] hull = new int[2 * n + 1];
		// k is the stack height of hull; each point is pushed once per pass, so at most 2n - 1
		// entries are used.
		int k = 0;

		for (int t = 0; t < n; t++) {
			// Popping on <= 0 also removes collinear points, so points on an edge never reach the
			// output.
			while ((k >= 2) && (cross(x, y, hull[k - 2], hull[k - 1], order[t]) <= 0))
				k--;
			hull[k++] = order[t];
		}

		// lower = k + 1 keeps the finished lower chain from being popped; t starts at n - 2
		// because order[n - 1] is already on top.
		for (int t = n - 2, lower = k + 1; t >= 0; t--) {
			while ((k >= lower) && (cross(x, y, hull[k - 2], hull[k - 1], order[t]) <= 0))
				k--;
			// The last push, at t = 0, repeats order[0] and closes the outline.
			hull[k++] = order[t];
		}

		getSeries().getNotMandatory().setOrder(ValueListOrder.NONE);

		// For the square, the lower chain is (0,0), (2,0), (2,2), and the upper pass adds (0,2)
		// and (0,0), so k = 5.
		for (int t = 0; t < k; t++)
			addFunctionXY(source.getYMandatory(), x[hull[t]], y[hull[t]]);
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionPerimeter");
	}

}
