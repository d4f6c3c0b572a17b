/*
 * Tests the chart's calculated-series functions by building tiny source lines, attaching a
 * function to an output Line and comparing the resulting X and Y points with values worked out by
 * hand. The helpers line, list and run build the inputs and wire them up, and assertPoints is
 * shared with the OHLC tests. run always calls setFunction before setDataSource. Some tests call
 * calculate or calculateMany directly for a single number. Others cover chart-level behaviour:
 * recalculation when the source or period changes, a serialisation round trip, and downsampling on
 * a laid-out TChart.
 */
package com.talverex.lorvidex.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.Series;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The functions through their series: each test feeds a few source points whose answer is worked
 * out by hand in the comments.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

	/**
	 * A tolerance for every double comparison, because results such as 0.6875, 100 / 3.5 or 2.216
	 * are not exact in binary floating point.
	 */
	private static final double EPS = 1e-9;

	/** A line with the values ys at X 0, 1, 2, ... */
	private static Line line(double... ys) {
		// Points are added in index order, so X runs 0, 1, 2 and so on; line(5, 3) gives the
		// points (0,5) and (1,3).
		Line s = new Line();
		for (int t = 0; t < ys.length; t++)
			s.add(t, ys[t]);
		return s;
	}

	private static ArrayList<Series> list(Series... sources) {
		// Arrays.asList returns a fixed-size view, and copying it gives an ordinary ArrayList, the
		// type passed to setDataSource and calculateMany.
		return new ArrayList<Series>(Arrays.asList(sources));
	}

	/** A line holding the function f calculated from the sources. */
	private static Line run(Function f, Series... sources) {
		Line out = new Line();
		out.setFunction(f);
		// A single source is passed as the series itself and several as a list; with a list,
		// functions such as Subtract or CrossPoints combine the sources at matching indices.
		out.setDataSource(sources.length == 1 ? sources[0] : list(sources));
		return out;
	}

	/** Asserts that s has exactly the points xs, ys. */
	static void assertPoints(Series s, double[] xs, double[] ys) {
		// The count is checked first, so a short result fails with a clear message instead of an
		// index error in the loop.
		assertEquals("count", xs.length, s.getCount());
		for (int t = 0; t < xs.length; t++) {
			// Only the first xs.length slots of the raw value arrays are compared, since those
			// arrays may hold more slots than there are points.
			assertEquals("x" + t, xs[t], s.getXValues().value[t], EPS);
			assertEquals("y" + t, ys[t], s.getYValues().value[t], EPS);
		}
	}

	@Test
	public void functionSeriesInChartFollowsItsSource() {
		// Both lines belong to one Chart, and the test expects avg to follow later changes to
		// source without an explicit recalculate.
		Chart chart = new Chart();
		Line source = new Line(chart);
		source.add(0, 1);
		source.add(1, 3);
		source.add(2, 5);
		source.add(3, 7);

		Line avg = new Line(chart);
		MovingAverage f = new MovingAverage();
		f.setPeriod(2);
		avg.setFunction(f);
		avg.setDataSource(source);

		// windows (1,3), (3,5), (5,7) at the X of their last point
		assertPoints(avg, new double[] { 1, 2, 3 }, new double[] { 2, 4, 6 });

		// The fifth point adds the window (7,9), whose mean 8 lands at X 4.
		source.add(4, 9);
		assertPoints(avg, new double[] { 1, 2, 3, 4 }, new double[] { 2, 4, 6, 8 });

		// Changing only the period is enough for a recount; with period 4 the only full windows
		// end at X 3 and X 4.
		f.setPeriod(4);
		// (1+3+5+7)/4 = 4, (3+5+7+9)/4 = 6
		assertPoints(avg, new double[] { 3, 4 }, new double[] { 4, 6 });
	}

	@Test
	public void averageOfWholeSeriesIsFlatLine() {
		// period 0: one mean, 16/4 = 4, drawn from min X to max X
		assertPoints(run(new Average(), line(1, 3, 5, 7)), new double[] { 0, 3 },
				new double[] { 4, 4 });
	}

	@Test
	public void subtractAndMultiplyManySeries() {
		// Two sources combine index by index: 10 - 4 = 6 and 6 - 3 = 3, then 10 * 4 = 40 and 6 * 3
		// = 18.
		Line a = line(10, 6);
		Line b = line(4, 3);
		assertPoints(run(new Subtract(), a, b), new double[] { 0, 1 }, new double[] { 6, 3 });
		assertPoints(run(new Multiply(), a, b), new double[] { 0, 1 }, new double[] { 40, 18 });
		// one source: 10 - 3 - 2 = 5, 10 * 3 * 2 = 60
		assertEquals(5, new Subtract().calculate(line(10, 3, 2), -1, -1), EPS);
		assertEquals(60, new Multiply().calculate(line(10, 3, 2), -1, -1), EPS);
	}

	@Test
	public void lowAndCountByPeriod() {
		Low low = new Low();
		// Period 2 splits the source into consecutive, non-overlapping groups of two, each reduced
		// to one output point.
		low.setPeriod(2);
		// groups (5,3) and (8,1), centred at X 0.5 and 2.5
		assertPoints(run(low, line(5, 3, 8, 1)), new double[] { 0.5, 2.5 }, new double[] { 3, 1 });
		// Passing -1, -1 to calculate covers the whole series: the lowest of 5, 3, 8 and 1 is 1.
		assertEquals(1, new Low().calculate(line(5, 3, 8, 1), -1, -1), EPS);

		Count count = new Count();
		count.setPeriod(2);
		// 5 points: groups 0-1 and 2-3, the partial group 4 gives nothing
		assertPoints(run(count, line(9, 9, 9, 9, 9)), new double[] { 0.5, 2.5 },
				new double[] { 2, 2 });
		// calculateMany looks across the sources at one index, here index 0 of three one-point
		// lines, so the count is the number of sources.
		assertEquals(3, new Count().calculateMany(list(line(1), line(1), line(1)), 0),
				EPS);
	}

	@Test
	public void momentumAndMomentumDivision() {
		Momentum m = new Momentum();
		// Each output compares a point with the one two positions earlier, so the first two points
		// give nothing.
		m.setPeriod(2);
		// 2 - 1 = 1 at X 2, 8 - 4 = 4 at X 3
		assertPoints(run(m, line(1, 4, 2, 8)), new double[] { 2, 3 }, new double[] { 1, 4 });

		MomentumDivision d = new MomentumDivision();
		// Period 1 compares each value with the one just before it, as a percentage of the earlier
		// value.
		d.setPeriod(1);
		// 100 * 5 / 4 = 125, 100 * 10 / 5 = 200
		assertPoints(run(d, line(4, 5, 10)), new double[] { 1, 2 }, new double[] { 125, 200 });
	}

	@Test
	public void smoothingIsNaturalSplineThroughThePoints() {
		Smoothing s = new Smoothing();
		// Factor 2 adds one point halfway between each pair of source points, so 3 points become
		// 5.
		s.setFactor(2);
		// second derivative at the middle knot: m1 = 6 * (0 - 2 + 0) / 4 = -3;
		// halfway: 0.5 * 1 + (0.125 - 0.5) * -3 / 6 = 0.6875
		assertPoints(run(s, line(0, 1, 0)), new double[] { 0, 0.5, 1, 1.5, 2 },
				new double[] { 0, 0.6875, 1, 0.6875, 0 });
	}

	@Test
	public void statistics() {
		// sqrt((1 + 25 + 49) / 3) = 5
		assertEquals(5, new RootMeanSquare().calculate(line(1, 5, 7), -1, -1), EPS);
		// mean 5, squared distances 9+1+1+1+0+0+4+16 = 32, / 8 = 4
		Line v = line(2, 4, 4, 4, 5, 5, 7, 9);
		// This is the population variance: the sum 32 is divided by n = 8, not by n - 1 = 7.
		assertEquals(4, new Variance().calculate(v, -1, -1), EPS);
		// The standard deviation is the square root of that variance, sqrt(4) = 2.
		assertEquals(2, new StdDeviation().calculate(v, -1, -1), EPS);
		// across series at index 0: values 1 and 3, mean 2, variance 1
		assertEquals(1, new Variance().calculateMany(list(line(1), line(3)), 0), EPS);
	}

	@Test
	public void stochasticPerformanceAndRSI() {
		Stochastic st = new Stochastic();
		// On a plain line the single value list supplies the highest, lowest and last value of
		// each window of three points.
		st.setPeriod(3);
		// low 10, high 14, last 12: 100 * 2 / 4 = 50
		assertPoints(run(st, line(10, 14, 12)), new double[] { 2 }, new double[] { 50 });

		// percent change from 50: 0, 20, -10
		assertPoints(run(new Performance(), line(50, 60, 45)), new double[] { 0, 1, 2 },
				new double[] { 0, 20, -10 });

		RSI rsi = new RSI();
		// Four changes need five points, so the one RSI value sits at X 4.
		rsi.setPeriod(4);
		// changes +2 -1 +3 -1: gains 5, losses 2, 100 - 100 / (1 + 2.5)
		assertPoints(run(rsi, line(10, 12, 11, 14, 13)), new double[] { 4 },
				new double[] { 100 - 100 / 3.5 });
	}

	@Test
	public void obvAddsOrTakesVolumeByCloseDirection() {
		OBV obv = new OBV();
		// The volume comes from a separate series set before the source; volumes pair with closes
		// by index, so the rise at index 1 adds volume 7.
		obv.setVolume(line(5, 7, 3, 4));
		// up +7, down -3, flat: 0, 7, 4, 4
		assertPoints(run(obv, line(10, 12, 11, 11)), new double[] { 0, 1, 2, 3 },
				new double[] { 0, 7, 4, 4 });
	}

	@Test
	public void macdAndPvoFromExponentialAverages() {
		MACD macd = new MACD();
		macd.setPeriod(3); // slow: 2 / 4 = 0.5, averages 10, 15
		macd.setPeriod2(1); // fast: 2 / 2 = 1, the values 10, 20
		// MACD is the fast average minus the slow one: 10 - 10 = 0, then 20 - 15 = 5.
		assertPoints(run(macd, line(10, 20)), new double[] { 0, 1 }, new double[] { 0, 5 });

		// PVO is the same difference taken as a percentage of the slow average, which gives 0 at X
		// 0.
		PVO pvo = new PVO();
		pvo.setPeriod(3);
		pvo.setPeriod2(1);
		// 100 * (20 - 15) / 15
		assertPoints(run(pvo, line(10, 20)), new double[] { 0, 1 },
				new double[] { 0, 100.0 / 3 });
	}

	@Test
	public void sarFollowsAndReverses() {
		// highs = lows = values. Rising start: stop 10, extreme 10, factor 0.02.
		// bar 1: stop 10, new extreme 11 (factor 0.04); bar 2: 10 + 0.04 * 1 = 10.04, held at
		// the low 10 of bar 0; extreme 12 (0.06); bar 3: 10 + 0.06 * 2 = 10.12, crossed by 9:
		// reverse, the stop jumps to the extreme 12.
		assertPoints(run(new SAR(), line(10, 11, 12, 9)), new double[] { 1, 2, 3 },
				new double[] { 10, 10, 12 });
	}

	@Test
	public void trendAndCorrelation() {
		Line s = line(1, 2, 6);
		// n 3, sumX 3, sumY 9, sumX2 5, sumXY 14: m = (42 - 27) / 6 = 2.5, b = (45 - 42) / 6 = 0.5
		assertPoints(run(new Trend(), s), new double[] { 0, 2 }, new double[] { 0.5, 5.5 });
		// calculate returns the fitted value at the last X: 0.5 + 2.5 * 2 = 5.5.
		assertEquals(5.5, new Trend().calculate(s, -1, -1), EPS);
		// sources 1, 3, 5 at index 0 lie on 2x + 1: 5 at the last source
		assertEquals(5, new Trend().calculateMany(list(line(1), line(3), line(5)), 0),
				EPS);

		// deviations x -1 0 1, y -2 -1 3: 5 / sqrt(2 * 14)
		double r = 5 / Math.sqrt(28);
		// Correlation is one coefficient, drawn as a flat line from the first X to the last.
		assertPoints(run(new Correlation(), s), new double[] { 0, 2 }, new double[] { r, r });
		// Values that fall exactly linearly give -1.
		assertEquals(-1, new Correlation().calculate(line(5, 3, 1), -1, -1), EPS);
	}

	@Test
	public void perimeterIsConvexHull() {
		Line s = new Line();
		// Order NONE keeps the points in the order they were added, so (1,1) and (0,2) stay where
		// they are instead of being sorted by X.
		s.getXValues().setOrder(com.talverex.lorvidex.styles.ValueListOrder.NONE);
		s.add(0, 0);
		s.add(2, 0);
		s.add(1, 1);
		s.add(2, 2);
		s.add(0, 2);
		// The inner point (1,1) is dropped; the hull runs counter-clockwise from (0,0) and closes
		// by repeating it.
		assertPoints(run(new Perimeter(), s), new double[] { 0, 2, 2, 0, 0 },
				new double[] { 0, 0, 2, 2, 0 });
	}

	@Test
	public void histogramCountsPerBin() {
		HistogramFunction h = new HistogramFunction();
		// Two bins split the range 1 to 5 into widths of 2, and each count is placed at its bin
		// centre, X 2 and X 4.
		h.setNumBins(2);
		// bins 1-3 and 3-5: 1, 2, 2 in the first, 3 and 5 in the second
		assertPoints(run(h, line(1, 2, 2, 3, 5)), new double[] { 2, 4 }, new double[] { 3, 2 });
	}

	@Test
	public void polynomFitsExactly() {
		Polynom p = new Polynom();
		// Degree 3 here means three coefficients, a quadratic, as the checks on polyCoeff[0] to
		// polyCoeff[2] show.
		p.setPolyDegree(3);
		// y = 1 + 2x + 3x^2
		p.polyFit(4, new double[] { 0, 1, 2, 3 }, new double[] { 1, 6, 17, 34 });
		assertEquals(1, p.polyCoeff[0], 1e-6);
		assertEquals(2, p.polyCoeff[1], 1e-6);
		assertEquals(3, p.polyCoeff[2], 1e-6);
		// polyEval(4) evaluates the fit beyond the four data points: 1 + 8 + 48 = 57.
		assertEquals(1 + 2 * 4 + 3 * 16, p.polyEval(4), 1e-6);
	}

	@Test
	public void rangePeriodGroupsByXSpan() {
		Average a = new Average();
		a.setPeriodStyle(PeriodStyle.RANGE);
		// With RANGE the period is a width in X rather than a number of points.
		a.setPeriod(2);
		// X spans [0,2), [2,4), [4,6): means 1.5, 3.5, 5, centred between the span start and
		// just before its end (0.999, 2.999, 4.999)
		assertPoints(run(a, line(1, 2, 3, 4, 5)), new double[] { 0.999, 2.999, 4.999 },
				new double[] { 1.5, 3.5, 5 });
	}

	@Test
	public void presentAddDivideHighCumulative() {
		assertPoints(run(new Add(), line(1, 2), line(3, 4)), new double[] { 0, 1 },
				new double[] { 4, 6 });
		// a zero divisor leaves the value: 8 / 2 = 4, 9 / 0 = 9
		assertPoints(run(new Divide(), line(8, 9), line(2, 0)), new double[] { 0, 1 },
				new double[] { 4, 9 });
		// High over the whole source is one value, drawn flat from the first X to the last.
		assertPoints(run(new High(), line(1, 7, 3)), new double[] { 0, 2 }, new double[] { 7, 7 });
		// running total
		assertPoints(run(new Cumulative(), line(1, 2, 3)), new double[] { 0, 1, 2 },
				new double[] { 1, 3, 6 });
	}

	@Test
	public void presentExponentialAverages() {
		// weight 0.2 on the previous result: 1, 1 * 0.8 + 3 * 0.2 = 1.4, 1.4 * 0.8 + 2 * 0.2, ...
		assertPoints(run(new ExpAverage(), line(1, 3, 2, 5, 4, 6)),
				new double[] { 0, 1, 2, 3, 4, 5 },
				new double[] { 1, 1.4, 1.52, 2.216, 2.5728, 3.25824 });
		ExpMovAverage e = new ExpMovAverage();
		e.setPeriod(3);
		// factor 2 / 4: 10, 15, 22.5
		assertPoints(run(e, line(10, 20, 30)), new double[] { 0, 1, 2 },
				new double[] { 10, 15, 22.5 });
	}

	@Test
	public void presentCustomCurveFittingCrossPoints() {
		Custom c = new Custom();
		c.setNumPoints(3);
		c.setStartX(1);
		// Custom needs no source: it produces numPoints values from startX, stepping X by the
		// period, so here X is 1, 1.5 and 2.
		c.setPeriod(0.5);
		c.setYCalculator(new Custom.YCalculator() {
			public double calculate(Custom function, double x) {
				return x * x;
			}
		});
		Line out = new Line();
		// No data source is set, because Custom fills the line from the function alone.
		out.setFunction(c);
		assertPoints(out, new double[] { 1, 1.5, 2 }, new double[] { 1, 2.25, 4 });

		CurveFitting fit = new CurveFitting();
		// A quadratic passes exactly through 1, 6, 17 and 34, so the fitted values at the source X
		// equal the source values.
		fit.setPolyDegree(3);
		assertPoints(run(fit, line(1, 6, 17, 34)), new double[] { 0, 1, 2, 3 },
				new double[] { 1, 6, 17, 34 });

		// (0,0)-(1,2) crosses (0,2)-(1,0) once, at (0.5,1)
		assertPoints(run(new CrossPoints(), line(0, 2), line(2, 0)), new double[] { 0.5 },
				new double[] { 1 });
	}

	@Test
	public void presentDownSamplingAndBollinger() {
		Line s = new Line();
		s.add(0, 2);
		s.add(0.5, 4);
		s.add(0.9, 9);
		// Uneven X spacing puts three points within one tolerance width and leaves the last point
		// outside it.
		s.add(1.2, 5);
		// tolerance 1: X 0, 0.5, 0.9 in one group (mean 5 at X 0.45), 1.2 alone
		assertPoints(run(new DownSampling(), s), new double[] { 0.45, 1.2 },
				new double[] { 5, 5 });

		DownSampling firstLast = new DownSampling();
		firstLast.setMethod(DownSamplingMethod.MINMAXFIRSTLAST);
		firstLast.setTolerance(5);
		// X 10..14 in one group: first (10,3), min (11,1), max (12,5), last (14,4); then 15..17
		Line fl = run(firstLast, line(3, 1, 5, 2, 4, 6, 0, 5));
		// The second group, X 5 to 7, gives three points rather than four, because its first point
		// (5,6) is also its maximum.
		assertEquals(7, fl.getCount());
		// getReducedSize reports the same count as the output series.
		assertEquals(7, firstLast.getReducedSize());
		assertPoints(fl, new double[] { 0, 1, 2, 4, 5, 6, 7 }, new double[] { 3, 1, 5, 4, 6, 0, 5 });

		Bollinger b = new Bollinger();
		b.setExponential(false);
		b.setPeriod(2);
		// With a simple average and deviation 1, each band is the mean plus or minus the
		// population standard deviation of its window; for (1,3) that is 2 ± 1.
		b.setDeviation(1);
		// windows (1,3), (3,5) and (5,7): deviation 1, averages 2, 4 and 6, at X 1, 2 and 3
		Line upper = run(b, line(1, 3, 5, 7));
		// The function's own output line is the upper band; the lower band is a separate series
		// read from getLowBand.
		assertPoints(upper, new double[] { 1, 2, 3 }, new double[] { 3, 5, 7 });
		assertPoints(b.getLowBand(), new double[] { 1, 2, 3 }, new double[] { 1, 3, 5 });
	}

	@Test
	public void downSamplingNullsColourTheirOwnPoints() {
		Line s = line(1, 2);
		// add() with no arguments appends a null point, which lands at X 2 here.
		s.add();
		DownSampling d = new DownSampling();
		d.setMethod(DownSamplingMethod.MINMAXFIRSTLASTNULL);
		d.setTolerance(1.5);
		// X 0 and 1 form a group of two, the null at X 2 is alone
		Line out = run(d, s);
		assertEquals(3, out.getCount());
		// The grouped points are not null, while the lone null point stays null in the output.
		assertFalse(out.isNull(0));
		assertTrue(out.isNull(2));
	}

	@Test
	public void curveFittingKeepsItsDegreeWhenSaved() throws Exception {
		CurveFitting fit = new CurveFitting();
		fit.setPolyDegree(2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole output Line, function included, is serialised and read back.
		new ObjectOutputStream(bytes).writeObject(run(fit, line(0, 1, 0, 1)));
		Line back = (Line) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Recalculating after the read shows the degree survived: with X deviations -1.5, -0.5,
		// 0.5, 1.5 the slope is 1 / 5 = 0.2, and the intercept is 0.5 - 0.2 * 1.5 = 0.2.
		back.getFunction().recalculate();
		// the least-squares line 0.2 + 0.2 x
		assertPoints(back, new double[] { 0, 1, 2, 3 }, new double[] { 0.2, 0.4, 0.6, 0.8 });
	}

	@Test
	public void downSamplingOnLaidOutChartKeepsEveryVisiblePoint() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		Line source = new Line(chart.getChart());
		source.fillSampleValues(12);
		chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 800, 600);
		// The chart is measured, laid out and drawn at 800 by 600 before the function is created,
		// so DownSampling runs against a chart that has already been painted.
		chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));

		// tolerance 0 groups nothing: all 12 visible points come through
		DownSampling d = new DownSampling(chart.getChart());
		d.setTolerance(0);
		assertEquals(12, run(d, source).getCount());
	}

	@Test
	public void everyFunctionTypeIsCreatedByItsNoArgConstructor() throws Exception {
		// The count constant has to match the length of the type table.
		assertEquals(Utils.FUNCTIONTYPESCOUNT, Utils.functionTypesOf.length);
		for (Class c : Utils.functionTypesOf) {
			// Each type is built through Function.newInstance from its class, and the result must
			// be of exactly that class.
			Function f = Function.newInstance(c);
			assertEquals(c, f.getClass());
			// ADX reads OHLC values, so a plain line is no source for it
			if (f.isValidSourceOf(new Line())) {
				// Thirty fixed points are used; the test checks only that the function stays
				// attached after calculating, not its values.
				Line out = run(f, line(3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8, 9, 7, 9, 3, 2, 3, 8, 4,
						6, 2, 6, 4, 3, 3, 8, 3, 2, 7));
				assertEquals(f, out.getFunction());
			}
		}
	}
}
