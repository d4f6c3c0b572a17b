/*
 * Draws one axis per call to draw. It first copies the graphics, chart rectangle and 3D settings
 * into fields that every helper reads, so the helpers are only valid inside draw. It then builds a
 * list of LabelEntry values and gives each a pixel position. chooseLabels marks which labels fit
 * before anything is painted, so ticks can follow the chosen labels.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.DateTimeStep;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

/**
 * Paints an axis with the scale the Axis has calculated: grid, minor grid, axis line, ticks,
 * inner ticks, minor ticks, labels and title, in that order.
 * <p>
 * The label values come, in order of precedence, from the axis' custom label items, from the
 * chart's AxisLabelResolver, or from the label style: VALUE steps by the calculated increment
 * (powers of the base on logarithmic axes, calendar months on exact date-time axes), TEXT and
 * MARK take the point labels or mark texts of the first series of the axis.
 */
public class AxisDraw {

	/** Upper bound of labels per axis, so a tiny increment cannot loop for long. */
	private static final int MAXLABELS = 2000;

	/** One label (or tick, when text is null) at an axis value. */
	private static final class LabelEntry {
		/**
		 * Axis value of the entry; for depth series labels it is the series index.
		 */
		final double value;
		/**
		 * Null means a tick without a label, as with label style NONE.
		 */
		final String text;
		/**
		 * Custom font source for this label; null uses the axis label font.
		 */
		final TextShape format;
		/**
		 * Pixel position along the axis, normally computed from value in draw.
		 */
		int pos;
		/**
		 * True when the builder has already set pos (depth series labels); draw then leaves it
		 * alone, and drawMinor does nothing.
		 */
		boolean fixedPos;
		/**
		 * Set by chooseLabels; read by drawTicks when ticks follow labels, and by drawLabels.
		 */
		boolean drawn;

		LabelEntry(double value, String text, TextShape format) {
			this.value = value;
			this.text = text;
			this.format = format;
		}
	}

	private final Axis axis;
	/**
	 * May be null at construction; draw takes it from the axis again.
	 */
	private IBaseChart chart;

	// Set at the start of each draw.
	private IGraphics3D g;
	private Rectangle r;
	private boolean is3D;
	private int width3D;
	/**
	 * Pixel of the axis line moved out by wallOffset; ticks start here.
	 */
	private int tickPos;
	/**
	 * Wall thickness added outward to ticks, labels and title; 0 for depth axes and top axes.
	 */
	private int wallOffset;

	public AxisDraw(Axis a) {
		axis = a;
		chart = a.getChart();
	}

	public void setChart(IBaseChart c) {
		chart = c;
	}

	/**
	 * Paints the axis. calcPosAxis places the axis line, labels and title from the chart
	 * rectangle first (Axis.calcRect); false keeps the positions already set.
	 */
	public void draw(boolean calcPosAxis) {
		if (chart == null)
			chart = axis.getChart();

		g = chart.getGraphics3D();
		r = chart.getChartRect();
		is3D = chart.getAspect().getView3D();
		width3D = chart.getAspect().getWidth3D();

		// Without recalculation only the date-time flag is refreshed, because addValueLabels reads
		// iAxisDateTime.
		if (calcPosAxis)
			axis.calcRect(r, false);
		else
			axis.iAxisDateTime = axis.isDateTime();

		// The bottom, left and right axis lines are drawn outside their walls; ticks, labels and
		// title move out by the same amount.
		if (axis.isDepthAxis || (axis.getHorizontal() && axis.getOtherSide()))
			wallOffset = 0;
		else
			wallOffset = chart.getWalls().calcWallSize(axis);

		// Moved out by the wall so ticks do not overlap a drawn wall.
		tickPos = axis.inflateAxisPos(axis.posAxis, wallOffset);

		ArrayList entries = labelEntries();

		for (int t = 0; t < entries.size(); t++) {
			LabelEntry e = (LabelEntry) entries.get(t);
			// Conversion uses the scale just calculated; fixed entries keep their depth position.
			if (!e.fixedPos)
				e.pos = axis.calcPosValue(e.value);
		}

		// Labels first decide which entries are drawn (ticks follow them) but are painted last.
		AxisLabels labels = axis.getLabels();
		boolean showLabels = labels.getVisible();

		// Must run before drawTicks, which reads drawn when ticks follow labels.
		if (showLabels)
			chooseLabels(entries);

		if (axis.getGrid().getVisible())
			drawGrid(entries);

		if (axis.getMinorGrid().getVisible() || axis.getMinorTicks().getVisible())
			drawMinor(entries);

		if (axis.getAxisPen().getVisible()) {
			g.setPen(axis.getAxisPen());
			axis.drawLineSegment(axis.iStartPos, axis.iEndPos);
		}

		// Applies only while labels are shown; otherwise drawn stays false everywhere and no ticks
		// would appear.
		boolean onlyLabels = axis.getTickOnLabelsOnly() && showLabels;

		if (axis.getTicks().getVisible())
			drawTicks(entries, axis.getTicks(), axis.getTicks().getLength(), onlyLabels);

		// The length is negated, so inner ticks point into the chart.
		if (axis.getTicksInner().getVisible())
			drawTicks(entries, axis.getTicksInner(), -axis.getTicksInner().getLength(), onlyLabels);

		if (showLabels)
			drawLabels(entries);

		// The title is drawn even when labels are hidden.
		drawTitle();
	}

