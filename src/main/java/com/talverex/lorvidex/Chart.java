/*
 * Builds and paints a chart in a fixed pipeline. internalPaint fills the panel, strips the
 * margins, stacks the titles at top and bottom and places the legend; calcChartRect then sizes the
 * 3D depth and the axes' room before walls, axes and series are drawn back to front. Series and
 * axes call back here for scale ranges, text measures and visibility. Mouse input goes to the
 * tools first, then to series, legend, axes, titles and background, and otherwise drives a zoom
 * rectangle or panning. The first zoom or scroll saves the unzoomed scales for restoreAxisScales,
 * and the painting flag stops invalidate from posting repaints while painting.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.AllAxisSavedScales;
import com.talverex.lorvidex.axis.Axes;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.exports.Exports;
import com.talverex.lorvidex.imports.Imports;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.Legend;
import com.talverex.lorvidex.legend.LegendStyle;
import com.talverex.lorvidex.printer.Printer;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesCollection;
import com.talverex.lorvidex.tools.Tool;
import com.talverex.lorvidex.tools.ToolsCollection;

/**
 * The chart engine behind the TChart view. It holds the series, axes, legend, titles, walls,
 * panel, 3D aspect, zoom, panning and tools; it lays them out and paints them through the
 * chart's Graphics3D, answers the questions the elements ask about the chart, and routes the
 * mouse (touch) events.
 *
 * The chart is saved by Java serialization: the view and the graphics are not saved; the view
 * sets them again when it receives the chart (TChart.setChart).
 */
