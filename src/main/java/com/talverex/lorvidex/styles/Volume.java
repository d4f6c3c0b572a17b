/*
 * Draws each visible point as one vertical line from a base pixel to its value. getOriginPos picks
 * the base, either the fixed origin or an end of the vertical axis. getMinYValue and getMaxYValue
 * stretch the range to include the origin, so the base stays on the scale.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Vertical sticks, one per point, from the origin (zero by default) to the point value, drawn
 * with the line pen in the point colour. Used for traded volumes below price charts.
 */
public class Volume extends Custom {

	private static final long serialVersionUID = 1L;

	private boolean useOrigin = true;
	private double origin = 0;

	public Volume() {
		this(null);
	}

	public Volume(IBaseChart c) {
		super(c);
		// Points show only as sticks, not as pointer marks.
		getPointer().setVisible(false);
	}

	/** True when the sticks start at getOrigin(); when false at the vertical axis minimum. */
	public boolean getUseOrigin() {
		return useOrigin;
	}

	public void setUseOrigin(boolean value) {
		// Stored through setBooleanProperty, which returns the value to keep.
		useOrigin = setBooleanProperty(useOrigin, value);
	}

	public double getOrigin() {
		return origin;
	}

	public void setOrigin(double value) {
		origin = setDoubleProperty(origin, value);
	}

	public void assign(Series source) {
		if (source instanceof Volume) {
			// The origin settings are copied first, then the base class copies the rest.
			useOrigin = ((Volume) source).useOrigin;
			origin = ((Volume) source).origin;
		}
		super.assign(source);
	}

	/** Pixel Y where the sticks start. */
	public int getOriginPos() {
		if (useOrigin) {
			return calcYPosValue(origin);
		}
		// Without the origin, sticks start at the axis maximum when the axis is inverted and at
		// its minimum otherwise.
		return calcYPosValue(getVertAxis().getInverted() ? getVertAxis().getMaximum() : getVertAxis().getMinimum());
	}

	protected void draw() {
		// Only points from the first to the last visible index are drawn.
		for (int t = getFirstVisible(); t <= getLastVisible(); t++) {
			drawValue(t);
		}
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getLinePen());
		// The line pen is used, with its colour set to each point's colour.
		g.getPen().setColor(getValueColor(valueIndex));
		int x = calcXPos(valueIndex);
		int y0 = getOriginPos();
		int y1 = calcYPos(valueIndex);
		if (chart.getAspect().getView3D()) {
			g.verticalLine(x, y0, y1, getMiddleZ());
		} else {
			g.verticalLine(x, y0, y1);
		}
	}

	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		g.setPen(getLinePen());
		// -1 stands for the series entry, drawn in the series colour.
		g.getPen().setColor((valueIndex == -1) ? getColor() : getValueColor(valueIndex));
		int x = r.x + r.width / 2;
		g.verticalLine(x, r.y, r.y + r.height);
	}

	public double getMinYValue() {
		double result = super.getMinYValue();
		// Example: values 100 to 500 with origin 0 give a minimum of 0, so the sticks' base lies
		// on the scale.
		return useOrigin ? Math.min(result, origin) : result;
	}

	public double getMaxYValue() {
		double result = super.getMaxYValue();
		return useOrigin ? Math.max(result, origin) : result;
	}

	/** Random volumes: positive values, many small and some large. */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// The product of two random numbers leans towards 0, so most volumes are small; values
			// run from 5% of DifY up to DifY and are rounded to whole numbers.
			double v = r.DifY * (0.05 + 0.95 * r.Random() * r.Random());
			add(r.tmpX, Math.round(v));
			r.tmpX += r.StepX;
		}
	}

	public String getDescription() {
		return Language.getString("GalleryVolume");
	}
}