	/*
	 * Label values and texts.
	 */

	private ArrayList labelEntries() {
		ArrayList result = new ArrayList();
		AxisLabels labels = axis.getLabels();

		// Custom items win outright: the resolver and label style are not consulted. Each item is
		// passed as its own format.
		if (labels.getItems().size() > 0) {
			for (int t = 0; t < labels.getItems().size(); t++) {
				AxisLabelItem item = labels.getItems().getItem(t);
				result.add(new LabelEntry(item.getValue(), item.getText(), item));
			}

			return result;
		}

		// An empty resolver answer falls through to the label style.
		if (addResolverLabels(result))
			return result;

		AxisLabelStyle style = axis.calcLabelStyle();

		if ((style == AxisLabelStyle.TEXT) || (style == AxisLabelStyle.MARK)) {
			addSeriesLabels(result, style == AxisLabelStyle.MARK);
		} else {
			// Any style other than TEXT or MARK gives stepped values; texts only for VALUE.
			addValueLabels(result, style == AxisLabelStyle.VALUE);
		}

		return result;
	}

	/**
	 * Asks the chart's AxisLabelResolver for label values. False when it gives none.
	 */
	private boolean addResolverLabels(ArrayList result) {
		// Without a parent there is no resolver to ask.
		if (chart.getParent() == null)
			return false;

		AxisLabelResolver resolver = chart.getParent().getAxisLabelResolver();

		if (resolver == null)
			return false;

		// At most MAXLABELS questions, even if the resolver never sets stop.
		for (int index = 0; index < MAXLABELS; index++) {
			// A fresh answer object for each index, so nothing left over from the previous answer
			// carries into the next.
			NextAxisLabelValue next = new NextAxisLabelValue(index, 0, true);
			resolver.getNextLabel(axis, index, next);

			if (next.getStop())
				break;

			double v = next.getLabelValue();
			// The text always comes from the axis label formatting of the value.
			result.add(new LabelEntry(v, axis.getLabels().labelValue(v), null));
		}

		// False when the resolver stops at the first index.
		return result.size() > 0;
	}

