package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.SeriesPaintAdapter;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * ADX function. This function expects as input an OHLC series.<br>
 * The output series contains the ADX and two Lines series that contain the
 * Up directional movement and the Down Directional movement.<br>
 * A threshold value of 25 can be used to determine significant points in
 * time. <br>
 * Buy points are shown when DMUp crosses the DMDown value from below. <br>
 * Sell points occur when DMUp crosses from above the DMDown value.<br>
 * Traders that focus on both directional movements and the ADX line itself
 * can have significant Buy signals when DMUp is above 25 and crosses DMDown
 * from below. At the same point the ADX line may have a value above 50. <br>
 * Significant Sell signals occur when DMUp crosses from above DMDown while the
 * ADX line is also above 50.
 */
public class ADX extends Function {
	/**
	 * Indexing convention used below: DM line point k belongs to source bar k + period, and the
	 * first ADX point is at bar 2 * period - 2.
	 */
	private static final long serialVersionUID = 1L;

	private FastLine iDMDown, iDMUp;
	private boolean interpolate = true;
	private int factor = 4;

	public ADX() {
		this(null);
	}

	public ADX(IBaseChart aChartControl) {
		super(aChartControl);

		dPeriod = 14.0;
		SingleSource = true;
		HideSourceList = true;

		iDMDown = new FastLine();
		HideSeries(iDMDown);
		iDMDown.setColor(Color.RED);

		iDMUp = new FastLine();
		HideSeries(iDMUp);
		iDMUp.setColor(Color.GREEN);

	}

	/**
	 * Access to minus directional movement line series.
	 * 
	 * @return Minus directional movement line.
	 */
	public FastLine getDMDown() {
		return iDMDown;
	}

	/**
	 * Access to plus directional movement line series.
	 * 
	 * @return Plus directional movement line.
	 */
	public FastLine getDMUp() {
		return iDMUp;
	}

	/**
	 * Access to directional up movement pen.
	 * 
	 * @return Directional up (DMUp) pen.
	 */
	public ChartPen getUpLinePen() {
		return iDMUp.getLinePen();
	}

	/**
	 * Access to directional down movement pen.
	 * 
	 * @return Directional down (DMDown) pen.
	 */
	public ChartPen getDownLinePen() {
		return iDMDown.getLinePen();
	}

	/**
	 * Returns true if this function can be attached to the given series.
	 * ADX only accepts OHLC source series.
	 * 
	 * @param aSeries
	 *            Series parent to attach the function to.
	 * @return True if the function is valid for that series.
	 */
	@Override
	public boolean isValidSourceOf(ISeries aSeries) {
		return aSeries instanceof OHLC;
	}

	/**
	 * The DM lines share the chart, vertical axis and date-time X flag of the ADX output series,
	 * so all three plot on the same axes.
	 */
	private void prepareSeries(Series aSeries) {

		// The paint listener is added once, when the DM line joins the chart of the output series.
		boolean tmpNew = aSeries.getChart() != getSeries().getChart();
		aSeries.setChart(getSeries().getChart());

		aSeries.setCustomVertAxis(getSeries().getCustomVertAxis());
		aSeries.setVerticalAxis(getSeries().getVerticalAxis());
		aSeries.getXValues().setDateTime(getSeries().getXValues().getDateTime());

		// Before and after each DM line paints, doBeforeDrawChart runs on the ADX output series.
		if (tmpNew) aSeries.addSeriesPaintListener(new SeriesPaintAdapter() {
			@Override
			public void seriesPainting(ChartDrawEvent e) {
				ADX.this.getSeries().doBeforeDrawChart();
			}

			@Override
			public void seriesPainted(ChartDrawEvent e) {
				ADX.this.getSeries().doBeforeDrawChart();
			}
		});

	}

	private double calcADX(int Index) {
		// DM line point 0 was added for source bar round(period), so subtracting the period maps a
		// source bar index back to its DM point.
		int tmpIndex = Index - Utils.round(getPeriod());

		double result = 100.0
				* Math.abs(iDMUp.getYValues().getValue(tmpIndex) - iDMDown.getYValues().getValue(tmpIndex))
				/ (iDMUp.getYValues().getValue(tmpIndex) + iDMDown.getYValues().getValue(tmpIndex));

		return result;
	}

