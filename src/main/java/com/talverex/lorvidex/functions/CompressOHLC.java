/*
 * Merges the points of a source series into fewer OHLC bars on the output series. A period of 0
 * groups by calendar unit (day, week, month, two months, quarter, year); any other period groups
 * every N points. compressSeries clears the destination, then walks the source in order. For each
 * point it either starts a new bar or merges the point into the last bar, and it carries the
 * previous key and date from one point to the next. addPoints runs only when the output series is
 * OHLC and passes no volume series.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class CompressOHLC extends Function {
	private static final long serialVersionUID = 1L;

	/**
	 * The calendar unit is read only when the period is 0, and defaults to WEEK.
	 */
	private CompressionPeriod fCompress;

	/**
	 * When a compressor is set, it supplies the date used both for the calendar key and for the
	 * date of each new bar.
	 */
	public interface DateCompressor {
		public DateTime compress(ISeries source, int index);
	}

	private DateCompressor dateCompressor;

	public CompressOHLC() {
		this(null);
	}

	public CompressOHLC(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
		HideSourceList = true;
		fCompress = CompressionPeriod.WEEK;
	}

	public CompressionPeriod getCompress() {
		return fCompress;
	}

	/**
	 * Recalculates even when the value is unchanged.
	 */
	public void setCompress(CompressionPeriod value) {
		if (fCompress != value) {
			fCompress = value;
		}
		this.recalculate();
	}

	@Override
	public void addPoints(ArrayList source) {
		if (!updating) {
			if (source != null) {
				if (source.size() > 0) {

					final Series s = (Series) source.get(0);
					if (s.getCount() > 0) {
						if (getSeries() instanceof OHLC) {
							compressSeries(s, (OHLC) getSeries(), null, null);
						}
					}
				}
			}
		}
	}

	public DateCompressor getDateCompressor() {
		return dateCompressor;
	}

	public void setDateCompressor(DateCompressor value) {
		dateCompressor = value;
	}

	/**
	 * destVolume receives one point per bar, summing volume over merged points, and is only
	 * touched when it is non-null.
	 */
	private void compressSeries(final Series source, OHLC destOHLC,
			Series volume, Series destVolume) {
		int tmp;
		boolean doIt;
		int oldDay = 0;
		int tmpDay = 0;
		double oldDate = 0;
		double tmpValue;
		DateTime tmpDate;

		destOHLC.clear();

		if (destVolume != null)
			destVolume.clear();

		// The source's value list, used when the source is not OHLC.
		final ValueList tmpList = valueList(source);

		// The period is truncated to an integer, and 0 selects calendar grouping.
		final int tmpPeriod = (int) this.getPeriod();

		for (int t = 0; t < source.getCount(); t++) {

			tmpDate = new DateTime(source.getNotMandatory().value[t]);

			if (tmpPeriod == 0) // Calendar period
			{
				doIt = true;

				if (dateCompressor != null) {
					tmpDate = dateCompressor.compress(source, t);
				}

				tmpDate.getDay();
				final int month = tmpDate.getMonth();
				final int year = tmpDate.getYear();
				final CompressionPeriod tmpCompress = getCompress();

				// DAY uses the whole date number, so each calendar day gets its own key.
				if (tmpCompress == CompressionPeriod.DAY)
					tmpDay = (int) Math.floor(tmpDate.toDouble());
				else if (tmpCompress == CompressionPeriod.WEEK) {
					tmpDay = tmpDate.getDayOfWeek();

					// Sunday (0) is moved to 7, so a week's keys run Monday 1 to Sunday 7 and a
					// drop in key marks a new week.
					if (tmpDay == 0)
						tmpDay = 7;
				} else if (tmpCompress == CompressionPeriod.MONTH)
					tmpDay = month;
				else if (tmpCompress == CompressionPeriod.BIMONTH)
					tmpDay = (month - 1) / 2;
				else if (tmpCompress == CompressionPeriod.QUARTER)
					tmpDay = (month - 1) / 3;
				else if (tmpCompress == CompressionPeriod.YEAR)
					tmpDay = year;

				if (tmpCompress == CompressionPeriod.WEEK)
				{
					// With Sunday as 7, Monday (1) after Sunday (7) starts a new bar, and so
					// does a point 7 or more days after the previous one.
					doIt = (tmpDay < oldDay) || (Math.floor(tmpDate.toDouble()) - oldDate >= 7);
				}
				else
					doIt = tmpDay != oldDay;

				// The key and whole-day date are saved for comparison with the next point.
				oldDay = tmpDay;
				oldDate = Math.floor(tmpDate.toDouble());

			} else
				doIt = ((t % tmpPeriod) == 0);
			// Copy source values to new position in destination OHLC series...
			if (doIt || (t == 0)) {
				if (source instanceof OHLC) {
					// add returns the index of the new bar, which is used for its label.
					tmp = destOHLC.add(tmpDate,
							((OHLC) source).getOpenValues().value[t],
							((OHLC) source).getHighValues().value[t],
							((OHLC) source).getLowValues().value[t],
							((OHLC) source).getCloseValues().value[t]);
				} else {
					// A plain series value becomes open, high, low and close of the new bar.
					tmpValue = tmpList.value[t];
					tmp = destOHLC.add(tmpDate, tmpValue, tmpValue, tmpValue,
							tmpValue);
				}

				destOHLC.getLabels().setString(tmp,
						source.getLabels().getString(t));

				if (destVolume != null) {
					destVolume.add(source.getNotMandatory().value[t],
							volume.getYValues().value[t]);
				}
			} else {
				/*
				 * Merge into last OHLC point: close, high and low values
				 */
				tmp = destOHLC.getCount() - 1;
				if (source instanceof OHLC) {
					destOHLC.getCloseValues().value[tmp] = ((OHLC) source)
							.getCloseValues().value[t];
					destOHLC.getDateValues().value[tmp] = ((OHLC) source)
							.getDateValues().value[t];

					if (((OHLC) source).getHighValues().value[t] > destOHLC
							.getHighValues().value[tmp]) {
						destOHLC.getHighValues().value[tmp] = ((OHLC) source)
								.getHighValues().value[t];
					}

					if (((OHLC) source).getLowValues().value[t] < destOHLC
							.getLowValues().value[tmp]) {
						destOHLC.getLowValues().value[tmp] = ((OHLC) source)
								.getLowValues().value[t];
					}
				} else {
					tmpValue = tmpList.value[t];
					destOHLC.getCloseValues().value[tmp] = tmpValue;
					destOHLC.getDateValues().value[tmp] = source
							.getNotMandatory().value[t];

					if (tmpValue > destOHLC.getHighValues().value[tmp]) {
						destOHLC.getHighValues().value[tmp] = tmpValue;
					}

					if (tmpValue < destOHLC.getLowValues().value[tmp]) {
						destOHLC.getLowValues().value[tmp] = tmpValue;
					}
				}

				destOHLC.getLabels().setString(tmp,
						source.getLabels().getString(t));

				// Volumes are added into the bar's volume point, and its x moves to the newest
				// point.
				if (destVolume != null) {
					destVolume.getYValues().value[tmp] = destVolume
							.getYValues().value[tmp]
							+ volume.getYValues().value[t];
					destVolume.getXValues().value[tmp] = volume.getXValues().value[t];
				}
			}
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCompressOHLC");
	}

}