	/**
	 * Point labels (or mark texts) of the first active series of this axis, at the points'
	 * values along the axis. Points without text get no label. On a depth axis: the titles of
	 * the active series shown in the legend, each at the middle of the series' depth.
	 */
	private void addSeriesLabels(ArrayList result, boolean marks) {
		if (axis.isDepthAxis) {
			// Runs until seriesLegend returns null; the value stored is the series index t.
			for (int t = 0; chart.seriesLegend(t, true) != null; t++) {
				LabelEntry e = new LabelEntry(t, chart.getSeriesTitleLegend(t, true), null);
				// The position is a depth, not a value, so it is marked fixed.
				e.pos = chart.seriesLegend(t, true).getMiddleZ();
				e.fixedPos = true;
				result.add(e);
			}

			return;
		}

		for (int t = 0; t < chart.getSeriesCount(); t++) {
			ISeries s = chart.getSeries(t);

			// Only the first series that is active and on this axis counts; break ends the search
			// after it.
			if (s.getActive() && s.associatedToAxis(axis)) {
				// Points are placed by X values on horizontal axes and by Y values on vertical
				// ones.
				ValueList list = axis.getHorizontal() ? s.getXValues() : s.getYValues();

				for (int i = 0; i < s.getCount(); i++) {
					String text = marks ? s.getMarkText(i) : s.getLabels().getString(i);

					// Null or empty texts are skipped, so those points get neither a label nor a
					// tick.
					if ((text != null) && (text.length() != 0))
						result.add(new LabelEntry(list.getValue(i), text, null));
				}

				break;
			}
		}
	}

	/**
	 * Values from the axis maximum down to its minimum. withText false gives tick positions only
	 * (label style NONE).
	 */
	private void addValueLabels(ArrayList result, boolean withText) {
		AxisLabels labels = axis.getLabels();
		double min = axis.iMinimum;
		double max = axis.iMaximum;

		// A zero range yields a single entry at the minimum.
		if (axis.iRangezero) {
			result.add(new LabelEntry(min, withText ? labels.labelValue(min) : null, null));
			return;
		}

		// A negative minimum or a base of 1 or less falls back to linear steps.
		if (axis.getLogarithmic() && (min >= 0) && (axis.getLogarithmicBase() > 1)) {
			addLogLabels(result, withText, min, max);
			return;
		}

		double inc = axis.getCalcIncrement();

		// A zero, negative, NaN or infinite increment gives no labels at all.
		if ((inc <= 0) || Double.isNaN(inc) || Double.isInfinite(inc))
			return;

		// -1 marks a plain numeric step.
		int which = axis.iAxisDateTime ? Axis.findDateTimeStep(inc) : -1;
		// The tolerance is relative to the step, so rounding near max, min or 0 does not drop or
		// add a label.
		double tolerance = Math.abs(inc) * 1e-9;
		double v;

		if (axis.iAxisDateTime && labels.getExactDateTime() && (which >= DateTimeStep.HALFMONTH) && (which <= DateTimeStep.ONEYEAR)) {
			// Calendar steps: the step boundary after the maximum, then back to the last one
			// not above it.
			v = axis.incDecDateTime(true, max, inc, which);

			// At most 100 steps back, in case stepping never gets below max.
			for (int t = 0; (v > max + tolerance) && (t < 100); t++)
				v = axis.incDecDateTime(false, v, inc, which);
		} else if (labels.getRoundFirstLabel() || (axis.iAxisDateTime && labels.getExactDateTime())) {
			// Example: inc 5 and max 23 give floor(4.6) * 5 = 20, so labels start at a multiple of
			// the step.
			v = inc * Math.floor((max + tolerance) / inc);
		} else {
			v = max;
		}

		for (int count = 0; (v >= min - tolerance) && (count < MAXLABELS); count++) {
			// A start above max, possible after calendar stepping, is not listed but still steps
			// down.
			if (v <= max + tolerance) {
				// -0.0 would print as "-0".
				double value = (Math.abs(v) < tolerance) ? 0 : v;
				result.add(new LabelEntry(value, withText ? labels.labelValue(value) : null, null));
			}

			double next = axis.incDecDateTime(false, v, inc, which);

			// The step must lower v. If it does not, for example when inc is below the precision
			// of v, the loop stops instead of repeating forever.
			if (next >= v)
				break;

			v = next;
		}
	}