	/**
	 * Calculates ADX function. Fills the series with output of ADX Line and
	 * fills the DMUp and DMDown Line series.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addPoints(ArrayList Source) {
		int t, tmp, tt;

		double tmpX, tmpClose, tmpTR2, tmpUp2, tmpDown2;
		double tmpADX;
		double[] tmpTR;
		double[] tmpDMUp;
		double[] tmpDMDown;

		if (updating)
			return;

		// Can not calculate without an OHLC source series
		if (Source == null || Source.size() <= 0)
			return;
		final Series s = (Series) Source.get(0);

		ValueList Closes;
		ValueList Highs;
		ValueList Lows;

		// The output is cleared before any early return, so a source that is too short leaves no
		// stale ADX points.
		getSeries().clear();

		if (s.getCount() <= 0)
			return;

		// With period 1, the seed ADX average would divide by period - 1 = 0.
		if (getPeriod() < 2)
			return;

		// The DM lines are cleared and rebound to the chart even when there are too few bars, so
		// they never show old values.
		iDMUp.clear();
		iDMDown.clear();
		prepareSeries(iDMUp);
		prepareSeries(iDMDown);

		// Not enough points to calculate
		if (s.getCount() < 2.0 * getPeriod())
			return;

		Closes = ((OHLC) s).getCloseValues();
		Highs = ((OHLC) s).getHighValues();
		Lows = ((OHLC) s).getLowValues();

		tmpTR = new double[s.getCount()];
		tmpDMUp = new double[s.getCount()];
		tmpDMDown = new double[s.getCount()];

		// Bar 0 has no previous close or high/low, so its true range and DM entries stay 0 and are
		// never summed.
		for (t = 1; t < s.getCount(); t++) {
			tmpClose = Closes.getValue(t - 1);

			// True range is the largest of high - low, |high - previous close| and |low - previous
			// close|.
			tmpTR[t] = Highs.getValue(t) - Lows.getValue(t);
			tmpTR[t] = Math.max(tmpTR[t], Math.abs(Highs.getValue(t) - tmpClose));
			tmpTR[t] = Math.max(tmpTR[t], Math.abs(Lows.getValue(t) - tmpClose));

			// Only the larger of the up move and down move counts. On a tie, both DMUp and DMDown
			// are 0.
			if (Highs.getValue(t) - Highs.getValue(t - 1) > Lows.getValue(t - 1) - Lows.getValue(t))
				tmpDMUp[t] = Math.max(0.0, Highs.getValue(t) - Highs.getValue(t - 1));
			else
				tmpDMUp[t] = 0.0;

			if (Lows.value[t - 1] - Lows.value[t] > Highs.value[t] - Highs.value[t - 1])
				tmpDMDown[t] = Math.max(0.0, Lows.getValue(t - 1) - Lows.getValue(t));
			else
				tmpDMDown[t] = 0.0;

		} // for

		tmpTR2 = 0;
		tmpUp2 = 0;
		tmpDown2 = 0;

		tmp = Utils.round(getPeriod());

		// The first window sums bars 1..period. Later bars use Wilder smoothing: sum - sum /
		// period + new value.
		for (t = tmp; t < s.getCount(); t++) {
			if (t == tmp) { // first
				for (tt = 1; tt <= Utils.round(getPeriod()); tt++) {
					tmpTR2 += tmpTR[tt];
					tmpUp2 += tmpDMUp[tt];
					tmpDown2 += tmpDMDown[tt];
				} // for
			} else {
				tmpTR2 = tmpTR2 - tmpTR2 / getPeriod() + tmpTR[t];
				tmpUp2 = tmpUp2 - tmpUp2 / getPeriod() + tmpDMUp[t];
				tmpDown2 = tmpDown2 - tmpDown2 / getPeriod() + tmpDMDown[t];
			}

			tmpX = s.getXValues().getValue(t);

			// Both lines divide by the same smoothed true range, so each is a percentage of it.
			iDMUp.add(tmpX, 100.0 * (tmpUp2 / tmpTR2));
			iDMDown.add(tmpX, 100.0 * (tmpDown2 / tmpTR2));

		} // for Index

		tmpTR = null;
		tmpDMUp = null;
		tmpDMDown = null;

		tmpADX = 0.0;

		// With period 14, tmp is 26. The seed averages calcADX over bars 14..26, which is 13
		// values, and then divides by period - 1 = 13.
		tmp = Utils.round(2.0 * getPeriod() - 2);

		for (t = tmp; t < s.getCount(); t++) {
			if (t == tmp) { // first
				tmpADX = 0.0;

				for (tt = Utils.round(getPeriod()); tt <= tmp; tt++)
					tmpADX += calcADX(tt);

				tmpADX = tmpADX / (getPeriod() - 1.0);
			} else
				tmpADX = (tmpADX * (getPeriod() - 1.0) + calcADX(t)) / getPeriod();

			getSeries().add(s.getXValues().getValue(t), tmpADX);
		}
	}

	/**
	 * Internal series are kept out of the legend and flagged for internal use.
	 */
	private void HideSeries(Series ASeries) {
		ASeries.setShowInLegend(false);
		ASeries.InternalUse = true;
	}

	@Override
	public void dispose() {
		iDMDown.dispose();
		iDMUp.dispose();
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionADX");
	}
}
