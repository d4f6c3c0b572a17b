/*
 * Builds one output point per bar of an OHLC source from where the close falls within that bar's
 * high-low range. The value can be scaled by a volume series and can be turned into a running sum.
 * addPoints clears the output series and rebuilds it from the first source only. A source that is
 * not OHLC leaves the output untouched. Changing the accumulate flag or the volume series
 * recalculates at once.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.OHLC;

import java.util.ArrayList;

public class CLV extends Function {

	private boolean fAccumulate = false;

	private ISeries fVolume = null;

	public CLV() {
		this(null);
	}

	/**
	 * Accumulation starts on here even though the field starts false, and the period is fixed at 1
	 * with canUsePeriod off.
	 */
	public CLV(IBaseChart c) {
		super(c);

		setPeriod(1);
		canUsePeriod = false;
		fAccumulate = true;
		SingleSource = true;
		HideSourceList = true;
	}

	public boolean getAccumulate() {
		return fAccumulate;
	}

	public void setAccumulate(boolean value) {
		if (fAccumulate != value) {
			fAccumulate = value;
			recalculate();
		}
	}

	public ISeries getVolume() {
		return fVolume;
	}

	public void setVolume(ISeries value) {
		if (fVolume != value) {
			fVolume = value;
			recalculate();
		}
	}

	@Override
	public void addPoints(ArrayList source) {
		double tmpHigh, tmpClose, tmpLow;
		double clv;

		// Without a volume series, the plain ratio is kept.
		boolean hasVolume = fVolume != null;

		if (!updating) {
			if (source != null) {
				if (source.size() > 0) {
					final ISeries s = (ISeries) source.get(0);

					if (s.getCount() > 0) {

						if (s instanceof OHLC) {
							getSeries().clear();

							for (int t = 0; t < s.getCount(); t++) {
								tmpHigh = ((OHLC) s).getHighValues().value[t];
								tmpClose = ((OHLC) s).getCloseValues().value[t];
								tmpLow = ((OHLC) s).getLowValues().value[t];
								// The result ranges from -1 (close at low) to 1 (close at high),
								// e.g. high 10, low 6, close 9 gives (3 - 1) / 4 = 0.5. A bar
								// without range (high = low) gives 0.
								clv = (tmpHigh == tmpLow) ? 0
										: ((tmpClose - tmpLow) - (tmpHigh - tmpClose)) / (tmpHigh - tmpLow);

								// Only bars with a matching volume index are scaled: with 3 volume
								// points and 5 bars, bars 3 and 4 keep the plain ratio.
								if (hasVolume && (fVolume.getCount() > t)) {
									clv = clv * fVolume.getMandatory().value[t];
								}

								// The previous output value is added to make a running sum. Bar 0
								// is skipped because the series was just cleared and has no last
								// value yet.
								if (getAccumulate() && (t > 0)) {
									clv += getSeries().getMandatory().getLast();
								}

								getSeries().add(
										((OHLC) s).getDateValues().value[t], clv);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCLV");
	}

}