	/**
	 * Powers of the logarithmic base between min and max, from the top down.
	 */
	private void addLogLabels(ArrayList result, boolean withText, double min, double max) {
		double base = axis.getLogarithmicBase();

		// A non-positive maximum has no powers to list.
		if (max <= 0)
			return;

		// Example: base 10 and max 500 give floor(2.69) = 2, so 100. The 1e-9 keeps max 1000 at
		// 1000 when the logarithm comes out as 2.9999999.
		double v = Math.pow(base, Math.floor(Math.log(max) / Math.log(base) + 1e-9));
		// A zero minimum allows ten powers below the top. Otherwise min is lowered slightly so a
		// minimum that is itself a power, such as 1, still gets its label.
		double lowest = (min <= 0) ? Math.pow(base, -10) * v : min * (1 - 1e-9);

		for (int count = 0; (v >= lowest) && (count < MAXLABELS); count++) {
			result.add(new LabelEntry(v, withText ? axis.getLabels().labelValue(v) : null, null));
			v /= base;
		}
	}

	/*
	 * Painting.
	 */

	/**
	 * Marks the entries whose label is drawn: inside the axis and not overlapping the previous
	 * label of the same row.
	 */
	private void chooseLabels(ArrayList entries) {
		AxisLabels labels = axis.getLabels();
		boolean alternate = labels.getAlternate();
		// Start and end may be in either order, for example on vertical or inverted axes.
		int lo = Math.min(axis.iStartPos, axis.iEndPos);
		int hi = Math.max(axis.iStartPos, axis.iEndPos);

		// Last occupied span along the axis, for each row.
		int[] lastFrom = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
		int[] lastTo = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
		boolean[] any = new boolean[2];
		int row = 0;

		for (int t = 0; t < entries.size(); t++) {
			LabelEntry e = (LabelEntry) entries.get(t);

			// Ticks-only entries and labels more than one pixel outside the axis are skipped.
			if ((e.text == null) || (e.pos < lo - 1) || (e.pos > hi + 1))
				continue;

			// The font is set before measuring because sizeAlongAxis reads the current font
			// height.
			g.setFont((e.format != null) ? e.format.getFont() : labels.getFont());
			int size = sizeAlongAxis(e.text, labels.getAngle());
			// The span is centred on the label position. Example: pos 100 and size 40 give 80 to
			// 120.
			int from = e.pos - size / 2;
			int to = from + size;

			int r2 = alternate ? row : 0;

			// Compared only with the last label kept on the same row. Example: the last span ran
			// 80 to 120, and a new one from 110 to 150 overlaps and is dropped.
			if (any[r2] && (to > lastFrom[r2]) && (from < lastTo[r2]))
				continue;

			any[r2] = true;
			lastFrom[r2] = from;
			lastTo[r2] = to;
			e.drawn = true;
			// The row switches only after a label is kept, so kept labels alternate between rows.
			row = 1 - row;
		}
	}

	/**
	 * Space a label takes along the axis, with a small gap.
	 */
	private int sizeAlongAxis(String text, int angle) {
		// At 0 or 180 degrees the text width runs horizontally; at any other angle its height
		// does.
		boolean upright = (angle == 0) || (angle == 180);
		boolean alongWidth = axis.getHorizontal() ? upright : !upright;

		// On a depth axis the text height is always what is measured.
		if (axis.isDepthAxis)
			alongWidth = false;

		int result;

		if (alongWidth) {
			result = chart.multiLineTextWidth(text).width;
		} else {
			// The font height times the number of lines gives the height of multi-line text.
			result = g.getFontHeight() * chart.multiLineTextWidth(text).count;
		}

		// 2 pixels keep neighbouring labels from touching.
		return result + 2;
	}

	private void drawGrid(ArrayList entries) {
		GridPen grid = axis.getGrid();
		g.setPen(grid);

		// A value of 0 or less is treated as 1, meaning every entry.
		int every = Math.max(1, grid.getDrawEvery());

		// Centred lines fall midway between neighbours. Example: with every 2, lines go between
		// entries 0 and 1, then 2 and 3.
		if (grid.getCentered()) {
			for (int t = 1; t < entries.size(); t++) {
				if ((t - 1) % every == 0) {
					LabelEntry a = (LabelEntry) entries.get(t - 1);
					LabelEntry b = (LabelEntry) entries.get(t);
					drawGridLine((a.pos + b.pos) / 2);
				}
			}
		} else {
			for (int t = 0; t < entries.size(); t += every)
				drawGridLine(((LabelEntry) entries.get(t)).pos);
		}
	}

