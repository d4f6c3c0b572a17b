/*
 * Acts on the slice of the tool's Pie series under the pointer on presses, moves and drags.
 * setSlice() is the only place where the acted-on slice changes: with style EXPLODE it gives the
 * previous slice back its saved explode value, saves the new slice's own value in oldExplode and
 * moves that slice out. Changing the series or the style first releases the current slice, so the
 * restore is made on the old pie and under the old style.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Pie;
import com.talverex.lorvidex.styles.Series;

/**
 * Reacts to the slice of a Pie series under the mouse or finger: with style EXPLODE the slice
 * moves out of the pie. The slice stays so
 * until the mouse or finger is on another slice (which takes its place) or moves over the
 * chart outside the pie.
 */
public class PieTool extends ToolSeries {

	private static final long serialVersionUID = 1L;

	/**
	 * Percent of the radius a slice is moved out with style EXPLODE.
	 */
	private static final int EXPLODE_PERCENT = 20;

	private PieToolStyle style = PieToolStyle.EXPLODE;

	private transient int slice = -1;
	private transient int oldExplode;

	public PieTool() {
		this((IBaseChart) null);
	}

	public PieTool(IBaseChart c) {
		super(c);
	}

	public PieTool(Series s) {
		super(s);
	}

	public PieToolStyle getStyle() {
		return style;
	}

	public void setStyle(PieToolStyle value) {
		if ((value != null) && (style != value)) {
			setSlice(-1);
			style = value;
			invalidate();
		}
	}

	/**
	 * Index of the slice the tool acts on, or -1.
	 */
	public int getSlice() {
		return slice;
	}

	public void setSeries(Series value) {
		if (value != getSeries()) {
			setSlice(-1);
		}
		super.setSeries(value);
	}

	private Pie getPie() {
		return (getSeries() instanceof Pie) ? (Pie) getSeries() : null;
	}

	/**
	 * Makes index the slice the tool acts on: with EXPLODE the previous slice gets its own
	 * explode back and the new one is moved out.
	 */
	private void setSlice(int index) {
		if (index == slice) {
			return;
		}
		Pie pie = getPie();
		if ((pie != null) && (style == PieToolStyle.EXPLODE)) {
			if (slice != -1) {
				pie.setExplodedSlice(slice, oldExplode);
			}
			if (index != -1) {
				oldExplode = pie.getExplodedSlice(index);
				// Math.max keeps a larger explode that is already set: a slice at 35 stays at 35,
				// one at 0 goes to 20, and either gets its own value back later.
				pie.setExplodedSlice(index, Math.max(oldExplode, EXPLODE_PERCENT));
			}
		}
		slice = index;
		if (chart != null) {
			chart.invalidate();
		}
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		Pie pie = getPie();
		if (!getActive() || (chart == null) || (pie == null) || !pie.getActive()) {
			return c;
		}
		int id = e.getID();
		if ((id == FrameworkMouseEvent.MOUSE_PRESSED) || (id == FrameworkMouseEvent.MOUSE_MOVED)
				|| (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			// A position on the chart outside the pie gives -1, which releases the current slice.
			int index = pie.clicked(e.getX(), e.getY());
			setSlice(index);
			if (index != -1) {
				// The finger is on a slice: no zoom rectangle or panning starts.
				chart.setCancelMouse(true);
				c = Cursor.HAND;
			}
		}
		return c;
	}

	protected Object readResolve() {
		// slice is transient, so after deserialisation it would be 0 rather than -1, and setSlice
		// would restore a slice that was never moved.
		slice = -1;
		return this;
	}

	public String getDescription() {
		return Language.getString("PieTool");
	}

	public String getSummary() {
		return Language.getString("PieToolSummary");
	}
}
