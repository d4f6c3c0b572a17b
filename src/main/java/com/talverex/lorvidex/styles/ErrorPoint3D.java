/*
 * Adds a third value list of depths to the error points. drawValue puts the point's depth into iZ
 * for the duration of the base drawing, and getMiddleZ returns that depth, so the pointer and all
 * four errors are drawn at it. Outside drawing the series reports its usual middle depth. It also
 * counts the depth axes as its own and stages z before the ErrorPoint add.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * Error points placed in depth: each point has a Z value on the depth axis too, and its
 * pointer and its four errors are drawn at that depth.
 */
public class ErrorPoint3D extends ErrorPoint {

	private static final long serialVersionUID = 1L;

	protected ValueList vzValues;

	/** Depth of the point being drawn, -1 when none is. */
	private transient int iZ = -1;

	public ErrorPoint3D() {
		this(null);
	}

	public ErrorPoint3D(IBaseChart c) {
		super(c);
		vzValues = new ValueList(this, "Z");
	}

	public ValueList getZValues() {
		return vzValues;
	}

	public boolean getHasZValues() {
		return true;
	}

	public double getMinZValue() {
		return vzValues.getMinimum();
	}

	public double getMaxZValue() {
		return vzValues.getMaximum();
	}

	public boolean associatedToAxis(Axis a) {
		if (super.associatedToAxis(a)) {
			return true;
		}
		// The depth axes count only when useAxis is set and a chart is present.
		return useAxis && (a != null) && (chart != null)
				&& ((a == chart.getAxes().getDepth()) || (a == chart.getAxes().getDepthTop()));
	}

	/** Depth position of the point at index on the depth axis. */
	public int calcZPos(int index) {
		return chart.getAxes().getDepth().calcYPosValue(vzValues.value[index]);
	}

	/** While a point is drawn, its own depth; else the middle depth of the series. */
	public int getMiddleZ() {
		return (iZ == -1) ? super.getMiddleZ() : iZ;
	}

	public void drawValue(int valueIndex) {
		// try/finally restores -1 even when drawing throws, so a later getMiddleZ never keeps a
		// stale depth.
		iZ = calcZPos(valueIndex);
		try {
			super.drawValue(valueIndex);
		} finally {
			iZ = -1;
		}
	}

	public int add(double x, double y, double z, double LErr, double RErr, double TErr,
			double BErr, String text, Color color) {
		// z is staged before the base add adds the point.
		vzValues.tempValue = z;
		return add(x, y, LErr, RErr, TErr, BErr, text, color);
	}

	public int add(double x, double y, double z, double LErr, double RErr, double TErr,
			double BErr) {
		return add(x, y, z, LErr, RErr, TErr, BErr, "", Color.EMPTY);
	}

	/** Sample points as ErrorPoint's, each at a random depth from 0 to numValues. */
	protected void addSampleValues(int numValues) {
		// Only the points added here get a depth, because the loop starts at the count taken
		// before super adds them. Each depth is a whole number from 0 to numValues.
		int first = getCount();
		super.addSampleValues(numValues);
		SeriesRandom r = randomBounds(numValues);
		for (int t = first; t < getCount(); t++) {
			vzValues.value[t] = Math.round(numValues * r.Random());
		}
	}

	public String getDescription() {
		return Language.getString("GalleryErrorPoint3D");
	}
}