	/**
	 * A grid line across the chart rectangle. In 3D it lies on the back wall, with its
	 * continuation on the floor (horizontal axes) or the side wall (vertical axes).
	 */
	private void drawGridLine(int p) {
		int lo = Math.min(axis.iStartPos, axis.iEndPos);
		int hi = Math.max(axis.iStartPos, axis.iEndPos);

		// Lines outside the axis span are not drawn.
		if ((p < lo) || (p > hi))
			return;

		if (axis.isDepthAxis) {
			// p is a depth: a line across the floor (or ceiling) and up the side wall.
			int y = axis.getOtherSide() ? r.getBottom() : r.getTop();
			g.line(r.x, y, p, r.getRight(), y, p);
			g.line(r.x, r.y, p, r.x, r.getBottom(), p);
		} else if (axis.getHorizontal()) {
			if (is3D) {
				if (!axis.hideBackGrid)
					g.verticalLine(p, r.y, r.getBottom(), width3D);
				if (!axis.hideSideGrid)
					g.line(p, r.getBottom(), 0, p, r.getBottom(), width3D);
			} else if ((p != r.x) && (p != r.getRight())) {
				g.verticalLine(p, r.y, r.getBottom());
			}
		} else {
			if (is3D) {
				if (!axis.hideBackGrid)
					g.horizontalLine(r.x, r.getRight(), p, width3D);
				if (!axis.hideSideGrid)
					g.line(r.x, p, 0, r.x, p, width3D);
			} else if ((p != r.y) && (p != r.getBottom())) {
				g.horizontalLine(r.x, r.getRight(), p);
			}
		}
	}

	/**
	 * Minor ticks and minor grid lines: minorTickCount marks evenly spaced (in value) between
	 * consecutive labels, and before the first and after the last label while inside the axis.
	 */
	private void drawMinor(ArrayList entries) {
		int count = axis.getMinorTickCount();

		// A step needs two entries, and fixed depth positions carry no value spacing.
		if ((count <= 0) || (entries.size() < 2) || ((LabelEntry) entries.get(0)).fixedPos)
			return;

		boolean ticks = axis.getMinorTicks().getVisible();
		boolean grid = axis.getMinorGrid().getVisible();
		int length = axis.getMinorTicks().getLength();

		int lo = Math.min(axis.iStartPos, axis.iEndPos);
		int hi = Math.max(axis.iStartPos, axis.iEndPos);

		int n = entries.size();

		// Extra interval at each end, mirroring the first and last steps.
		for (int t = -1; t < n; t++) {
			double a, b;

			if (t == -1) {
				a = ((LabelEntry) entries.get(0)).value;
				b = 2 * a - ((LabelEntry) entries.get(1)).value;
			} else if (t == n - 1) {
				a = ((LabelEntry) entries.get(n - 1)).value;
				b = 2 * a - ((LabelEntry) entries.get(n - 2)).value;
			} else {
				a = ((LabelEntry) entries.get(t)).value;
				b = ((LabelEntry) entries.get(t + 1)).value;
			}

			// On a logarithmic axis an extrapolated value of zero or less has no position, so that
			// interval is skipped.
			if (axis.getLogarithmic() && (b <= 0))
				continue;

			for (int k = 1; k <= count; k++) {
				// Evenly spaced in value. Example: count 4 between 10 and 15 gives 11, 12, 13 and
				// 14.
				double v = a + (b - a) * k / (count + 1);
				int p = axis.calcPosValue(v);

				// The end intervals may run past the axis; those marks are dropped.
				if ((p < lo) || (p > hi))
					continue;

				if (grid) {
					// The pen is reset for each mark because grid lines and ticks use different
					// pens.
					g.setPen(axis.getMinorGrid());
					drawGridLine(p);
				}

				if (ticks) {
					g.setPen(axis.getMinorTicks());
					drawTick(p, length);
				}
			}
		}
	}

