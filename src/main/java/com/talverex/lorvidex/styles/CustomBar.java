/*
 * Lays out and draws bar series. barValues and positionValues swap the X and Y lists, chosen by
 * isHorizontalBar, so one code path serves vertical and horizontal bars. Before each paint,
 * doBeforeDrawValues runs calcBarSize to count siblings, measure the slot and set thickness and
 * offset, and for grouped bars merges the depth of all siblings. drawValue then builds each
 * point's rectangle from getOriginValue, getEndValue and the cached iBarSize and iBarOffset, and
 * drawBar draws the chosen shape. Siblings are found each time by scanning the chart's series list
 * with sameBarKind, so stacking sums, side order and mark ownership follow that list's order.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Base of the bar series (Bar, HorizBar and their descendants).
 * A bar runs along the value axis from its origin (zero, or the top of the bars below it when
 * stacked) to its value, and across the other axis it takes a share of the space between two
 * consecutive points. How bars of several series share that space is set by MultiBars.
 */
public abstract class CustomBar extends Series {

	private static final long serialVersionUID = 1L;

	protected BarStyle barStyle = BarStyle.RECTANGLE;
	protected MultiBars multiBar = MultiBars.SIDE;
	/**
	 * Whole percent: calcBarSize multiplies the slot's pixel width by it and divides by 100, so a
	 * 60-pixel slot at 70 gives a 42-pixel group.
	 */
	protected int barSizePercent = 70;
	/**
	 * Applied after placement as iBarSize * offsetPercent / 100 pixels; for example, 20 on a
	 * 30-pixel bar shifts it 6 pixels along the position axis.
	 */
	protected int offsetPercent = 0;
	protected boolean useOrigin = true;
	protected double origin = 0;
	protected boolean autoMarkPosition = true;
	protected boolean dark3D = true;
	/**
	 * Created lazily by getPen; the constructor calls getPen, so the pen exists once construction
	 * ends.
	 */
	protected ChartPen pen;

	/** Bar thickness in pixels, computed before drawing. */
	protected transient int iBarSize;
	/** Pixel offset of this series' bars from the centre of each point's slot. */
	protected transient int iBarOffset;
	/** Number of sibling bar series sharing each slot side by side, and this series' place. */
	protected transient int iNumBars = 1;
	protected transient int iOrderPos = 0;
	/** Bounds of the last bar drawn. */
	protected transient Rectangle iBarBounds = new Rectangle();

	protected CustomBar() {
		this(null);
	}

	protected CustomBar(IBaseChart c) {
		super(c);
		// Creates the outline pen now, while the chart passed in is known.
		getPen();
		// Bar marks are shown unless switched off (DashboardServerStatus styles them without
		// making them visible, and hides those of its background bars).
		getMarks().setDefaultVisible(true);
	}

	/** True for the bars lying along the horizontal axis (HorizBar). */
	protected abstract boolean isHorizontalBar();

	/** The axis the bar values are measured on. */
	protected Axis valueAxis() {
		return isHorizontalBar() ? getHorizAxis() : getVertAxis();
	}

	/** The axis the bar positions are placed on. */
	protected Axis positionAxis() {
		return isHorizontalBar() ? getVertAxis() : getHorizAxis();
	}

	/** The list holding the bar positions (X for vertical bars, Y for horizontal ones). */
	protected ValueList positionValues() {
		// Together with barValues, this lets the layout code speak of positions and values
		// whatever the orientation; a HorizBar sample added as add(v, t) keeps its value in X and
		// its position t in Y.
		return isHorizontalBar() ? getYValues() : getXValues();
	}

	/** The list holding the bar values (Y for vertical bars, X for horizontal ones). */
	protected ValueList barValues() {
		return isHorizontalBar() ? getXValues() : getYValues();
	}

	/* ------------------------------------------------------------------
	 * Properties
	 * ------------------------------------------------------------------ */

