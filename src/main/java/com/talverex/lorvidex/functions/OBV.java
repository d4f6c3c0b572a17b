/*
 * OBV function over one source: doCalculation walks the source once, keeping a running total that
 * it updates from a separate volume series and emits at every point's X. The volume series starts
 * unset and is given with setVolume, which triggers a recalculation.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.OHLC;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

/**
 * OBV function, on-balance volume: a running total that starts at 0 at the first point and adds
 * the point's volume when the close rises, subtracts it when the close falls, and keeps it when
 * the close is unchanged. Closes 10, 12, 11, 11 with volumes 5, 7, 3, 4 give 0, 7, 4, 4. The closes
 * come from an OHLC source (else the source's values); the volumes from the Volume series.
 */
public class OBV extends Function {
	private static final long serialVersionUID = 1L;

	private ISeries fVolume = null;

	public OBV() {
		this(null);
	}

	public OBV(IBaseChart c) {
		super(c);
		canUsePeriod = false;
		SingleSource = true;
		HideSourceList = true;
	}

	public ISeries getVolume() {
		return fVolume;
	}

	public void setVolume(ISeries value) {
		// Setting the same series again does nothing, so no recalculation runs.
		if (fVolume != value) {
			fVolume = value;
			recalculate();
		}
	}

	/**
	 * Without a volume series nothing is calculated. Points past the end of the volume series add
	 * no volume.
	 */
	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		if (fVolume == null)
			return;

		ValueList closes = (source instanceof OHLC) ? ((OHLC) source).getCloseValues()
				: valueList(source);
		ValueList volumes = fVolume.getMandatory();

		double result = 0;

		for (int t = 0; t < source.getCount(); t++) {
			// The first point has no earlier close to compare with, so the total stays 0 there.
			if ((t > 0) && (volumes.count > t)) {
				if (closes.value[t] > closes.value[t - 1])
					result += volumes.value[t];
				else
				if (closes.value[t] < closes.value[t - 1])
					result -= volumes.value[t];
			}

			// A point is output even when the total is unchanged, so the output has as many points
			// as the source.
			addFunctionXY(source.getYMandatory(), notMandatorySource.value[t], result);
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionOBV");
	}

}
