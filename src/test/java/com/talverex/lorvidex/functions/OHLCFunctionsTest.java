/*
 * Tests the functions that read open, high, low and close values, using OHLC series built bar by
 * bar and results worked out by hand, and reuses FunctionsTest.assertPoints. Most tests wire a
 * function into an output Line with setFunction and then setDataSource. CompressOHLC outputs into
 * an OHLC instead, so its four value lists can be read back. The last test draws a TChart and
 * counts doBeforeDrawChart calls, to show that repeated ADX recalculation does not pile up paint
 * listeners.
 */
package com.talverex.lorvidex.functions;

import static com.talverex.lorvidex.functions.FunctionsTest.assertPoints;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The functions that read open, high, low and close values, on a few bars worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class OHLCFunctionsTest {

	private static final double EPS = 1e-9;

	/** Bars at X 0, 1, 2, ... from rows of open, high, low, close. */
	private static OHLC bars(double[]... ohlc) {
		OHLC s = new OHLC();
		for (int t = 0; t < ohlc.length; t++)
			s.add(new DateTime(t), ohlc[t][0], ohlc[t][1], ohlc[t][2], ohlc[t][3]);
		return s;
	}

	private static double[] bar(double o, double h, double l, double c) {
		return new double[] { o, h, l, c };
	}

	private static Line run(Function f, Series source) {
		Line out = new Line();
		out.setFunction(f);
		out.setDataSource(source);
		return out;
	}

	@Test
	public void clvPlacesCloseBetweenLowAndHigh() {
		OHLC s = bars(bar(8, 10, 6, 9), bar(9, 12, 8, 8), bar(9, 9, 9, 9));
		// (3 - 1) / 4 = 0.5, (0 - 4) / 4 = -1, no range: 0; accumulated: 0.5, -0.5, -0.5
		assertPoints(run(new CLV(), s), new double[] { 0, 1, 2 }, new double[] { 0.5, -0.5, -0.5 });
		CLV clv = new CLV();
		// Without accumulation each bar keeps its own value, and the flat bar gives 0 instead of
		// dividing by a zero range.
		clv.setAccumulate(false);
		assertPoints(run(clv, s), new double[] { 0, 1, 2 }, new double[] { 0.5, -1, 0 });
	}

	@Test
	public void sarUsesHighsAndLows() {
		OHLC s = bars(bar(9, 10, 8, 9), bar(10, 12, 9, 11), bar(11, 13, 11, 12), bar(10, 11, 7, 8));
		// rising: stop 8, extreme 10. Bar 1: 8.04 held at low 8, extreme 12 (0.04);
		// bar 2: 8.16 held at 8, extreme 13 (0.06); bar 3: 8 + 0.06 * 5 = 8.3, low 7 crosses:
		// the stop becomes the extreme 13
		assertPoints(run(new SAR(), s), new double[] { 1, 2, 3 }, new double[] { 8, 8, 13 });
	}

	@Test
	public void stochasticUsesHighsLowsAndClose() {
		Stochastic st = new Stochastic();
		// Period 2 gives one full window, bars 0 and 1, so there is one output at X 1.
		st.setPeriod(2);
		// highest 12, lowest 8, close 11: 100 * 3 / 4
		assertPoints(run(st, bars(bar(9, 10, 8, 9), bar(10, 12, 9, 11))), new double[] { 1 },
				new double[] { 75 });
	}

	@Test
	public void compressOHLCMergesBarsByCount() {
		OHLC s = bars(bar(1, 5, 0, 2), bar(2, 6, 1, 3), bar(3, 4, 2, 3.5), bar(3.5, 9, 3, 8));
		CompressOHLC c = new CompressOHLC();
		c.setPeriod(2);
		OHLC out = new OHLC();
		out.setFunction(c);
		// An OHLC output can hold the merged open, high, low and close; each merged bar takes the
		// X of its last source bar.
		out.setDataSource(s);
		// bars 0-1: open 1, high 6, low 0, close 3 at X 1; bars 2-3: 3, 9, 2, 8 at X 3
		assertEquals(2, out.getCount());
		assertEquals(1, out.getDateValues().value[0], EPS);
		assertEquals(3, out.getDateValues().value[1], EPS);
		assertEquals(1, out.getOpenValues().value[0], EPS);
		assertEquals(6, out.getHighValues().value[0], EPS);
		assertEquals(0, out.getLowValues().value[0], EPS);
		assertEquals(3, out.getCloseValues().value[0], EPS);
		assertEquals(3, out.getOpenValues().value[1], EPS);
		assertEquals(9, out.getHighValues().value[1], EPS);
		assertEquals(2, out.getLowValues().value[1], EPS);
		assertEquals(8, out.getCloseValues().value[1], EPS);
	}

	/** A bar of value 0, 1, 2, ... at each of the dates xs, compressed by the calendar period p. */
	private static OHLC compress(CompressionPeriod p, double... xs) {
		Line s = new Line();
		for (int t = 0; t < xs.length; t++)
			s.add(xs[t], t);
		CompressOHLC c = new CompressOHLC();
		// A calendar period replaces the count period used in the test above.
		c.setCompress(p);
		OHLC out = new OHLC();
		out.setFunction(c);
		out.setDataSource(s);
		return out;
	}

	@Test
	public void compressOHLCByDayAndWeek() {
		// day 2 is Monday 1 January 1900: its afternoon stays in its bar, the next day opens one
		OHLC days = compress(CompressionPeriod.DAY, 2, 2.6, 3.2);
		assertEquals(2, days.getCount());
		// Dates 2 and 2.6 share a day, so the first bar closes on the value of the later one, 1;
		// date 3.2 opens the second bar.
		assertEquals(1, days.getCloseValues().value[0], EPS);
		// three Mondays a week apart give three weekly bars
		assertEquals(3, compress(CompressionPeriod.WEEK, 2, 9, 16).getCount());
	}

	@Test
	public void cciFromTypicalPrices() {
		// typical prices 32/3, 35/3, 38/3, 34/3, 31/3, 28/3, 11, 43/3; period 3 takes the 3 ending
		// at each bar: at bar 2 mean 35/3, mean deviation 2/3: 1 / (0.015 * 2/3) = 100
		OHLC s = bars(bar(10, 12, 9, 11), bar(11, 13, 10, 12), bar(12, 14, 11, 13),
				bar(13, 13, 10, 11), bar(11, 12, 9, 10), bar(10, 11, 8, 9), bar(9, 12, 9, 12),
				bar(13, 16, 12, 15));
		CCI cci = new CCI();
		cci.setPeriod(3);
		// At bar 3 the window is 35/3, 38/3, 34/3, with mean 107/9 and mean deviation 14/27, so
		// (34/3 - 107/9) / (0.015 * 14/27) = -500/7.
		assertPoints(run(cci, s), new double[] { 2, 3, 4, 5, 6, 7 },
				new double[] { 100, -500.0 / 7, -1000.0 / 11, -100, 87.5, 100 });
	}

	@Test
	public void adxFromDirectionalMovement() {
		// true ranges 3, 3, 3; up moves 2, 1, 0; down moves 0, 0, 1. Period 2:
		// bar 2: sums 6, 3, 0 -> DMUp 50, DMDown 0, ADX 100;
		// bar 3: 6 - 3 + 3, 3 - 1.5 + 0, 0 + 1 -> 25, 16.67; DX 20, ADX (100 + 20) / 2 = 60
		OHLC s = bars(bar(9, 10, 8, 9), bar(10, 12, 9, 11), bar(11, 13, 10, 12),
				bar(12, 12, 9, 10));
		ADX adx = new ADX();
		adx.setPeriod(2);
		assertPoints(run(adx, s), new double[] { 2, 3 }, new double[] { 100, 60 });
		// The two DM lines are separate series held by the function, with the same X as the ADX
		// output.
		assertPoints(adx.getDMUp(), new double[] { 2, 3 }, new double[] { 50, 25 });
		assertPoints(adx.getDMDown(), new double[] { 2, 3 }, new double[] { 0, 50.0 / 3 });
	}

	@Test
	public void adxRecalculatedKeepsOnePaintListenerPerLine() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		// A one-element array lets the anonymous subclass increase a count captured from this
		// local variable.
		final int[] calls = { 0 };
		Line out = new Line(chart.getChart()) {
			@Override
			public void doBeforeDrawChart() {
				calls[0]++;
			}
		};
		ADX adx = new ADX();
		adx.setPeriod(2);
		out.setFunction(adx);
		out.setDataSource(bars(bar(9, 10, 8, 9), bar(10, 12, 9, 11), bar(11, 13, 10, 12)));
		adx.recalculate();
		// Two extra recalculations: if each one added listeners again, one draw would give more
		// than five calls.
		adx.recalculate();
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		// the chart's own call, then one as each DM line starts and one as it ends painting
		assertEquals(5, calls[0]);
	}
}