	private void drawTicks(ArrayList entries, ChartPen pen, int length, boolean onlyLabels) {
		// Zero length draws nothing; negative lengths point inward.
		if (length == 0)
			return;

		g.setPen(pen);

		int lo = Math.min(axis.iStartPos, axis.iEndPos);
		int hi = Math.max(axis.iStartPos, axis.iEndPos);

		for (int t = 0; t < entries.size(); t++) {
			LabelEntry e = (LabelEntry) entries.get(t);

			// When ticks follow labels, ticks go only under kept labels; otherwise under every
			// entry inside the axis.
			if (onlyLabels ? e.drawn : ((e.pos >= lo) && (e.pos <= hi)))
				drawTick(e.pos, length);
		}
	}

	/**
	 * A tick at position p, length pixels outward from the axis line (inward when negative).
	 */
	private void drawTick(int p, int length) {
		// inflateAxisPos moves outward by length, so a negative length ends inside the chart.
		int end = axis.inflateAxisPos(tickPos, length);

		if (axis.isDepthAxis) {
			int y = axis.getOtherSide() ? r.getBottom() : r.getTop();
			// On a depth axis the tick runs across the top or bottom edge at depth p.
			g.line(tickPos, y, p, end, y, p);
		} else if (axis.getHorizontal()) {
			if (is3D)
				g.line(p, tickPos, axis.iZPos, p, end, axis.iZPos);
			else
				g.line(p, tickPos, p, end);
		} else {
			if (is3D)
				g.line(tickPos, p, axis.iZPos, end, p, axis.iZPos);
			else
				g.line(tickPos, p, end, p);
		}
	}

	private void drawLabels(ArrayList entries) {
		AxisLabels labels = axis.getLabels();
		// Labels not "on axis" stay at the chart rectangle edge when the axis line is moved in.
		int position = labels.bOnAxis ? labels.position
				: axis.inflateAxisPos(axis.getRectangleEdge(r), axis.getSizeTickAxis());
		// Labels move out by the wall thickness, like ticks and title.
		position = axis.inflateAxisPos(position, wallOffset);
		// With alternate labels the second row sits half the label size further out.
		int outer = labels.getAlternate() ? axis.inflateAxisPos(position, axis.getSizeLabels() / 2)
				: position;
		int row = 0;

		for (int t = 0; t < entries.size(); t++) {
			LabelEntry e = (LabelEntry) entries.get(t);

			if (!e.drawn)
				continue;

			// The row toggles only on drawn entries, in the same order chooseLabels used, so each
			// label lands on the row it was checked against.
			int pos = (labels.getAlternate() && (row == 1)) ? outer : position;
			row = 1 - row;

			if (axis.isDepthAxis) {
				g.setFont(labels.getFont());
				g.setTextAlign(axis.getDepthAxisAlign());
				// On a depth axis the text is centred vertically on the top or bottom edge, at the
				// label depth.
				int y = (axis.getOtherSide() ? r.getBottom() : r.getTop()) - g.getFontHeight() / 2;
				g.textOut(pos, y, e.pos, e.text);
			} else if (axis.getHorizontal()) {
				// Horizontal axes take the entry position as x and the label line as y; vertical
				// axes swap the two.
				axis.drawAxisLabel(e.pos, pos, labels.getAngle(), e.text, e.format);
			} else {
				axis.drawAxisLabel(pos, e.pos, labels.getAngle(), e.text, e.format);
			}
		}
	}

	private void drawTitle() {
		AxisTitle title = axis.getTitle();

		// Nothing is drawn for a hidden title or an empty caption.
		if (!title.getVisible() || (title.getCaption().length() == 0))
			return;

		// The title moves out by the wall thickness, like ticks and labels.
		int pos = axis.inflateAxisPos(axis.posTitle, wallOffset);

		if (axis.isDepthAxis) {
			axis.drawTitle(pos, axis.getOtherSide() ? r.getBottom() : r.getTop());
		} else if (axis.getHorizontal()) {
			axis.drawTitle(axis.iCenterPos, pos);
		} else {
			axis.drawTitle(pos, axis.iCenterPos);
		}
	}
}
