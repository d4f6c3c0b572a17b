/*
 * Records each axis and its scale settings in parallel arrays that share the axis index, at
 * construction time. restore writes them back only to axes still found at the same index. The
 * arrays are final and filled once, so a snapshot never changes after it is taken and can be
 * restored any number of times.
 */
package com.talverex.lorvidex.axis;

/**
 * Snapshot of the scales of all axes of a chart (standard and custom): automatic flags,
 * minimum and maximum. Chart.saveScales() takes one and restoreScales() puts it back, for
 * example after a touch zoom.
 */
public class AllAxisSavedScales implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The axis at each index, kept so restore can check by identity that the axis at that index is
	 * still the same one.
	 */
	private final Axis[] axes;
	private final boolean[] automatic;
	private final boolean[] automaticMinimum;
	private final boolean[] automaticMaximum;
	private final double[] minimum;
	private final double[] maximum;

	public AllAxisSavedScales(Axes a) {
		int count = a.getCount();

		axes = new Axis[count];
		automatic = new boolean[count];
		automaticMinimum = new boolean[count];
		automaticMaximum = new boolean[count];
		minimum = new double[count];
		maximum = new double[count];

		// Axis order follows Axes.getAxis, so the indexes here must match those used by restore.
		for (int t = 0; t < count; t++) {
			Axis axis = a.getAxis(t);
			axes[t] = axis;
			automatic[t] = axis.getAutomatic();
			automaticMinimum[t] = axis.getAutomaticMinimum();
			automaticMaximum[t] = axis.getAutomaticMaximum();
			minimum[t] = axis.getMinimum();
			maximum[t] = axis.getMaximum();
		}
	}

	/**
	 * Puts the saved scales back on the same axes. An axis no longer at its saved index is skipped;
	 * axes added since are left as they are.
	 */
	public void restore(Axes a) {
		for (int t = 0; t < axes.length; t++) {
			Axis axis = axes[t];

			// Compared by identity, so an axis removed, replaced or moved is skipped.
			if (a.getAxis(t) != axis)
				continue;

			// The limits go first and the flags last, so the saved flags are the final state.
			axis.setMinimum(minimum[t]);
			axis.setMaximum(maximum[t]);
			axis.setAutomatic(automatic[t]);

			if (!automatic[t]) {
				// setAutomatic(false) clears both sides; put back the sides that were automatic.
				axis.setAutomaticMinimum(automaticMinimum[t]);
				axis.setAutomaticMaximum(automaticMaximum[t]);
			}
		}
	}
}