	/** Bar outline pen. */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The pen holds its own chart reference, so it is moved along with the series.
		if (pen != null) {
			pen.setChart(c);
		}
	}

	public void assign(Series source) {
		// Bar settings are copied only from another bar series; the transient geometry is not
		// copied because calcBarSize recomputes it on every paint.
		if (source instanceof CustomBar) {
			CustomBar b = (CustomBar) source;
			getPen().assign(b.getPen());
			barStyle = b.barStyle;
			multiBar = b.multiBar;
			barSizePercent = b.barSizePercent;
			offsetPercent = b.offsetPercent;
			useOrigin = b.useOrigin;
			origin = b.origin;
			autoMarkPosition = b.autoMarkPosition;
			dark3D = b.dark3D;
		}
		// The base copy runs last, for any source, bar or not.
		super.assign(source);
	}

	public BarStyle getBarStyle() {
		return barStyle;
	}

	public void setBarStyle(BarStyle value) {
		if (barStyle != value) {
			barStyle = value;
			invalidate();
		}
	}

	public MultiBars getMultiBar() {
		return multiBar;
	}

	/**
	 * Sets how the bars of this series and of the other bar series of the same orientation on the
	 * chart share each point: the setting is copied to those series, since it describes the group.
	 */
	public void setMultiBar(MultiBars value) {
		// Siblings get the value written straight into their field, so their own setMultiBar and
		// its invalidate do not run; the single invalidate after the loop repaints the group.
		if (multiBar != value) {
			multiBar = value;
			if (chart != null) {
				for (int t = 0; t < chart.getSeriesCount(); t++) {
					Series s = chart.getSeries(t);
					// sameBarKind skips inactive series and series on other axes, so those keep
					// their previous mode.
					if ((s != this) && sameBarKind(s)) {
						((CustomBar) s).multiBar = value;
					}
				}
			}
			invalidate();
		}
	}

	/** Percent of the space between two points that a bar (or a side-by-side group) takes. */
	public int getBarSizePercent() {
		return barSizePercent;
	}

	public void setBarSizePercent(int value) {
		barSizePercent = setIntegerProperty(barSizePercent, value);
	}

	/** Percent of the bar size by which each bar is moved from its place. */
	public int getOffsetPercent() {
		return offsetPercent;
	}

	public void setOffsetPercent(int value) {
		offsetPercent = setIntegerProperty(offsetPercent, value);
	}

	/** When true bars start at getOrigin(); when false at the value axis minimum. */
	public boolean getUseOrigin() {
		return useOrigin;
	}

	public void setUseOrigin(boolean value) {
		useOrigin = setBooleanProperty(useOrigin, value);
	}

	public double getOrigin() {
		return origin;
	}

	public void setOrigin(double value) {
		origin = setDoubleProperty(origin, value);
	}

	public boolean getAutoMarkPosition() {
		return autoMarkPosition;
	}

	public void setAutoMarkPosition(boolean value) {
		autoMarkPosition = setBooleanProperty(autoMarkPosition, value);
	}

	/** Darker sides of the bars in 3D. */
	public boolean getDark3D() {
		return dark3D;
	}

	public void setDark3D(boolean value) {
		dark3D = setBooleanProperty(dark3D, value);
	}

	/** Bounds of the last bar drawn. */
	public Rectangle getBarBounds() {
		return iBarBounds;
	}

	/** Bar thickness in pixels as computed for the last paint. */
	public int getBarSize() {
		return iBarSize;
	}

	/** Offset in pixels of this series' bars from the centre of their slot, as last computed. */
	public int getBarOffset() {
		return iBarOffset;
	}

	/* ------------------------------------------------------------------
	 * Siblings and stacking
	 * ------------------------------------------------------------------ */

	/** True when s is an active bar series of the same orientation on the same axes. */
	protected boolean sameBarKind(Series s) {
		if (!(s instanceof CustomBar)) {
			return false;
		}
		CustomBar b = (CustomBar) s;
		// A series of the other orientation on the same axes never matches; callers exclude this
		// series themselves where needed.
		return (b.isHorizontalBar() == isHorizontalBar()) && b.getActive()
				&& (b.getHorizAxis() == getHorizAxis()) && (b.getVertAxis() == getVertAxis());
	}

	/** Counts the sibling bar series (this included) and finds this series' order among them. */
	protected void calcSideBars() {
		// This series is counted by identity, active or not. For example, with chart series A
		// (bar), B (line) and C (this bar), iNumBars is 2 and iOrderPos is 1.
		iNumBars = 0;
		iOrderPos = 0;
		if (chart != null) {
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);
				if (s == this) {
					iOrderPos = iNumBars;
					iNumBars++;
				} else if (sameBarKind(s)) {
					iNumBars++;
				}
			}
		}
		// Reached only without a chart; it keeps the divisor used by calcBarSize above zero.
		if (iNumBars == 0) {
			iNumBars = 1;
		}
	}

	/** Sum of the counts of the sibling bar series before this one (SIDEALL places them after each other). */
	protected int previousCount() {
		// For example, siblings of 5 and 3 points placed before this series give 8, which SIDEALL
		// turns into a shift of 8 steps.
		int result = 0;
		if (chart != null) {
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);
				if (s == this) {
					break;
				}
				if (sameBarKind(s)) {
					result += s.getCount();
				}
			}
		}
		return result;
	}

	/** True when the bars of this group sit on each other. */
	protected boolean isStacked() {
		return (multiBar == MultiBars.STACKED) || (multiBar == MultiBars.STACKED100);
	}

	/**
	 * Where the bar of valueIndex starts when the group is stacked: the sum of the values at the
	 * same index of the sibling series before this one (with sumAll, of all the siblings,
	 * this one included). For SELFSTACK, the sum of this series' earlier values.
	 */
	public double pointOrigin(int valueIndex, boolean sumAll) {
		double result = 0;
		// SELFSTACK piles this series' own values into one bar. Values 2, 3 and 4 give origins 0,
		// 2 and 5, and with sumAll a total of 9 at every index.
		if (multiBar == MultiBars.SELFSTACK) {
			ValueList v = barValues();
			int last = sumAll ? getCount() : valueIndex;
			for (int t = 0; t < last; t++) {
				if (!isNull(t)) {
					result += v.value[t];
				}
			}
			return result;
		}
		if (chart != null) {
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);
				// Without sumAll the scan stops at this series, so only earlier siblings count.
				// With sumAll, the s == this test adds this series' own value.
				if ((!sumAll) && (s == this)) {
					break;
				}
				// A sibling shorter than valueIndex, or null there, adds nothing, so a gap leaves
				// the later bars resting on the earlier ones.
				if (((s == this) || sameBarKind(s)) && (valueIndex < s.getCount()) && !s.isNull(valueIndex)) {
					result += ((CustomBar) s).barValues().value[valueIndex];
				}
			}
		}
		return result;
	}

	/** Value where the bar of valueIndex starts. */
	public double getOriginValue(int valueIndex) {
		if (isStacked() || (multiBar == MultiBars.SELFSTACK)) {
			double tmp = pointOrigin(valueIndex, false);
			// STACKED100 rescales to a percent of the column total. With A = 2 and this B = 6 at
			// an index, the origin is 2 * 100 / 8 = 25 and the end, from getEndValue, is 100.
			if (multiBar == MultiBars.STACKED100) {
				double total = pointOrigin(valueIndex, true);
				// A zero total returns 0 instead of dividing by zero.
				return (total == 0) ? 0 : tmp * 100.0 / total;
			}
			return tmp;
		}
		if (useOrigin) {
			return origin;
		}
		Axis a = valueAxis();
		// Without an origin, bars grow from the end of the value axis drawn at its start: the
		// maximum when the axis is inverted, the minimum otherwise, and 0 with no axis.
		return (a == null) ? 0 : (a.getInverted() ? a.getMaximum() : a.getMinimum());
	}

	/** Value where the bar of valueIndex ends (its top for vertical bars). */
	public double getEndValue(int valueIndex) {
		double v = barValues().value[valueIndex];
		if (isStacked() || (multiBar == MultiBars.SELFSTACK)) {
			// Stacked end = origin + own value; with A = 3 below this B = 5, B spans 3..8.
			double tmp = pointOrigin(valueIndex, false) + v;
			if (multiBar == MultiBars.STACKED100) {
				double total = pointOrigin(valueIndex, true);
				return (total == 0) ? 0 : tmp * 100.0 / total;
			}
			return tmp;
		}
		return v;
	}

	/** Position value (along the position axis) of the point, as the group's MultiBars places it. */
	public double getPositionValue(int valueIndex) {
		// Every point of a SELFSTACK series sits in one bar, so the position is the series' order
		// among its siblings (0, 1, 2...), not its own X.
		if (multiBar == MultiBars.SELFSTACK) {
			calcSideBars();
			return iOrderPos;
		}
		double tmp = positionValues().value[valueIndex];
		if (multiBar == MultiBars.SIDEALL) {
			// SIDEALL lays sibling series one after another. Positions 0..2 with step 1 and 5
			// points in earlier siblings put this series at 5..7.
			tmp += previousCount() * positionStep();
		}
		return tmp;
	}

	/** Smallest distance between two consecutive positions; 1 when there are fewer than two points. */
	protected double positionStep() {
		ValueList v = positionValues();
		double result = 0;
		// Gaps are taken between neighbours in list order; positions 0, 2, 3 give gaps 2 and 1, so
		// the step is 1. Zero gaps from repeated positions are skipped.
		for (int t = 1; t < getCount(); t++) {
			double d = Math.abs(v.value[t] - v.value[t - 1]);
			if ((d > 0) && ((result == 0) || (d < result))) {
				result = d;
			}
		}
		return (result == 0) ? 1 : result;
	}

	/* ------------------------------------------------------------------
	 * Axis ranges
	 * ------------------------------------------------------------------ */

	/** Smallest value the bars reach, origins included. */
	protected double minBarValue() {
		// 100-percent stacks always span 0..100, whatever the data.
		if (multiBar == MultiBars.STACKED100) {
			return 0;
		}
		double result = 0;
		boolean first = true;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				double a = getEndValue(t);
				// When the origin is not used and nothing stacks, the bar's end counts as both
				// ends. Values 5 and 8 then give a minimum of 5, not 0. Empty or all-null data
				// returns 0.
				double b = (useOrigin || isStacked() || (multiBar == MultiBars.SELFSTACK)) ? getOriginValue(t) : a;
				double m = Math.min(a, b);
				if (first || (m < result)) {
					result = m;
					first = false;
				}
			}
		}
		return result;
	}

	/** Largest value the bars reach, origins included. */
	protected double maxBarValue() {
		if (multiBar == MultiBars.STACKED100) {
			return 100;
		}
		double result = 0;
		boolean first = true;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				double a = getEndValue(t);
				// Mirrors minBarValue; with useOrigin, origin 0 and values -3 and 8, the range is
				// -3..8.
				double b = (useOrigin || isStacked() || (multiBar == MultiBars.SELFSTACK)) ? getOriginValue(t) : a;
				double m = Math.max(a, b);
				if (first || (m > result)) {
					result = m;
					first = false;
				}
			}
		}
		return result;
	}

	/** Smallest position, less half a step so the first bar fits inside the axis. */
	protected double minBarPosition() {
		if (getCount() == 0) {
			return 0;
		}
		double step = positionStep();
		if (multiBar == MultiBars.SELFSTACK) {
			// Every SELFSTACK point shares one position, so the first is enough; order 1 with step
			// 1 gives 0.5 here and 1.5 in maxBarPosition.
			return getPositionValue(0) - step * 0.5;
		}
		double result = getPositionValue(0);
		for (int t = 1; t < getCount(); t++) {
			result = Math.min(result, getPositionValue(t));
		}
		// Positions 0..4 with step 1 give -0.5 here and 4.5 from maxBarPosition, so both end bars
		// keep a full slot inside the axis.
		return result - step * 0.5;
	}

	/** Largest position, plus half a step so the last bar fits inside the axis. */
	protected double maxBarPosition() {
		if (getCount() == 0) {
			return 0;
		}
		double step = positionStep();
		if (multiBar == MultiBars.SELFSTACK) {
			return getPositionValue(0) + step * 0.5;
		}
		double result = getPositionValue(0);
		for (int t = 1; t < getCount(); t++) {
			result = Math.max(result, getPositionValue(t));
		}
		return result + step * 0.5;
	}

	/* ------------------------------------------------------------------
	 * Geometry
	 * ------------------------------------------------------------------ */

	/**
	 * Computes the bar thickness and offset from the pixel distance between two positions:
	 * the group takes barSizePercent of it; side by side (SIDE) each series takes its share.
	 */
	protected void calcBarSize() {
		// Must run first: the SIDE split below divides by iNumBars and places by iOrderPos.
		calcSideBars();
		Axis a = positionAxis();
		double step = positionStep();
		int slot;
		if (a == null) {
			slot = 0;
		} else if (isHorizontalBar()) {
			// Pixel width of one step, measured as a difference of two positions so the axis
			// origin drops out; abs makes it positive on inverted axes.
			slot = Math.abs(a.calcYPosValue(step) - a.calcYPosValue(0));
		} else {
			slot = Math.abs(a.calcXPosValue(step) - a.calcXPosValue(0));
		}
		// Example: a 60-pixel slot at 70 percent gives 42. Three SIDE series each get 14 pixels,
		// with offsets -21, -7 and 7, so together they cover -21..21 around the slot centre.
		int group = slot * barSizePercent / 100;
		if (multiBar == MultiBars.SIDE) {
			// At least one pixel, so bars stay visible when the slot is tiny or there is no axis.
			iBarSize = Math.max(1, group / iNumBars);
			iBarOffset = -(iBarSize * iNumBars) / 2 + iOrderPos * iBarSize;
		} else {
			iBarSize = Math.max(1, group);
			// Other modes put every sibling in the same place, centred: a 42-pixel group gives
			// offset -21.
			iBarOffset = -iBarSize / 2;
		}
		iBarOffset += iBarSize * offsetPercent / 100;
	}

	protected void doBeforeDrawValues() {
		super.doBeforeDrawValues();
		// Recomputed on each paint so axis changes take effect before any bar, mark or click uses
		// the geometry.
		calcBarSize();
		// NONE leaves each series in its own depth slice, one behind another.
		if (multiBar != MultiBars.NONE) {
			shareDepth();
		}
	}

	/**
	 * Bars side by side or stacked stand in the same depth: each series of the group takes the
	 * depth of the whole group instead of its own slice (only NONE puts them one behind another).
	 */
	private void shareDepth() {
		// Series at depths 0..10 and 10..20 both become 0..20 with middle 10. Every sibling runs
		// this, so they all end with the same range whichever draws first.
		int z0 = startZ, z1 = endZ;
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if ((s != this) && sameBarKind(s)) {
				z0 = Math.min(z0, s.getStartZ());
				z1 = Math.max(z1, s.getEndZ());
			}
		}
		startZ = z0;
		endZ = z1;
		middleZ = (z0 + z1) / 2;
	}

	/** Pixel on the position axis where the bar of valueIndex starts (left or top edge). */
	protected int barStartPos(int valueIndex) {
		Axis a = positionAxis();
		double v = getPositionValue(valueIndex);
		// The pixel of the position value is the slot centre; iBarOffset, negative for centred
		// bars, moves it to the bar's leading edge.
		int centre = isHorizontalBar() ? a.calcYPosValue(v) : a.calcXPosValue(v);
		return centre + iBarOffset;
	}

	/** Pixel on the value axis of a value. */
	protected int valuePos(double value) {
		return isHorizontalBar() ? valueAxis().calcXPosValue(value) : valueAxis().calcYPosValue(value);
	}

	/** Rectangle of the bar of valueIndex (from its origin to its end value). */
	public Rectangle calcBarBounds(int valueIndex) {
		int p0 = barStartPos(valueIndex);
		int v0 = valuePos(getOriginValue(valueIndex));
		int v1 = valuePos(getEndValue(valueIndex));
		// Taking min and max keeps the size positive for bars pointing down and for inverted axes:
		// origin at pixel 300 and end at 180 give top 180 and height 120.
		int lo = Math.min(v0, v1);
		int hi = Math.max(v0, v1);
		if (isHorizontalBar()) {
			return new Rectangle(lo, p0, hi - lo, iBarSize);
		}
		return new Rectangle(p0, lo, iBarSize, hi - lo);
	}

	/* ------------------------------------------------------------------
	 * Drawing
	 * ------------------------------------------------------------------ */

	public void drawValue(int valueIndex) {
		// Null points draw nothing and leave iBarBounds holding the previous bar.
		if (isNull(valueIndex)) {
			return;
		}
		Rectangle r = calcBarBounds(valueIndex);
		iBarBounds = r;
		prepareBarCanvas(valueIndex);
		drawBar(valueIndex, r);
	}

	/** Sets pen and brush of the chart graphics for the bar of valueIndex. */
	protected void prepareBarCanvas(int valueIndex) {
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		g.setBrush(getBrush());
		// The point colour replaces the brush colour on the chart graphics, so each bar can have
		// its own colour.
		g.getBrush().setColor(getValueColor(valueIndex));
	}

	/** True when the value of valueIndex lies below its origin (the bar points down, or left). */
	protected boolean isNegative(int valueIndex) {
		// With stacking, both ends are stacked sums, so this follows the sign of the point's own
		// value; for example, origin 0 and value -4 give true.
		return getEndValue(valueIndex) < getOriginValue(valueIndex);
	}

	/** Draws the bar shape of getBarStyle() in r. */
	protected void drawBar(int valueIndex, Rectangle r) {
		IGraphics3D g = chart.getGraphics3D();
		boolean is3D = chart.getAspect().getView3D();
		boolean vertical = !isHorizontalBar();
		int z0 = getStartZ();
		int z1 = getEndZ();
		int zMid = getMiddleZ();
		boolean neg = isNegative(valueIndex);
		int left = r.x, top = r.y, right = r.x + r.width, bottom = r.y + r.height;

		if ((barStyle == BarStyle.PYRAMID) || (barStyle == BarStyle.INVPYRAMID)) {
			// inv is the style's inversion flipped once more for negative bars, so a PYRAMID on a
			// bar pointing down still narrows towards its end.
			boolean inv = (barStyle == BarStyle.INVPYRAMID) != neg;
			if (is3D) {
				if (vertical) {
					g.pyramid(true, left, inv ? bottom : top, right, inv ? top : bottom, z0, z1, dark3D);
				} else {
					g.pyramid(false, inv ? right : left, top, inv ? left : right, bottom, z0, z1, dark3D);
				}
			} else {
				// In 2D the shape becomes a flat triangle drawn at the series' middle depth.
				g.polygon(zMid, tipPolygon(r, vertical, inv));
			}
		} else if ((barStyle == BarStyle.CONE) || (barStyle == BarStyle.INVCONE)) {
			boolean inv = (barStyle == BarStyle.INVCONE) != neg;
			if (is3D) {
				if (vertical) {
					g.cone(true, left, inv ? bottom : top, right, inv ? top : bottom, z0, z1, dark3D);
				} else {
					g.cone(false, inv ? right : left, top, inv ? left : right, bottom, z0, z1, dark3D);
				}
			} else {
				g.polygon(zMid, tipPolygon(r, vertical, inv));
			}
		} else if (barStyle == BarStyle.CYLINDER) {
			if (is3D) {
				g.cylinder(vertical, r, z0, z1, dark3D);
			} else {
				g.rectangle(r, zMid);
			}
		} else if (barStyle == BarStyle.ELLIPSE) {
			g.ellipse(r, zMid);
		} else if ((barStyle == BarStyle.ARROW) || (barStyle == BarStyle.INVARROW)) {
			boolean inv = (barStyle == BarStyle.INVARROW) != neg;
			g.polygon(zMid, arrowPolygon(r, vertical, inv));
		} else if (barStyle == BarStyle.ROUNDRECTANGLE) {
			g.roundRectangle(r);
		} else if (barStyle == BarStyle.RECTGRADIENT) {
			// The gradient runs from the point colour to white.
			Color c = g.getBrush().getColor();
			g.getBrush().getGradient().setVisible(true);
			g.getBrush().getGradient().setStartColor(c);
			g.getBrush().getGradient().setEndColor(Color.WHITE);
			if (is3D) {
				g.cube(r, z0, z1, dark3D);
			} else {
				g.rectangle(r, zMid);
			}
			// Turned off after drawing, so later drawing with this brush is plain again.
			g.getBrush().getGradient().setVisible(false);
		} else if (is3D) {
			g.cube(r, z0, z1, dark3D);
		} else {
			g.rectangle(r);
		}
	}

	/** Triangle with its base on the bar origin and its tip at the bar end (inverted: the reverse). */
	private Point[] tipPolygon(Rectangle r, boolean vertical, boolean inverted) {
		// Example: a vertical r at 10,20 of size 20x100 gives base (10,120)-(30,120) and tip
		// (20,20).
		int right = r.x + r.width, bottom = r.y + r.height;
		if (vertical) {
			int mid = r.x + r.width / 2;
			if (inverted) {
				return new Point[] { new Point(r.x, r.y), new Point(right, r.y), new Point(mid, bottom) };
			}
			return new Point[] { new Point(r.x, bottom), new Point(mid, r.y), new Point(right, bottom) };
		}
		int mid = r.y + r.height / 2;
		if (inverted) {
			return new Point[] { new Point(right, r.y), new Point(right, bottom), new Point(r.x, mid) };
		}
		return new Point[] { new Point(r.x, r.y), new Point(right, mid), new Point(r.x, bottom) };
	}

	/** Bar with a triangular head at its end (inverted: the head at its origin). */
	private Point[] arrowPolygon(Rectangle r, boolean vertical, boolean inverted) {
		int right = r.x + r.width, bottom = r.y + r.height;
		if (vertical) {
			int mid = r.x + r.width / 2;
			// Head length is half the bar thickness, but never more than the bar length. Width 20
			// and height 100 give 10; a bar only 5 long becomes a pure triangle.
			int head = Math.min(r.height, r.width / 2);
			if (inverted) {
				return new Point[] { new Point(r.x, r.y), new Point(right, r.y), new Point(right, bottom - head),
						new Point(mid, bottom), new Point(r.x, bottom - head) };
			}
			return new Point[] { new Point(r.x, bottom), new Point(r.x, r.y + head), new Point(mid, r.y),
					new Point(right, r.y + head), new Point(right, bottom) };
		}
		int mid = r.y + r.height / 2;
		int head = Math.min(r.width, r.height / 2);
		if (inverted) {
			return new Point[] { new Point(right, r.y), new Point(right, bottom), new Point(r.x + head, bottom),
					new Point(r.x, mid), new Point(r.x + head, r.y) };
		}
		return new Point[] { new Point(r.x, r.y), new Point(right - head, r.y), new Point(right, mid),
				new Point(right - head, bottom), new Point(r.x, bottom) };
	}

	/**
	 * With SELFSTACK and SIDEALL the bars do not stand at their own positions, so every point
	 * is drawn.
	 */
	public void calcFirstLastVisibleIndex() {
		if ((multiBar == MultiBars.SELFSTACK) || (multiBar == MultiBars.SIDEALL)) {
			// -1 means no point is visible, which the drawing loops test for.
			firstVisible = (getCount() == 0) ? -1 : 0;
			lastVisible = getCount() - 1;
		} else {
			super.calcFirstLastVisibleIndex();
		}
	}

	/** True while the last series of a stacked group draws the marks of the whole group. */
	private transient boolean iDrawingGroupMarks;

	/** The last active sibling of this series in the chart, this one included. */
	private CustomBar lastSibling() {
		// The whole list is scanned, so the result is the last match in chart order.
		CustomBar result = this;
		if (chart != null) {
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);
				if ((s == this) || sameBarKind(s)) {
					result = (CustomBar) s;
				}
			}
		}
		return result;
	}

	/**
	 * The marks of stacked bars would be covered by the bars of the series above, so the last
	 * series of the group draws the marks of all of them, after all the bars.
	 */
	protected void drawMarks() {
		// The flag marks the call that the group's last series makes on a sibling's behalf; it
		// sends that call straight to the base drawing instead of deferring again.
		if (isStacked() && !iDrawingGroupMarks) {
			CustomBar last = lastSibling();
			// A sibling defers only if the last series will draw later: it must stack and show
			// marks. Otherwise this series draws its own marks now.
			if ((last != this) && last.isStacked() && last.getMarks().getVisible()) {
				return;
			}
			if (last == this) {
				for (int t = 0; t < chart.getSeriesCount(); t++) {
					Series s = chart.getSeries(t);
					if ((s != this) && sameBarKind(s) && s.getMarks().getVisible()
							&& lastSiblingOf((CustomBar) s)) {
						CustomBar b = (CustomBar) s;
						b.iDrawingGroupMarks = true;
						try {
							b.drawMarks();
						} finally {
							// Reset in finally, so a failure while drawing does not leave that
							// series drawing its marks early on later paints.
							b.iDrawingGroupMarks = false;
						}
					}
				}
			}
		}
		super.drawMarks();
	}

	/** True when this series is the last sibling of b (b waits for this one to draw its marks). */
	private boolean lastSiblingOf(CustomBar b) {
		return b.lastSibling() == this;
	}

	/**
	 * Places the mark at the end of the bar, in the middle of its thickness: its arrow starts at
	 * the bar end and runs the callout length outwards (above a vertical bar, right of a
	 * horizontal one; the other way for bars pointing down or left), and the mark lies beyond the
	 * arrow tip. A negative length points the arrow back into the bar, so the mark lies inside
	 * the bar, ending that far from the bar end.
	 */
	protected void drawMark(int valueIndex, String st, SeriesMarksPosition p) {
		// Example for a vertical bar going up, ending at pixel 200, with distance 2 and length 10:
		// len is 12, the arrow runs from y 198 to 188, and the mark's top is at 188 minus its
		// height.
		int dist = getMarks().getCallout().getDistance();
		int len = getMarks().getCallout().getLength() + dist;
		// Middle of the bar across its thickness.
		int mid = barStartPos(valueIndex) + iBarSize / 2;
		int end = valuePos(getEndValue(valueIndex));
		// Outward direction on screen: right for horizontal bars, up for vertical ones.
		int out = isHorizontalBar() ? 1 : -1;
		if (isNegative(valueIndex)) {
			out = -out;
		}
		// The side of the arrow tip the mark lies on.
		int side = (len < 0) ? -out : out;
		if (isHorizontalBar()) {
			p.arrowFrom = new Point(end + out * dist, mid);
			p.arrowTo = new Point(end + out * len, mid);
			p.leftTop = new Point((side > 0) ? p.arrowTo.x : p.arrowTo.x - p.width, mid - p.height / 2);
		} else {
			p.arrowFrom = new Point(mid, end + out * dist);
			p.arrowTo = new Point(mid, end + out * len);
			p.leftTop = new Point(mid - p.width / 2, (side > 0) ? p.arrowTo.y : p.arrowTo.y - p.height);
		}
		super.drawMark(valueIndex, st, p);
	}

	/** Index of the bar that contains x,y, or -1. */
	public int clicked(int x, int y) {
		if ((chart == null) || (getCount() == 0)) {
			return -1;
		}
		// Zero means no paint has computed the geometry yet.
		if (iBarSize == 0) {
			calcBarSize();
		}
		if (chart.getAspect().getView3D()) {
			// In 3D the click is taken back to 2D at the series' front depth before testing
			// rectangles.
			Point p = chart.getGraphics3D().calculate2DPosition(x, y, getStartZ());
			x = p.x;
			y = p.y;
		}
		for (int t = 0; t < getCount(); t++) {
			// The first matching index wins, so where bars overlap the lower index is reported.
			if (!isNull(t) && calcBarBounds(t).contains(x, y)) {
				return t;
			}
		}
		return -1;
	}

	/** Legend symbol: a small bar filled as the bar of valueIndex. */
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle r) {
		g.setPen(getPen());
		g.setBrush(getBrush());
		g.getBrush().setColor((valueIndex == -1) ? getColor() : getValueColor(valueIndex));
		g.rectangle(r);
	}

	/** Positive random values, one per position 0, 1, 2... */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// The 0.1 floor keeps at least a tenth of DifY, so no sample bar is empty when
			// Random() returns 0; values are rounded to whole units.
			double v = Math.round(r.DifY * (0.1 + 0.9 * r.Random()));
			if (isHorizontalBar()) {
				// Horizontal bars take (value, position), so the value goes to X.
				add(v, t);
			} else {
				add(t, v);
			}
		}
	}
}