public class Chart implements IBaseChart, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** Margin in pixels between the titles and the rest of the chart. */
	private static final int TITLE_MARGIN = 4;

	/**
	 * The view: it receives repaint requests and the do* callbacks; it may be null, and every call
	 * to it here is guarded.
	 */
	private transient TChart parent;
	/**
	 * Transient, so a loaded chart has no graphics until setGraphics3D; while it is null, painting
	 * does nothing and text widths and heights measure 0.
	 */
	private transient IGraphics3D graphics3D;
	/**
	 * Kept so the palette is applied again to any graphics set later through setGraphics3D.
	 */
	private Color[] colorPalette;

	/** Bounds of the whole chart in the view (TChart sets them before painting). */
	public Rectangle chartBounds = new Rectangle(0, 0, 0, 0);
	/**
	 * Where the series are drawn; reCalcAxesElements replaces it on every paint, and clipping,
	 * series and background hits, and zoom and panning all test against it.
	 */
	private Rectangle chartRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Copy of the last setChartRect value; during painting it replaces the computed layout
	 * whenever customChartRect is true.
	 */
	private Rectangle customRect = new Rectangle(0, 0, 0, 0);
	private boolean customChartRect;

	/**
	 * Set by invalidate and cleared in the finally block of internalPaint, even when painting
	 * throws.
	 */
	public transient boolean isDirty = true;
	/**
	 * Changed in this class only by setCancelMouse; while it is true, broadcastMouseEvent stops
	 * after the current tool and the press, move and release handlers skip their own work.
	 */
	public transient boolean cancelMouse;
	/**
	 * Reset at each press; it becomes true when a series with click listeners or the legend takes
	 * the press, and then zoom and panning do not start.
	 */
	public transient boolean iClicked;
	public transient Cursor originalCursor;
	/**
	 * True only inside internalPaint, so that invalidate calls made by elements while they draw
	 * only set isDirty.
	 */
	private transient boolean painting;
	private transient ChartPen legendPen;
	/** Scales of the axes before the first zoom or scroll, put back by restoreAxisScales. */
	private transient AllAxisSavedScales unZoomedScales;

	/**
	 * Holds the 3D settings; calcChartRect writes the computed depth into its width3D before the
	 * axes are laid out.
	 */
	public Aspect aspect;
	public Zoom zoom;
	public boolean invertedRotation;

	private boolean autoRepaint = true;
	private Panel panel;
	private Walls walls;
	private Axes axes;
	private Legend legend;
	private Header header;
	private Header subHeader;
	private Footer footer;
	private Footer subFooter;
	private Page page;
	private Scroll panning;
	private SeriesCollection series;
	private ToolsCollection tools;
	private Printer printer;
	private transient Exports exports;
	private transient Imports imports;

	/**
	 * A chart with no view: image returns null, and it can only be drawn through paint(g, width,
	 * height).
	 */
	public Chart() {
		this(null);
	}

	/**
	 * Creates the chart engine of a view. The aspect is created first: the graphics of the
	 * view read it when they are created.
	 *
	 * @param parent the view that shows the chart (may be null)
	 */
	public Chart(TChart parent) {
		this.parent = parent;

		aspect = new Aspect(this);
		panel = new Panel(this);
		walls = new Walls(this);
		axes = new Axes(this);
		legend = new Legend(this);

		header = new Header(this);
		subHeader = new Header(this);
		footer = new Footer(this);
		subFooter = new Footer(this);

		page = new Page(this);
		series = new SeriesCollection(this);
		tools = new ToolsCollection(this);

		zoom = new Zoom(this);
		panning = new Scroll(this);
	}

	// ---------------------------------------------------------------- parent and graphics

	public IChart getParent() {
		return parent;
	}

	public void setParent(TChart value) {
		parent = value;
	}

	public IGraphics3D getGraphics3D() {
		return graphics3D;
	}

	/**
	 * Sets the graphics the chart paints through. Graphics made for another chart (for
	 * example the view's graphics after a chart is loaded) are moved to this one.
	 */
	public void setGraphics3D(IGraphics3D value) {
		graphics3D = value;
		// A null value fails both tests, so nothing is rebound and no palette is applied.
		if ((value instanceof TeeBase) && (((TeeBase) value).getChart() != this))
			((TeeBase) value).setChart(this);
		// A stored palette overrides whatever palette the new graphics carried; when none is
		// stored, the graphics keep their own.
		if ((value != null) && (colorPalette != null))
			value.setColorPalette(colorPalette);
	}

	/**
	 * Sets the palette the series take their colours from (a theme's); the chart keeps it, so
	 * that a saved chart and the graphics of its images colour their points alike.
	 */
	public void setColorPalette(Color[] palette) {
		colorPalette = palette;
		// Without graphics, the palette waits in colorPalette until setGraphics3D applies it.
		if (graphics3D != null)
			graphics3D.setColorPalette(palette);
	}

	/**
	 * Marks the chart as changed and, when auto repaint is on, asks the view to repaint. While
	 * the chart is being painted only the mark is set, so painting does not schedule itself
	 * again.
	 */
	public void invalidate() {
		isDirty = true;
		if (autoRepaint && (!painting) && (parent != null))
			parent.postInvalidate();
	}

	public boolean getAutoRepaint() {
		return autoRepaint;
	}

	/**
	 * Does not repaint by itself; while auto repaint is off, changes only set isDirty.
	 */
	public void setAutoRepaint(boolean value) {
		autoRepaint = value;
	}

	public void setCancelMouse(boolean value) {
		cancelMouse = value;
	}

	/**
	 * Paints the chart into a new image of the given size.
	 *
	 * @return the image, or null when the chart has no view to paint with
	 */
	public Image image(int width, int height) {
		return (parent == null) ? null : parent.image(width, height);
	}

	// ---------------------------------------------------------------- bounds

	public int getWidth() {
		return chartBounds.width;
	}

	public int getHeight() {
		return chartBounds.height;
	}

	public int getLeft() {
		return chartBounds.x;
	}

	/**
	 * x plus width, the first pixel past the chart.
	 */
	public int getRight() {
		return chartBounds.x + chartBounds.width;
	}

	/**
	 * @return a copy of the bounds of the whole chart
	 */
	public Rectangle getChartBounds() {
		// A new Rectangle, so callers cannot move the chart bounds; getChartRect, by contrast,
		// returns the live field.
		return new Rectangle(chartBounds.x, chartBounds.y, chartBounds.width, chartBounds.height);
	}

	/**
	 * @return the rectangle inside the axes, where the series are drawn
	 */
	public Rectangle getChartRect() {
		// The field itself is returned; changing it alters what series and hit tests use until the
		// next paint replaces it.
		return chartRect;
	}

	public void setChartRect(Rectangle value) {
		// Two separate copies: each layout overwrites chartRect, while customRect keeps the value
		// for customChartRect.
		chartRect = new Rectangle(value.x, value.y, value.width, value.height);
		customRect = new Rectangle(value.x, value.y, value.width, value.height);
		invalidate();
	}

	/**
	 * When true, the chart rectangle set with setChartRect is used as it is, instead of the
	 * space the titles, legend and axes leave.
	 */
	public void setCustomChartRect(boolean value) {
		customChartRect = value;
		invalidate();
	}

	// ---------------------------------------------------------------- elements

	public Aspect getAspect() {
		return aspect;
	}

	public Axes getAxes() {
		return axes;
	}

	public void setAxes(Axes value) {
		axes = value;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setLegend(Legend value) {
		legend = value;
		invalidate();
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header value) {
		header = value;
		invalidate();
	}

	public Header getSubHeader() {
		return subHeader;
	}

	public void setSubHeader(Header value) {
		subHeader = value;
		invalidate();
	}

	public Footer getFooter() {
		return footer;
	}

	public void setFooter(Footer value) {
		footer = value;
		invalidate();
	}

	public Footer getSubFooter() {
		return subFooter;
	}

	public void setSubFooter(Footer value) {
		subFooter = value;
		invalidate();
	}

	public Walls getWalls() {
		return walls;
	}

	public void setWalls(Walls value) {
		walls = value;
		invalidate();
	}

	public Panel getPanel() {
		return panel;
	}

	public void setPanel(Panel value) {
		panel = value;
		invalidate();
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page value) {
		page = value;
		invalidate();
	}

	public Zoom getZoom() {
		return zoom;
	}

	public void setZoom(Zoom value) {
		// Unlike the other element setters, setZoom and setPanning do not call invalidate.
		zoom = value;
	}

	public Scroll getPanning() {
		return panning;
	}

	public void setPanning(Scroll value) {
		panning = value;
	}

	public ToolsCollection getTools() {
		return tools;
	}

	public Printer getPrinter() {
		// Created on first use. printer is serialized with the chart, but exports and imports are
		// transient and are recreated lazily after loading.
		if (printer == null)
			printer = new Printer(this);
		return printer;
	}

	public void setPrinter(Printer value) {
		printer = value;
	}

	public Exports getExport() {
		if (exports == null)
			exports = new Exports(this);
		return exports;
	}

	public Imports getImport() {
		if (imports == null)
			imports = new Imports(this);
		return imports;
	}

	public ChartPen getLegendPen() {
		return legendPen;
	}

	/**
	 * The pen the legend symbols are drawn with; null draws them with each series' own pen.
	 */
	public void setLegendPen(ChartPen value) {
		legendPen = value;
	}

	// ---------------------------------------------------------------- series

	public SeriesCollection getSeries() {
		return series;
	}

	public Series getSeries(int index) {
		return series.getSeries(index);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int countActiveSeries() {
		int result = 0;
		for (int t = 0; t < series.size(); t++)
			if (series.getSeries(t).getActive())
				result++;
		return result;
	}

	public Series getFirstActiveSeries() {
		// Returns null when no series is active.
		for (int t = 0; t < series.size(); t++)
			if (series.getSeries(t).getActive())
				return series.getSeries(t);
		return null;
	}

	/**
	 * The series shown at a legend row when the legend lists series.
	 *
	 * @param itemIndex the legend row
	 * @param onlyActive true to skip the inactive series
	 * @return the series, or null when there are fewer rows
	 */
	public Series seriesLegend(int itemIndex, boolean onlyActive) {
		// row counts only the series that pass the filter and are shown in the legend. With A
		// hidden from the legend and B and C shown, itemIndex 1 returns C.
		int row = 0;
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if ((!onlyActive || s.getActive()) && s.getShowInLegend()) {
				if (row == itemIndex)
					return s;
				row++;
			}
		}
		return null;
	}

	public Series activeSeriesLegend(int itemIndex) {
		return seriesLegend(itemIndex, true);
	}

	public String getSeriesTitleLegend(int seriesIndex, boolean onlyActive) {
		Series s = seriesLegend(seriesIndex, onlyActive);
		// A row past the end gives an empty title rather than null.
		return (s == null) ? "" : seriesTitleOrName(s);
	}

	private String seriesTitleOrName(Series s) {
		String result = s.getTitle();
		// An untitled series gets Language.getString("Series") plus its zero-based index in the
		// whole collection, so the third series is numbered 2.
		if ((result == null) || (result.length() == 0))
			result = Language.getString("Series") + " " + Integer.toString(series.indexOf(s));
		return result;
	}

	public String formattedValueLegend(Series s, int valueIndex) {
		return (s == null) ? "" : legend.formattedValue(s, valueIndex);
	}

	public String formattedLegend(int seriesOrValueIndex) {
		return legend.formattedLegend(seriesOrValueIndex);
	}

	// ---------------------------------------------------------------- text measures

	/**
	 * Measures a text of one or more lines (separated by Language.lineSeparator) with the
	 * current font of the graphics.
	 *
	 * @param text the text
	 * @return the width of the widest line and the number of lines
	 */
	public MultiLine multiLineTextWidth(String text) {
		MultiLine result = new MultiLine();
		// null and the empty string both give 0 lines, so callers that multiply count by a font
		// height get 0.
		if ((text == null) || (text.length() == 0)) {
			result.width = 0;
			result.count = 0;
			return result;
		}

		String[] lines = splitLines(text);
		result.count = lines.length;
		result.width = 0;
		// Without graphics the line count is still right, but the width stays 0.
		if (graphics3D != null)
			for (int t = 0; t < lines.length; t++)
				result.width = Math.max(result.width, graphics3D.textWidth(lines[t]));
		return result;
	}

	/**
	 * Splits on every occurrence of Language.lineSeparator; with no separator defined, or none
	 * present, the text is a single line. With separator "\n", "a\n\nb\n" gives ["a", "", "b"]:
	 * the empty middle line is kept and the trailing one is not.
	 */
	private static String[] splitLines(String text) {
		String sep = Language.lineSeparator;
		if ((sep == null) || (sep.length() == 0) || (text.indexOf(sep) == -1))
			return new String[] { text };

		java.util.ArrayList<String> list = new java.util.ArrayList<String>();
		int start = 0;
		int i;
		while ((i = text.indexOf(sep, start)) != -1) {
			list.add(text.substring(start, i));
			start = i + sep.length();
		}
		// A trailing separator does not start another line.
		if (start < text.length())
			list.add(text.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * @return the width of the widest point label of the active series
	 */
	public int maxTextWidth() {
		// Only non-null labels count. Each label is measured by its widest line in the graphics'
		// current font, so the caller sets the font first.
		int result = 0;
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if (s.getActive())
				for (int i = 0; i < s.getCount(); i++) {
					String st = s.getLabels().getString(i);
					if (st != null)
						result = Math.max(result, multiLineTextWidth(st).width);
				}
		}
		return result;
	}

	/**
	 * @return the width of the widest mark text of the active series
	 */
	public int maxMarkWidth() {
		// Unlike maxTextWidth, this measures every point's mark text; a null text counts as width
		// 0 through multiLineTextWidth.
		int result = 0;
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if (s.getActive())
				for (int i = 0; i < s.getCount(); i++)
					result = Math.max(result, multiLineTextWidth(s.getMarkText(i)).width);
		}
		return result;
	}

	/**
	 * @param axis the axis whose labels are measured
	 * @return the height of the tallest point label (lines times font height) of the active
	 *         series of the axis
	 */
	public int maxTextHeight(Axis axis) {
		int result = 0;
		if (graphics3D == null)
			return 0;
		// One font height per line. For example, a two-line label with font height 12 gives 24.
		int h = graphics3D.getFontHeight();
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if (s.getActive() && s.associatedToAxis(axis))
				for (int i = 0; i < s.getCount(); i++) {
					String st = s.getLabels().getString(i);
					if (st != null)
						result = Math.max(result, multiLineTextWidth(st).count * h);
				}
		}
		return result;
	}

	// ---------------------------------------------------------------- axes questions

	public boolean isAxisCustom(Axis axis) {
		return axes.getCustom().indexOf(axis) != -1;
	}

	/**
	 * An axis is shown when the axes and the axis are visible and an active series uses it.
	 * With no active series the left and bottom axes are shown. Depth axes need a 3D view;
	 * custom axes only their own visibility.
	 */
	public boolean isAxisVisible(Axis axis) {
		if ((axis == null) || (!axes.getVisible()) || (!axis.getVisible()))
			return false;

		if (isAxisCustom(axis))
			return true;

		if (axis.getIsDepthAxis())
			return aspect.getView3D();

		// anyActive decides whether the left and bottom fallback applies: once any series is
		// active, an axis that no active series uses is hidden.
		boolean anyActive = false;
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if (s.getActive()) {
				anyActive = true;
				if (s.associatedToAxis(axis))
					return true;
			}
		}

		return (!anyActive) && ((axis == axes.getLeft()) || (axis == axes.getBottom()));
	}

	/**
	 * The minimum or maximum of the values of the active series that use the axis: X values
	 * for horizontal axes, Y values for vertical ones, Z values for depth axes.
	 *
	 * @param axis the axis
	 * @param isMin true for the minimum
	 * @param isX true for a horizontal axis
	 * @return the value, or 0 when no active series with points uses the axis
	 */
	public double internalMinMax(Axis axis, boolean isMin, boolean isX) {
		// first lets the first matching series set the starting value, so the initial 0 never
		// biases the result. Y ranges [5,9] and [2,7] give a minimum of 2 and a maximum of 9.
		boolean first = true;
		double result = 0;

		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			// Depth axes take every active series that has points, not only the ones associated
			// with the axis; series with no points are skipped so they cannot widen the range.
			if (s.getActive() && (s.getCount() > 0) && (axis.getIsDepthAxis() || s.associatedToAxis(axis))) {
				double tmp;
				if (axis.getIsDepthAxis())
					tmp = isMin ? s.getMinZValue() : s.getMaxZValue();
				else if (isX)
					tmp = isMin ? s.getMinXValue() : s.getMaxXValue();
				else
					tmp = isMin ? s.getMinYValue() : s.getMaxYValue();

				if (first) {
					result = tmp;
					first = false;
				} else if (isMin)
					result = Math.min(result, tmp);
				else
					result = Math.max(result, tmp);
			}
		}
		return result;
	}

	public double getMinXValue(Axis axis) {
		return internalMinMax(axis, true, true);
	}

	public double getMaxXValue(Axis axis) {
		return internalMinMax(axis, false, true);
	}

	public double getMinYValue(Axis axis) {
		return internalMinMax(axis, true, false);
	}

	public double getMaxYValue(Axis axis) {
		return internalMinMax(axis, false, false);
	}

	/**
	 * The back wall is painted with the other walls, before the series.
	 */
	public boolean drawBackWallAfter(int z) {
		return false;
	}

	/**
	 * The left wall is painted with the other walls (see Walls.paint).
	 */
	public boolean drawLeftWallFirst() {
		return false;
	}

	/**
	 * The right wall is painted with the other walls (see Walls.paint).
	 */
	public boolean drawRightWallAfter() {
		return false;
	}

	// ---------------------------------------------------------------- zoom and scales

	public AllAxisSavedScales saveScales() {
		// A snapshot of every axis' scale; restoreScales puts it back and repaints.
		return new AllAxisSavedScales(axes);
	}

	public void restoreScales(AllAxisSavedScales value) {
		value.restore(axes);
		invalidate();
	}

	/**
	 * Keeps the scales from before the first zoom or scroll, for restoreAxisScales.
	 */
	private void saveUnZoomedScales() {
		// A snapshot is taken only when none exists or the chart is not zoomed yet, so later zooms
		// and scrolls keep the scales from before the first one.
		if ((unZoomedScales == null) || !zoom.getZoomed())
			unZoomedScales = saveScales();
	}

	/**
	 * Puts back the axes scales that were in effect before zooming or scrolling (all axes
	 * automatic when no scale was saved).
	 */
	public void restoreAxisScales() {
		if (unZoomedScales != null) {
			unZoomedScales.restore(axes);
			// Cleared so that the next zoom takes a fresh snapshot.
			unZoomedScales = null;
		} else
			for (int t = 0; t < axes.getCount(); t++) {
				Axis a = axes.getAxis(t);
				if (a != null)
					a.setAutomatic(true);
			}
		invalidate();
	}

	private static void zoomAxis(Axis a, double min, double max) {
		// Orders the pair, so the values 10 and 2 set a minimum of 2 and a maximum of 10.
		a.setMinMax(Math.min(min, max), Math.max(min, max));
	}

	/**
	 * Sets the scales of the four standard axes: each pair is the new minimum and maximum, in
	 * any order. Horizontal axes change unless the zoom direction is vertical, vertical axes
	 * unless it is horizontal.
	 */
	public void doZoom(double topMin, double topMax, double bottomMin, double bottomMax, double leftMin, double leftMax,
			double rightMin, double rightMax) {
		saveUnZoomedScales();

		if (zoom.getDirection() != ZoomDirections.VERTICAL) {
			zoomAxis(axes.getTop(), topMin, topMax);
			zoomAxis(axes.getBottom(), bottomMin, bottomMax);
		}

		if (zoom.getDirection() != ZoomDirections.HORIZONTAL) {
			zoomAxis(axes.getLeft(), leftMin, leftMax);
			zoomAxis(axes.getRight(), rightMin, rightMax);
		}

		// saveUnZoomedScales reads this flag to keep the first snapshot.
		zoom.setZoomed(true);
		if (parent != null)
			parent.doZoomed(zoom);
		invalidate();
	}

	/**
	 * Sets the scales of the four standard axes; each point holds the new minimum (x) and
	 * maximum (y) of its axis.
	 */
	public void doZoom(Point.Double top, Point.Double bottom, Point.Double left, Point.Double right) {
		doZoom(top.x, top.y, bottom.x, bottom.y, left.x, left.y, right.x, right.y);
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Paints the chart with the given graphics at the given size, from (0,0). The bounds and
	 * graphics in use before are put back afterwards.
	 */
	public void paint(IGraphics3D g, int width, int height) {
		// The caller's graphics and bounds are swapped in for this paint only. graphics3D is
		// restored by assignment, not through setGraphics3D, so the old graphics are not rebound
		// or given the palette again, while g stays bound to this chart.
		IGraphics3D oldGraphics = graphics3D;
		Rectangle oldBounds = chartBounds;

		setGraphics3D(g);
		chartBounds = new Rectangle(0, 0, width, height);
		try {
			// With true, the zoom rectangle is left out and the cached-image shortcut is not
			// taken.
			internalPaint(true);
		} finally {
			graphics3D = oldGraphics;
			chartBounds = oldBounds;
		}
	}

	/**
	 * Paints the chart inside its bounds with its graphics.
	 */
	public void paint() {
		internalPaint(false);
	}

	private void firePaint(int id, int part) {
		// Only active tools receive the event, in collection order.
		ChartDrawEvent e = new ChartDrawEvent(this, id, part);

		for (int t = 0; t < tools.size(); t++) {
			Tool tool = tools.getTool(t);
			if (tool.getActive())
				tool.chartEvent(e);
		}
	}

	/**
	 * Paints the chart. While a zoom rectangle is dragged, the view may draw it over the image
	 * of the chart cached when the drag started instead (see Zoom.getFullRepaint).
	 *
	 * @param toImage true when painting into an image (the zoom rectangle is left out)
	 */
	private void internalPaint(boolean toImage) {
		IGraphics3D g = graphics3D;
		// Nothing is painted without graphics or at a size of zero; this return comes before the
		// try block, so isDirty keeps its value.
		if ((g == null) || (chartBounds.width <= 0) || (chartBounds.height <= 0))
			return;

		// While the zoom rectangle is dragged, the view may draw from its cached image instead;
		// the whole paint, including the isDirty reset, is then skipped.
		if (!toImage && zoom.getActive() && (parent != null) && parent.drawZoomOnCachedImage())
			return;

		// Set before any element draws, so their invalidate calls only mark the chart dirty.
		painting = true;
		try {
			Rectangle r = new Rectangle(chartBounds.x, chartBounds.y, chartBounds.width,
					chartBounds.height);

			// The window is set with the full bounds and the aspect before anything is drawn.
			if (g instanceof Graphics3D)
				((Graphics3D) g).initWindow(aspect, new Rectangle(r.x, r.y, r.width, r.height), 0);

			// Elements that do not set the text alignment draw from the left of their position.
			g.setTextAlign(StringAlignment.NEAR);

			if (parent != null)
				parent.doBeforeDraw();
			firePaint(ChartDrawEvent.PAINTING, ChartDrawEvent.CHART);

			for (int t = 0; t < series.size(); t++)
				if (series.getSeries(t).getActive())
					series.getSeries(t).doBeforeDrawChart();

			// panel background
			paintPanel(g, r);

			// Percent margins are taken of the panel's full rectangle, so they scale with the
			// chart size.
			r = applyPanelMargins(r);

			// titles
			r = drawTitle(g, header, r, true);
			// Each drawTitle call cuts its title's height plus TITLE_MARGIN off r, so the call
			// order sets the placement: header at the top edge with subHeader below it, subFooter
			// at the bottom edge with footer above it.
			r = drawTitle(g, subHeader, r, true);
			r = drawTitle(g, subFooter, r, false);
			r = drawTitle(g, footer, r, false);

			// legend
			r = drawLegend(g, r);

			// A custom chart rectangle replaces the layout only after the titles and legend are
			// drawn, so these still take their places, but the axes use customRect.
			if (customChartRect)
				r = new Rectangle(customRect.x, customRect.y, customRect.width, customRect.height);

			// 3D depth, axes and the final chart rectangle
			calcChartRect(g, r);

			// walls (only behind axes: round series and calendars have none), and the view's
			// background image over the chart rectangle
			if (visibleAxes().length > 0)
				walls.paint(g, chartRect);
			if (parent != null)
				parent.doDrawImage(g);

			// axes
			if (axes.getVisible())
				axes.draw(g);

			// series
			if (parent != null)
				parent.doBeforeDrawSeries();
			firePaint(ChartDrawEvent.PAINTING, ChartDrawEvent.SERIES);

			// The clip is set after walls and axes are drawn, so only the series are cut.
			boolean clipped = clipSeries(g);

			// Back to front, so nearer series paint over deeper ones.
			Series[] order = drawingOrder();
			for (int t = 0; t < order.length; t++)
				order[t].drawSeries();

			if (clipped)
				g.unClip();

			if (parent != null)
				parent.doAfterDrawSeries();
			firePaint(ChartDrawEvent.PAINTED, ChartDrawEvent.SERIES);

			// zoom rectangle while dragging
			if (!toImage && zoom.getActive() && (parent != null))
				zoom.draw();

			firePaint(ChartDrawEvent.PAINTED, ChartDrawEvent.CHART);
			// the paint listeners write their texts from the left, whatever the marks left set
			g.setTextAlign(StringAlignment.NEAR);
			if (parent != null)
				parent.doAfterDraw();
		} finally {
			// Reset in finally, so an exception in an element cannot leave invalidate silenced.
			painting = false;
			isDirty = false;
		}
	}

	/**
	 * The active series from back to front: by decreasing depth (startZ), in list order at the
	 * same depth (all of them in 2D).
	 */
	private Series[] drawingOrder() {
		java.util.ArrayList<Series> list = new java.util.ArrayList<Series>();
		for (int t = 0; t < series.size(); t++)
			if (series.getSeries(t).getActive())
				list.add(series.getSeries(t));

		Series[] result = list.toArray(new Series[list.size()]);
		java.util.Arrays.sort(result, new java.util.Comparator<Series>() {
			public int compare(Series a, Series b) {
				// The integer difference sorts by decreasing startZ, and Arrays.sort keeps equal
				// elements in list order. Depths 0, 20 and 40 draw as 40, 20, 0.
				return b.getStartZ() - a.getStartZ();
			}
		});
		return result;
	}

	/**
	 * With clip points on, series points outside the axes scales are cut at the chart
	 * rectangle (the depth box in an orthogonal 3D view). That happens only when some axis has
	 * a scale of its own (set, zoomed or scrolled): automatic scales hold every point, and
	 * marks above the highest point stay whole.
	 *
	 * @return true when a clip was set (unClip must follow)
	 */
	private boolean clipSeries(IGraphics3D g) {
		if (!aspect.getClipPoints())
			return false;

		boolean manual = false;
		for (int t = 0; t < axes.getCount(); t++) {
			Axis a = axes.getAxis(t);
			// Depth axes do not count; a single non-automatic horizontal or vertical axis is
			// enough to clip.
			if ((a != null) && !a.getIsDepthAxis() && !a.getAutomatic()) {
				manual = true;
				break;
			}
		}
		if (!manual)
			return false;

		if (!aspect.getView3D()) {
			g.clipRectangle(chartRect);
			return true;
		} else if (aspect.getOrthogonal()) {
			// In orthogonal 3D the clip is the box from z 0 to width3D; a non-orthogonal 3D view
			// gets no clip, and the method returns false.
			g.clipCube(chartRect, 0, aspect.width3D);
			return true;
		}
		return false;
	}

	private void paintPanel(IGraphics3D g, Rectangle r) {
		if (panel.getVisible() && (g instanceof Graphics3D))
			panel.paint((Graphics3D) g, new Rectangle(r.x, r.y, r.width, r.height));
	}

	/**
	 * Percent margins are taken of the given size: a margin of 5 on width 400 gives round(5 * 400
	 * * 0.01) = 20 pixels.
	 */
	private static int marginSize(double margin, boolean pixels, int size) {
		return pixels ? (int) Math.round(margin) : (int) Math.round(margin * size * 0.01);
	}

	/**
	 * Takes the panel margins (percent of the chart size, or pixels) off the rectangle.
	 */
	private Rectangle applyPanelMargins(Rectangle r) {
		boolean pixels = panel.getMarginUnits() == PanelMarginUnits.PIXELS;

		int left = marginSize(panel.getMarginLeft(), pixels, r.width);
		int right = marginSize(panel.getMarginRight(), pixels, r.width);
		int top = marginSize(panel.getMarginTop(), pixels, r.height);
		int bottom = marginSize(panel.getMarginBottom(), pixels, r.height);

		// Width and height clamp at 0 when the margins exceed the size, for example 60 percent
		// left plus 50 percent right.
		return new Rectangle(r.x + left, r.y + top, Math.max(0, r.width - left - right),
				Math.max(0, r.height - top - bottom));
	}

	/**
	 * Draws a title centred at the top (onTop) or bottom of the rectangle and returns the
	 * rectangle left below (or above) it. Hidden or empty titles take no room; a title at a
	 * custom position takes none either.
	 */
	private Rectangle drawTitle(IGraphics3D g, Title t, Rectangle r, boolean onTop) {
		// Hidden or textless titles return r untouched, and their shape bounds keep their last
		// value.
		if ((t == null) || !t.getVisible() || (t.getLines() == null) || (t.getText().length() == 0))
			return r;

		g.setFont(t.getFont());
		g.setTextAlign(StringAlignment.NEAR);
		MultiLine m = multiLineTextWidth(t.getText());
		// room below the last line for descenders, which getFontHeight (measured on "W") leaves out
		int h = (m.count * g.getFontHeight()) + 4 + g.textHeight("Wg") - g.textHeight("W");
		// The width gets six pixels of padding. For the height, two lines at font height 14, with
		// "Wg" 18 high and "W" 14 high, give h = 28 + 4 + 4 = 36.
		int w = m.width + 6;

		Rectangle tr;
		// A custom-positioned title keeps its previous top-left corner and only takes the new
		// size.
		if (t.getCustomPosition()) {
			Rectangle b = t.getShapeBounds();
			tr = new Rectangle(b.x, b.y, w, h);
		} else {
			// The frame fits the text, or spans the whole width when adjustFrame is off.
			if (!t.getAdjustFrame())
				w = r.width;
			// The halving centres to within a pixel; a title wider than r gets a negative offset
			// and extends past both sides.
			int x = r.x + ((r.width - w) / 2);
			int y = onTop ? r.y : (r.y + r.height - h);
			tr = new Rectangle(x, y, w, h);
		}

		// Stored before painting so that clickedTitle tests the area just drawn.
		t.setShapeBounds(new Rectangle(tr.x, tr.y, tr.width, tr.height));

		if (g instanceof Graphics3D)
			t.paint((Graphics3D) g, new Rectangle(tr.x, tr.y, tr.width, tr.height));
		else
			t.paint(g, new Rectangle(tr.x, tr.y, tr.width, tr.height));

		if (t.getCustomPosition())
			return r;

		// With h 36, a top title moves r.y down by 40 and shrinks the height by 40; a bottom title
		// only shrinks the height.
		int used = h + TITLE_MARGIN;
		if (onTop)
			return new Rectangle(r.x, r.y + used, r.width, Math.max(0, r.height - used));
		else
			return new Rectangle(r.x, r.y, r.width, Math.max(0, r.height - used));
	}

	/**
	 * The number of rows the legend would show: series when it lists series, else the legend
	 * items of the first active series.
	 */
	private int legendItemsCount() {
		int result = 0;
		LegendStyle style = legend.getLegendStyle();
		boolean listsSeries = (style == LegendStyle.SERIES) || (style == LegendStyle.LASTVALUES)
				|| ((style == LegendStyle.AUTO) && (legend.getCheckBoxes() || (countActiveSeries() > 1)));
		if (listsSeries) {
			for (int t = 0; t < series.size(); t++) {
				// With checkboxes on, inactive series also get a row.
				Series s = series.getSeries(t);
				if ((legend.getCheckBoxes() || s.getActive()) && s.getShowInLegend())
					result++;
			}
		} else {
			// The legend's own series takes precedence over the first active one.
			Series s = (legend.getSeries() != null) ? legend.getSeries() : getFirstActiveSeries();
			if ((s != null) && s.getShowInLegend())
				result = s.getCountLegendItems();
		}
		return result;
	}

	private Rectangle drawLegend(IGraphics3D g, Rectangle r) {
		// A legend with no rows takes no room and is not painted.
		if (!legend.getVisible() || (legendItemsCount() == 0))
			return r;

		// The legend centres itself on the graphics' x centre.
		if (g instanceof Graphics3D)
			((Graphics3D) g).projection(0, r);

		legend.paint(g, new Rectangle(r.x, r.y, r.width, r.height));

		if (legend.getCustomPosition())
			return r;

		return legend.resizeChartRect(new Rectangle(r.x, r.y, r.width, r.height));
	}

	/**
	 * The 3D depth of the chart: a percent (chart3DPercent) of the smaller side of the
	 * rectangle, 0 in 2D.
	 */
	private int calcWidth3D(Rectangle r) {
		if (!aspect.getView3D())
			return 0;
		// chart3DPercent 15 on a 400 by 300 rectangle gives round(0.15 * 300) = 45 pixels.
		return (int) Math.round(aspect.getChart3DPercent() * 0.01 * Math.min(r.width, r.height));
	}

	/**
	 * Gives each active series its depth range (startZ, middleZ, endZ) inside width3D.
	 */
	private void calcSeriesZ(int width3D) {
		int count = countActiveSeries();
		int index = 0;
		for (int t = 0; t < series.size(); t++) {
			Series s = series.getSeries(t);
			if (s.getActive()) {
				// In 2D every series spans 0 to 0; inside the loop count is at least 1, so the
				// count test only guards the division.
				if ((count == 0) || (width3D == 0)) {
					s.setStartZ(0);
					s.setEndZ(width3D);
				} else {
					// Integer slices share the depth evenly: three series in width3D 45 get 0-15,
					// 15-30 and 30-45, with middles 7, 22 and 37.
					s.setStartZ((index * width3D) / count);
					s.setEndZ(((index + 1) * width3D) / count);
				}
				s.setMiddleZ((s.getStartZ() + s.getEndZ()) / 2);
				index++;
			}
		}
	}

	/**
	 * Recalculates the axes inside rectangle r (made the chart rectangle).
	 */
	public void reCalcAxesElements(Rectangle r) {
		chartRect = new Rectangle(r.x, r.y, r.width, r.height);
		// The projection uses aspect.width3D, which calcChartRect sets before calling this.
		if (graphics3D instanceof Graphics3D)
			((Graphics3D) graphics3D).projection(aspect.width3D, chartRect);
		// internalCalcPositions runs both before and after adjustMaxMin, so the final positions
		// match the adjusted scales.
		axes.internalCalcPositions();
		axes.adjustMaxMin();
		axes.internalCalcPositions();
	}

	private Axis[] visibleAxes() {
		java.util.ArrayList<Axis> list = new java.util.ArrayList<Axis>();
		// Standard axes in left, top, right, bottom order, then the custom ones; calcChartRect
		// cuts the axes' room in this order.
		Axis[] std = { axes.getLeft(), axes.getTop(), axes.getRight(), axes.getBottom() };
		for (int t = 0; t < std.length; t++)
			if (isAxisVisible(std[t]))
				list.add(std[t]);
		for (int t = 0; t < axes.getCustom().size(); t++) {
			Axis a = axes.getCustom().getAxis(t);
			if (isAxisVisible(a))
				list.add(a);
		}
		return list.toArray(new Axis[list.size()]);
	}

	/**
	 * Makes the chart rectangle: the rectangle left by the titles and legend, less the 3D
	 * depth and the room the visible axes need for their ticks, labels and titles.
	 */
	private void calcChartRect(IGraphics3D g, Rectangle r) {
		int w3D = calcWidth3D(r);
		// Stored before reCalcAxesElements, which projects with aspect.width3D.
		aspect.width3D = w3D;

		Rectangle tmp = new Rectangle(r.x, r.y, r.width, r.height);

		// With a custom rectangle no depth is taken off, but the series still receive depth slices
		// below.
		if (!customChartRect) {
			// The depth goes up and to the right (to the left for ortho angles over 90), as
			// Graphics3D projects it: x moves by the depth, y by the depth times tan(angle).
			// A rotated view turns the depth about the rectangle's centre, by the sines of the
			// rotation and elevation, half to each side.
			if (w3D > 0) {
				int dx;
				int dy;
				if (aspect.getOrthogonal()) {
					dx = w3D;
					double angle = aspect.getOrthoAngle();
					double tmpCos = Math.cos(Math.toRadians(angle));
					// Near 90 degrees, where the tangent grows without bound, a slope of 1 is
					// used; angle 45 with depth 40 also gives dy 40.
					double tan = (Math.abs(tmpCos) < 0.01) ? 1.0 : Math.abs(Math.tan(Math.toRadians(angle)));
					dy = (int) Math.round(w3D * tan);
					// Over 90 degrees the rectangle starts dx further right.
					if (angle > 90)
						tmp.x += dx;
					tmp.y += dy;
				} else {
					// Depth 40 with rotation 30 and elevation 90 gives dx 20 and dy 40, so x moves
					// 10 and y moves 20.
					dx = (int) Math.round(w3D * Math.abs(Math.sin(Math.toRadians(aspect.getRotation()))));
					dy = (int) Math.round(w3D * Math.abs(Math.sin(Math.toRadians(aspect.getElevation()))));
					tmp.x += dx / 2;
					tmp.y += dy / 2;
				}
				// Both sides clamp at 0 when the depth exceeds the rectangle.
				tmp.height = Math.max(0, tmp.height - dy);
				tmp.width = Math.max(0, tmp.width - dx);
			}
		}

		calcSeriesZ(w3D);

		// Scales first, from the rectangle before the axes take their room: the labels size
		// depends on them.
		reCalcAxesElements(tmp);

		if (!customChartRect && axes.getVisible()) {
			Axis[] visible = visibleAxes();
			Rectangle rr = new Rectangle(tmp.x, tmp.y, tmp.width, tmp.height);
			// Each visible axis cuts its room from the rectangle left by the previous one.
			for (int t = 0; t < visible.length; t++)
				rr = visible[t].calcRect(rr, true);

			// The view can change the rectangle before it is clamped and used.
			if (parent != null)
				rr = parent.doGetAxesChartRect(rr);

			if (rr.width < 0)
				rr.width = 0;
			if (rr.height < 0)
				rr.height = 0;

			reCalcAxesElements(rr);
		}

		// chartRect is final here: the second reCalcAxesElements set it, or the first one did when
		// axes are hidden or the rectangle is custom.
		if (g instanceof Graphics3D)
			((Graphics3D) g).projection(w3D, chartRect);
	}

	// ---------------------------------------------------------------- mouse

	/**
	 * Sends a mouse event to the active tools.
	 */
	public void broadcastMouseEvent(FrameworkMouseEvent e) {
		broadcastMouseEvent(e, null);
	}

	/**
	 * Sends a mouse event to the active tools, each one receiving the cursor chosen by the
	 * previous ones. A tool can cancel the mouse (setCancelMouse) for the rest.
	 *
	 * @return the cursor chosen by the tools
	 */
	public Cursor broadcastMouseEvent(FrameworkMouseEvent e, Cursor c) {
		for (int t = 0; t < tools.size(); t++) {
			Tool tool = tools.getTool(t);
			if (tool.getActive()) {
				c = tool.mouseEvent(e, c);
				// Checked after each tool, so the tool that sets cancelMouse still runs, but later
				// tools do not.
				if (cancelMouse)
					break;
			}
		}
		return c;
	}

	private Title clickedTitle(int x, int y) {
		Title[] titles = { header, subHeader, footer, subFooter };
		for (int t = 0; t < titles.length; t++) {
			Title tt = titles[t];
			// Bounds are the ones drawTitle stored on the last paint; where titles overlap, header
			// wins, then subHeader, footer and subFooter.
			if ((tt != null) && tt.getVisible() && (tt.getText().length() != 0) && tt.getShapeBounds().contains(x, y))
				return tt;
		}
		return null;
	}

	/**
	 * Anything that matches none of the first three titles maps to SUBFOOT.
	 */
	private ClickedParts titlePart(Title t) {
		if (t == header)
			return ClickedParts.HEADER;
		else if (t == subHeader)
			return ClickedParts.SUBHEADER;
		else if (t == footer)
			return ClickedParts.FOOT;
		else
			return ClickedParts.SUBFOOT;
	}

	/**
	 * A press: tools first, then the series under the point, the legend, the axes, the titles
	 * and the chart background receive it; when nothing takes it, zoom or panning starts.
	 */
	public void mousePressed(FrameworkMouseEvent e) {
		// Reset so that a press counts as taken only when this press claims it.
		iClicked = false;
		int x = e.getX();
		int y = e.getY();

		if (parent != null)
			parent.mousePosition = new Point(x, y);

		broadcastMouseEvent(e, null);
		// A tool that cancels the press stops all chart handling, including zoom and panning.
		if (cancelMouse)
			return;

		// series, the last drawn (on top) first. A series with click listeners of its own
		// keeps the press; otherwise zoom or panning can still start on it.
		for (int t = series.size() - 1; t >= 0; t--) {
			Series s = series.getSeries(t);
			if (s.getActive()) {
				int index = s.clicked(x, y);
				if (index != -1) {
					s.fireSeriesClick(new SeriesMouseEvent(s, SeriesMouseEvent.SERIES_CLICKED, index, e));
					if (parent != null)
						parent.doClickSeries(this, s, index, e);
					// A click on a series without listeners still fires but leaves iClicked false,
					// so the legend, axes and zoom checks go on.
					iClicked = s.hasClickEvents();
					break;
				}
			}
		}

		// legend
		if ((!iClicked) && legend.getVisible() && legend.getShapeBounds().contains(x, y)) {
			// When doMouseDown returns true, the legend claims the press and the chart repaints;
			// the view is told of the legend click either way.
			if (legend.doMouseDown(new Point(x, y))) {
				iClicked = true;
				invalidate();
			}
			if (parent != null)
				parent.doClickLegend(legend, e);
			if (iClicked || cancelMouse)
				return;
		}

		// axes
		if (!iClicked) {
			for (int t = 0; t < axes.getCount(); t++) {
				Axis a = axes.getAxis(t);
				// Only the first axis hit is reported; an axis click does not claim the press, so
				// titles, background and zoom still follow.
				if ((a != null) && a.clicked(x, y)) {
					if (parent != null)
						parent.doClickAxis(a, e);
					break;
				}
			}
		}

		if (iClicked || cancelMouse)
			return;

		// titles (the view then checks zoom and panning itself)
		Title title = clickedTitle(x, y);
		// A press on a title ends handling here: the view decides on zoom or panning, or without a
		// view checkZoomPanning runs directly.
		if (title != null) {
			if (parent != null)
				parent.checkTitle(title, e, titlePart(title));
			else
				checkZoomPanning(e);
			return;
		}

		// chart background
		if (chartRect.contains(x, y) && (parent != null))
			parent.checkBackground(this, e);

		// Both flags are tested again after the view has handled a background press.
		if (!iClicked && !cancelMouse)
			checkZoomPanning(e);
	}

	/**
	 * Starts panning (when allowed) or a zoom rectangle (when zoom is allowed) at a press
	 * inside the chart rectangle.
	 */
	public void checkZoomPanning(FrameworkMouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		// Presses outside the chart rectangle never start zoom or panning.
		if (!chartRect.contains(x, y))
			return;

		// TChart gives zoom and panning the same button (a finger): the zoom rectangle comes
		// first, a one-finger drag pans where zoom is off or FULLCHART (which zooms by pinch:
		// TChart switches the rectangle off on its one-finger moves; it also starts panning
		// when one finger of a pinch lifts).
		if (zoom.getAllow() && (zoom.getZoomStyle() != Zoom.ZoomStyle.NONE)
				&& (zoom.getZoomStyle() != Zoom.ZoomStyle.FULLCHART)
				&& (e.getButton() == zoom.getMouseButton())) {
			zoom.activate(x, y);
			// A one-direction zoom pins the other direction to the full chart rectangle, so a
			// HORIZONTAL zoom spans from top to bottom wherever the finger is.
			if (zoom.getDirection() == ZoomDirections.HORIZONTAL) {
				zoom.y0 = chartRect.getTop();
				zoom.y1 = chartRect.getBottom();
			} else if (zoom.getDirection() == ZoomDirections.VERTICAL) {
				zoom.x0 = chartRect.getLeft();
				zoom.x1 = chartRect.getRight();
			}
		} else if ((panning.getAllow() != ScrollMode.NONE) && (e.getButton() == panning.getMouseButton())) {
			// The scales are saved before panning moves them, so restoreAxisScales can undo the
			// scroll.
			saveUnZoomedScales();
			panning.activate(x, y, false);
		}
	}

	/**
	 * A move: the active tools receive it, then the zoom rectangle or the panning follow it.
	 *
	 * @return the cursor to show
	 */
	public Cursor mouseMoved(FrameworkMouseEvent e) {
		if (parent != null)
			parent.mousePosition = new Point(e.getX(), e.getY());
		Cursor c = broadcastMouseEvent(e, null);
		// A cancelled move still records the position and reaches the tools, but zoom and panning
		// do not follow it.
		if (!cancelMouse)
			doMouseMove(e.getX(), e.getY(), c);
		return c;
	}

	/**
	 * Moves the zoom rectangle corner, or scrolls the axes by the distance moved since the
	 * last move while panning.
	 */
	public void doMouseMove(int x, int y, Cursor c) {
		if (parent != null)
			parent.mousePosition = new Point(x, y);

		// The rectangle corner follows the finger only in the allowed direction; the pinned
		// coordinate stays at the chart edge.
		if (zoom.getActive()) {
			if (zoom.getDirection() != ZoomDirections.VERTICAL)
				zoom.x1 = x;
			if (zoom.getDirection() != ZoomDirections.HORIZONTAL)
				zoom.y1 = y;
			// Repaints through the view, not through this chart's invalidate, so isDirty is not
			// set.
			if (parent != null)
				parent.invalidate();
		} else if (panning.getActive()) {
			int dx = x - panning.x1;
			int dy = y - panning.y1;

			// A move of zero pixels is ignored and keeps the last position.
			if ((dx != 0) || (dy != 0)) {
				ScrollMode allow = panning.getAllow();
				boolean horiz = (allow == ScrollMode.HORIZONTAL) || (allow == ScrollMode.BOTH);
				boolean vert = (allow == ScrollMode.VERTICAL) || (allow == ScrollMode.BOTH);
				boolean scrolled = false;

				for (int t = 0; t < axes.getCount(); t++) {
					Axis a = axes.getAxis(t);
					if ((a == null) || a.getIsDepthAxis())
						continue;

					double delta;
					if (a.getHorizontal()) {
						if (!horiz || (dx == 0))
							continue;
						// delta is the axis value at the previous pixel minus the value at the
						// current one, so each axis scrolls in its own scale units.
						delta = a.calcPosPoint(panning.x1) - a.calcPosPoint(x);
					} else {
						if (!vert || (dy == 0))
							continue;
						delta = a.calcPosPoint(panning.y1) - a.calcPosPoint(y);
					}

					// Each axis scrolls only when result.allow is true after the view's
					// doAllowScroll; without a view, the default value of ScrollResult decides.
					ScrollResult result = new ScrollResult();
					if (parent != null)
						parent.doAllowScroll(a, delta, result);
					if (result.allow) {
						a.scroll(delta, false);
						scrolled = true;
					}
				}

				// The reference point moves even when no axis scrolled, so the next delta is
				// measured from here.
				panning.x1 = x;
				panning.y1 = y;

				if (scrolled) {
					// A scroll counts as zoomed, so saveUnZoomedScales keeps the first snapshot
					// and restoreAxisScales undoes both zoom and scroll.
					zoom.setZoomed(true);
					if (parent != null)
						parent.doScroll(this);
					invalidate();
				}
			}
		}
	}

	/**
	 * A release: the tools receive it; a zoom rectangle dragged right or down (and larger than
	 * the zoom's minimum pixels) zooms into it, dragged left or up undoes the zoom; panning
	 * ends.
	 */
	public void mouseReleased(FrameworkMouseEvent e) {
		broadcastMouseEvent(e, null);

		if (zoom.getActive()) {
			if (zoom.getDirection() != ZoomDirections.VERTICAL)
				zoom.x1 = e.getX();
			if (zoom.getDirection() != ZoomDirections.HORIZONTAL)
				zoom.y1 = e.getY();

			// The final corners are read before the zoom is switched off, then compared below.
			int x0 = zoom.x0, y0 = zoom.y0, x1 = zoom.x1, y1 = zoom.y1;
			zoom.setActive(false);

			int min = zoom.getMinPixels();
			// Either side past the minimum is enough: with a minimum of 16 pixels, a 20 by 5 drag
			// is big enough.
			boolean bigEnough = (Math.abs(x1 - x0) > min) || (Math.abs(y1 - y0) > min);

			if (bigEnough && !cancelMouse) {
				// Moving right or down on either axis zooms, so a drag right and up also zooms
				// into the normalised rectangle; anything else undoes.
				if ((x1 > x0) || (y1 > y0)) {
					// a line (no width or no height) is not zoomed into
					if ((x1 != x0) && (y1 != y0))
						zoom.zoomRect(new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0),
								Math.abs(y1 - y0)));
				} else
					zoom.undo();
			}
			// Repaints even for small or cancelled drags, so the rectangle disappears.
			invalidate();
		}

		// Panning ends on any release; the scales it set stay.
		if (panning.getActive())
			panning.setActive(false);
	}
}
