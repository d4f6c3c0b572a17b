/*
 * Draws ordinary vertical bars through the superclass, then joins the top centres of successive
 * non-null bars with the join pen. doBeforeDrawValues clears the remembered previous point at the
 * start of every paint. drawValue then draws a segment from that point to the current bar top and
 * stores the current top, so the calls must run in value order within one paint.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Vertical bars whose tops are joined by a line (the join pen), drawn from the top centre of
 * each bar to the top centre of the next one.
 */
public class BarJoin extends Bar {

	private static final long serialVersionUID = 1L;

	private ChartPen joinPen;
	/**
	 * Top centre of the last non-null bar drawn in this paint, or null before the first one;
	 * transient, so it is never saved.
	 */
	private transient Point previous;

	public BarJoin() {
		this(null);
	}

	public BarJoin(IBaseChart c) {
		super(c);
		// Creates the join pen eagerly, so setJoinPen, assign and setChart always find a pen to
		// work on.
		getJoinPen();
	}

	/** The pen of the line that joins the bar tops. */
	public ChartPen getJoinPen() {
		if (joinPen == null) {
			joinPen = new ChartPen(chart, Color.BLACK);
		}
		return joinPen;
	}

	public void setJoinPen(ChartPen value) {
		getJoinPen().assign(value);
	}

	public void assign(Series source) {
		if (source instanceof BarJoin) {
			getJoinPen().assign(((BarJoin) source).getJoinPen());
		}
		super.assign(source);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (joinPen != null) {
			joinPen.setChart(c);
		}
	}

	protected void doBeforeDrawValues() {
		super.doBeforeDrawValues();
		// Without this reset, the first bar of a new paint would be joined to the last bar of the
		// previous paint.
		previous = null;
	}

	public void drawValue(int valueIndex) {
		super.drawValue(valueIndex);
		// A null point draws no segment and leaves previous unchanged, so the line skips the gap
		// and runs straight to the next non-null bar.
		if (isNull(valueIndex)) {
			return;
		}
		// The bar's left pixel plus half the bar size gives its horizontal centre, and calcYPos
		// gives the pixel of its value (the bar top).
		Point p = new Point(calcXPos(valueIndex) + iBarSize / 2, calcYPos(valueIndex));
		if ((previous != null) && getJoinPen().getVisible()) {
			IGraphics3D g = chart.getGraphics3D();
			g.setPen(getJoinPen());
			if (chart.getAspect().getView3D()) {
				g.line(previous, p, getStartZ());
			} else {
				g.line(previous, p);
			}
		}
		// Stored even when the pen is hidden, so showing the pen later still joins neighbouring
		// bars correctly.
		previous = p;
	}

	public String getDescription() {
		return Language.getString("GalleryBarJoin");
	}
}
