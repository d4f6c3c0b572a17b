/*
 * Axis subclass that is marked as a depth axis and hidden when built; the marker is set again when
 * the object is deserialized.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;

/**
 * Axis along the depth (z) of 3D charts. Its length is the chart's 3D depth; it is hidden
 * until made visible.
 */
public class DepthAxis extends Axis {
	private static final long serialVersionUID = 1L;

	public DepthAxis(boolean horiz, boolean isOtherSide, IBaseChart c) {
		super(horiz, isOtherSide, c);
		isDepthAxis = true;
		bVisible = false;
	}

	/**
	 * isDepthAxis is transient, so it is set again after deserialization.
	 */
	protected Object readResolve() {
		// Set before super.readResolve runs, so any use the base class makes of it already sees
		// true.
		isDepthAxis = true;
		return super.readResolve();
	}
}
