/*
 * Turns a chart into a pager: the series it is given is cloned into a flat sub chart drawn along
 * the bottom of the main chart, and a translucent color band over that sub chart marks the x range
 * shown by the main chart's bottom axis. setSeries discards the lazily built sub chart tool, sub
 * chart, band and pointers, then setUpScrollPager rebuilds and configures them in order. Mouse
 * events go first to the sub chart tool; then band drags, pointer drags and edge-line drag
 * callbacks push the band range into the main bottom axis, while panning and mouse release copy
 * that axis range back into the band. chartEvent re-runs the layout whenever the control or chart
 * size differs from the size last laid out.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PanelMarginUnits;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.ZoomDirections;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.events.ChangeEvent;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintAdapter;
import com.talverex.lorvidex.events.DragListener;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.PointerStyle;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesPointer;

import android.view.View;

public class ScrollPager extends ToolSeries implements DragListener {

	private SubChartTool subChartTool;
	private ColorBand colorBandTool;
	private transient TChart subChartTChart;
	
	/**
	 * Creates a new instance of ScrollPager
	 * 
	 * @param chart
	 *            The chart this tool is associated with
	 */
	public ScrollPager(IBaseChart chart) {
		super(chart);
		// A tool built with a chart adds itself to that chart's tool list; the no-argument form
		// skips this.
		if (chart != null)
			chart.getTools().add(this);
	}

	public ScrollPager() {
		this(null);
	}

	/**
	 * Creates a new instance of ScrollPager through an existing Composite
	 * 
	 * @param c
	 *            The chart this tool is associated with
	 * @param comp
	 *            The parent composite it belongs to
	 * @param style
	 *            The style passed to the sub chart tool
	 */
	public ScrollPager(IBaseChart c, View comp, int style) {
		this(c);
		// The sub chart is drawn inside the chart at the absolute bounds set in
		// setUpChartLayout. The composite and style must be set before the first getSubChartTool
		// call, which reads them.
		composite = comp;
		this.style = style;
	}
	
	@Override
	public void dispose() {
		// Sub charts exist only after getSubChartTool has run; each one's chart is cast to
		// InnerChart and flagged as disposing before its own dispose call.
		super.dispose();
		if (subChartTool != null) {
			for (int i=0;i<subChartTool.getCharts().size();i++) {
				((InnerChart)subChartTool.getCharts().get(i).getChart()).setDisposing(true);
				((InnerChart)subChartTool.getCharts().get(i).getChart()).dispose();
			}
		}
	}
	
	/**
	 * Creates a new instance of ScrollPager passing parent composite parameter
	 * with no chart defined.
	 * 
	 * @param comp The parent composite
	 * @param style The style passed to the sub chart tool
	 */
	public ScrollPager(View comp, int style) {
		this(null,comp,style);
	}

	/**
	 * Divisor of the chart height that gives the sub chart height: with a height of 600 and ratio
	 * 3, the sub chart is 200 high and its top sits at 400.
	 */
	private double divisionRatio = 3d;
	private boolean colorBandClicked = false;
	private boolean startPointerClicked = false;
	private boolean endPointerClicked = false;
	/**
	 * scrollValue is the x value under the mouse at press, origStart and origEnd the band range at
	 * press; a band drag shifts both ends by the x distance moved since then.
	 */
	private double scrollValue, origStart, origEnd;
	private SeriesPointer startPointer, endPointer;
	private Color pointHLColor = new Color(255, 0, 0, 100);
	/**
	 * Pen color a pointer had before it was highlighted; stays EMPTY until highLightSeriesPointer
	 * first records one.
	 */
	private Color oldColor = Color.EMPTY;
	/**
	 * Last pressed button, compared with the panning button on later moves.
	 */
	private int mouseButtonPressed;
	private transient View composite;
	private int style;
	/**
	 * Size used by the last setUpChartLayout; chartEvent compares it with the current size to
	 * decide on a new layout.
	 */
	private int layoutWidth, layoutHeight;

	private void subChartTChart_AfterDraw() {
		if ((chart != null) && (chart.getParent() != null) && (!chart.getParent().isDisposing()) && (getSeries() != null)) {
			// The sub chart draws with the main chart's graphics object, so the pointers land on
			// the same surface.
			getSubChartTChart().getGraphics3D().setGraphics((getChart().getGraphics3D().getGraphics()));
			// A triangle pointer is drawn on the sub chart's bottom axis line only when its band
			// edge lies strictly between the axis start and end pixels, so an edge scrolled off
			// the axis shows no pointer.
			if ((getColorBandTool().getAxis().calcPosValue(getColorBandTool().getStart()) > getColorBandTool().getAxis().iStartPos) && (getColorBandTool()
					.getAxis().calcPosValue(getColorBandTool().getStart()) < getColorBandTool().getAxis().iEndPos) && getStartLinePointer().getVisible())
				getStartLinePointer().draw(getColorBandTool().getAxis().calcPosValue(getColorBandTool().getStart()),
						subChartTChart.getAxes().getBottom().getPosition(), getStartLinePointer().getColor());

			if ((getColorBandTool().getAxis().calcPosValue(getColorBandTool().getEnd()) > getColorBandTool().getAxis().iStartPos) && (getColorBandTool()
					.getAxis().calcPosValue(getColorBandTool().getEnd()) < getColorBandTool().getAxis().iEndPos) && getEndLinePointer().getVisible())
				getEndLinePointer().draw(getColorBandTool().getAxis().calcPosValue(getColorBandTool().getEnd()),
						subChartTChart.getAxes().getBottom().getPosition(), getEndLinePointer().getColor());

		}
	}

	public SeriesPointer getStartLinePointer() {
		if (startPointer == null) {
			// Bound to the sub chart's series 0, so the copied series must already be there;
			// copySeries runs before setUpColorBand for this reason.
			startPointer = new SeriesPointer(getSubChartTChart().getChart(), getSubChartTChart().getSeries(0));
			startPointer.setStyle(PointerStyle.TRIANGLE);
		}
		return startPointer;
	}

	public SeriesPointer getEndLinePointer() {
		if (endPointer == null) {
			endPointer = new SeriesPointer(getSubChartTChart().getChart(), getSubChartTChart().getSeries(0));
			endPointer.setStyle(PointerStyle.TRIANGLE);
		}
		return endPointer;
	}

	public TChart getSubChartTChart() {
		if (subChartTChart == null) {
			// The sub chart is created once per sub chart tool, and its paint listener draws the
			// band pointers after each sub chart paint.
			subChartTChart = getSubChartTool().getCharts().addChart("SubChartTChart");
			subChartTChart.addChartPaintListener(new ChartPaintAdapter() {
				public void chartPainted(ChartDrawEvent e) {
					subChartTChart_AfterDraw();
				}
			});
		}
		return subChartTChart;
	}

	public SubChartTool getSubChartTool() {
		if (subChartTool == null) {
			// Reads composite and style, so the composite constructor must set them before the
			// first call.
			subChartTool = new SubChartTool(composite, style);
			subChartTool.InternalUse = true;
			subChartTool.setChart(getChart());
		}
		return subChartTool;
	}

	public ColorBand getColorBandTool() {
		if (colorBandTool == null)
			colorBandTool = new ColorBand(getSubChartTChart().getChart());
		return colorBandTool;
	}

	public Color getPointerHighlightColor() {
		return pointHLColor;
	}

	public void setPointerHighlightColor(Color value) {
		pointHLColor = setColorProperty(pointHLColor, value);
	}

	public double getDivisionRatio() {
		return divisionRatio;
	}

	public void setDivisionRatio(double value) {
		// An equal value does nothing; a new ratio re-lays out both charts and repaints.
		if (divisionRatio != value) {
			divisionRatio = value;
			setUpChartLayout();
			getChart().invalidate();
		}
	}

	/**
	 * Defines the series with which this tool is working.
	 * 
	 * It also initializes the subChartTool and colorBandTool to display in its
	 * subchart the series defined and it's associated color band tool.
	 * 
	 * @param value
	 *            The series with which this tool is working
	 */
	public void setSeries(Series value) {
		super.setSeries(value);
		// A null series is only passed on; a non-null one drops every lazily built part so
		// setUpScrollPager builds new ones for it.
		if (value != null) {
			colorBandTool = null;
			endPointer = null;
			startPointer = null;
			subChartTChart = null;
			subChartTool = null;
			setUpScrollPager();
		}
	}

	public void chartEvent(ChartDrawEvent ce) {
		if (getActive()) {
			// The chart gets its size when it is laid out, after setSeries: the layout follows it,
			// before the chart rectangle of this paint is used.
			if ((getSeries() != null) && ((layoutWidth != Math.max(getChart().getParent().getControlWidth(), getChart().getWidth()))
					|| (layoutHeight != Math.max(getChart().getParent().getControlHeight(), getChart().getHeight()))))
				setUpChartLayout();
			// Each paint event of the active tool is forwarded to the sub chart tool.
			getSubChartTool().chartEvent(ce);
		}
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		// 3: mouse down, 4: mouse up, 5/29: mouse move or drag
		if (getActive()) {
			// The sub chart tool sees the event first and may change the cursor.
			c = getSubChartTool().mouseEvent(e, c);

			// Outside the sub chart, with both pointers flagged as pressed, the cursor falls back
			// to the default.
			if (!getSubChartTool().getCharts().get(0).getBounds().contains(e.getX(), e.getY()) && startPointerClicked && endPointerClicked)
				c = Cursor.DEFAULT;

			if (getSubChartTool().getCharts().get(0).getBounds().contains(e.getX(), e.getY())) {
				if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {
					// A press on the band body, but on neither edge line, starts a band drag; the
					// flag is cleared only by a release inside the sub chart.
					if (getColorBandTool().clicked(e.x, e.y) && !getColorBandTool().getStartLine().clicked(e.x, e.y)
							&& !getColorBandTool().getEndLine().clicked(e.x, e.y))
						colorBandClicked = true;

					if (colorBandClicked) {
						scrollValue = getSubChartTChart().getSeries(0).xScreenToValue(e.x);
						origStart = getColorBandTool().getStart();
						origEnd = getColorBandTool().getEnd();
					}
					startPointerClicked = seriesPointerClick(e.x, e.y, getStartLinePointer(), true);
					endPointerClicked = seriesPointerClick(e.x, e.y, getEndLinePointer(), false);

					// An edge line already dragging keeps that state; otherwise a press on its
					// pointer starts a drag of it.
					if (!getColorBandTool().getStartLine().getDragging())
						getColorBandTool().getStartLine().setDragging(startPointerClicked);
					if (!getColorBandTool().getEndLine().getDragging())
						getColorBandTool().getEndLine().setDragging(endPointerClicked);
				} else if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED) {
					if (colorBandClicked)
						colorBandClicked = false;
					if (startPointerClicked)
						startPointerClicked = false;
					if (endPointerClicked)
						endPointerClicked = false;
				} else if (e.getID() == FrameworkMouseEvent.MOUSE_MOVED) {
					// This branch handles MOUSE_MOVED only. Example: pressed at x value 50 with
					// band 40..60, moving to x value 55 gives scrolled 5, band 45..65, and the
					// main bottom axis 45..65.
					if (colorBandClicked) {
						double scrolled = getSubChartTChart().getSeries(0).xScreenToValue(e.x) - scrollValue;
						getColorBandTool().setStart(origStart + scrolled);
						getColorBandTool().setEnd(origEnd + scrolled);
						getChart().getAxes().getBottom().setMinMax(getColorBandTool().getStart(), getColorBandTool().getEnd());
					}
					highLightSeriesPointer(e.x, e.y, getStartLinePointer(), true);
					highLightSeriesPointer(e.x, e.y, getEndLinePointer(), false);
					// The split cursor shows while the mouse is over either band edge line.
					if (getColorBandTool().getStartLine().clicked(e.x, e.y) || getColorBandTool().getEndLine().clicked(e.x, e.y))
						c = Cursor.HSPLIT;
				}

			}
			// The button is recorded wherever the press lands, inside the sub chart or not.
			if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED)
				mouseButtonPressed = e.getButton();

			if ((e.getID() == FrameworkMouseEvent.MOUSE_MOVED) || (e.getID() == FrameworkMouseEvent.MOUSE_DRAGGED)) {
				if (getColorBandTool().clicked(e.getX(), e.getY()))
					c = Cursor.HAND;

				// While the last pressed button is the panning button, the band follows the main
				// axis, so panning the main chart moves the band.
				if (mouseButtonPressed == getChart().getPanning().getMouseButton()) {
					getColorBandTool().setStart(getChart().getAxes().getBottom().getMinimum());
					getColorBandTool().setEnd(getChart().getAxes().getBottom().getMaximum());
				}
			} else if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED) {
				// Any release copies the main axis range back into the band, so a zoom on the main
				// chart is reflected in the band.
				getColorBandTool().setStart(getChart().getAxes().getBottom().getMinimum());
				getColorBandTool().setEnd(getChart().getAxes().getBottom().getMaximum());
			}
		}
		return c;
	}

	/**
	 * A hit sets the highlight color; a miss restores the saved color, and if none is saved yet,
	 * saves the current pen color unless it is already the highlight color.
	 */
	private void highLightSeriesPointer(int x, int y, SeriesPointer pointer, boolean start) {
		if (seriesPointerClick(x, y, pointer, start))
			pointer.getPen().setColor(pointHLColor);
		else if (!Utils.colorIsEmpty(oldColor))
			pointer.getPen().setColor(oldColor);
		else if (pointer.getPen().getColor() != pointHLColor)
			oldColor = pointer.getPen().getColor();
	}

	private void setUpChartLayout() {
		// Width and height each take the larger of the control size and the chart size.
		int width = Math.max(getChart().getParent().getControlWidth(), getChart().getWidth());
		int height = Math.max(getChart().getParent().getControlHeight(), getChart().getHeight());
		layoutWidth = width;
		layoutHeight = height;

		getSubChartTChart().getAspect().setView3D(false);
		getSubChartTChart().setWidth(width);
		getSubChartTChart().setHeight(Utils.round(height / getDivisionRatio()));

		// The sub chart sits at the bottom: with a height of 600 and a sub chart 200 high, its top
		// is 400.
		int top = height - getSubChartTool().getCharts().get(0).getHeight();
		getSubChartTool().getCharts().get(0).setLeft(0);
		getSubChartTool().getCharts().get(0).setTop(top);

		// A custom rectangle makes the main chart plot from y 10 down to the sub chart's top, and
		// stop where the sub chart's plot area stops on the right.
		getChart().setCustomChartRect(true);
		Rectangle rect = Rectangle.fromLTRB(0, 10, getSubChartTChart().getWidth() - (int) getSubChartTChart().getPanel().getMarginRight(),
				getSubChartTChart().getBounds().y);
		getChart().setChartRect(rect);

		getSubChartTChart().getPanel().setMarginUnits(PanelMarginUnits.PIXELS);
		// The sub chart's right margin, now in pixels, is set to the gap between the main plot's
		// right edge and the full width, so both plot areas end at the same x.
		getSubChartTChart().getPanel().setMarginRight(width - getChart().getChartRect().getRight());
		getSubChartTChart().getPanel().setMarginBottom(5d);
	}

	/**
	 * Sets ColorBand's start and end of color band.
	 * 
	 * By default sets it to the 1/3 interval of the series' x range
	 */
	public void resetColorBand() {
		if (getSeries() != null) {
			// Centers the band on the middle third: x values 0..90 (range 90) give a band of
			// 30..60. Without a series nothing changes.
			getColorBandTool().setStart(getSeries().getXValues().getMinimum() + (getSeries().getXValues().getRange() / 3d));
			getColorBandTool().setEnd(getSeries().getXValues().getMaximum() - (getSeries().getXValues().getRange() / 3d));
		}
	}

	private void setUpScrollPager() {
		// Aspect first creates the sub chart, layout sizes it, and the series copy must exist
		// before setUpColorBand builds pointers on series 0 and reads the series color.
		setUpChartAspect();
		setUpChartLayout();
		copySeries();
		setUpColorBand();
	}

	private void setUpChartAspect() {
		// The main chart only zooms and pans horizontally; the sub chart neither zooms nor pans.
		getChart().getAspect().setView3D(false);
		getChart().getLegend().setVisible(false);
		getChart().getZoom().setDirection(ZoomDirections.HORIZONTAL);
		getChart().getZoom().getPen().setVisible(true);
		getChart().getZoom().getPen().setStyle(DashStyle.SOLID);
		getChart().getPanning().setAllow(ScrollMode.HORIZONTAL);
		getSubChartTChart().getHeader().setVisible(false);
		getSubChartTChart().getLegend().setVisible(false);
		getSubChartTChart().getPanning().setAllow(ScrollMode.NONE);
		getSubChartTChart().getZoom().setAllow(false);
	}

	private void copySeries() {
		Series s = getSeries().cloneSeries();
		// The clone's chart is cleared before it is added to the sub chart's series list.
		s.setChart(null);
		getSubChartTChart().getSeries().add(s);
	}

	private void setUpColorBand() {
		getColorBandTool().setAxis(getSubChartTChart().getAxes().getBottom());
		resetColorBand();
		getColorBandTool().setResizeStart(true);
		getColorBandTool().setResizeEnd(true);
		Color color = getSeries().getColor();
		// The band takes the series color at alpha 100, and its edge pens are hidden, leaving the
		// triangle pointers to mark the edges.
		getColorBandTool().setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
		getColorBandTool().getStartLinePen().setVisible(false);
		getColorBandTool().getEndLinePen().setVisible(false);
		getColorBandTool().getStartLine().addDragListener(this);
		getColorBandTool().getEndLine().addDragListener(this);
		// The main axis starts at the band range.
		getChart().getAxes().getBottom().setMinMax(getColorBandTool().getStart(), getColorBandTool().getEnd());
	}

	private boolean seriesPointerClick(int x, int y, SeriesPointer pointer, boolean start) {
		// Hit box around the pointer: with the band edge at pixel 300 and a horizontal size of 4,
		// x values 297 to 303 hit, and y must lie within the vertical size of the axis line.
		int tmpX = getColorBandTool().getAxis().calcPosValue((start ? getColorBandTool().getStart() : getColorBandTool().getEnd()));
		int tmpY = getSubChartTChart().getAxes().getBottom().getPosition();

		if ((Math.abs(tmpX - x) < pointer.getHorizSize()) && (Math.abs(tmpY - y) < pointer.getVertSize()))
			return true;
		else
			return false;
	}

	public void dragFinished(ChangeEvent e) {
	}

	/**
	 * Each move of a dragged edge line pushes the band range into the main bottom axis.
	 */
	public void dragMoving(ChangeEvent e) {
		getChart().getAxes().getBottom().setMinMax(getColorBandTool().getStart(), getColorBandTool().getEnd());

	}

	public String getDescription() {
		// Text comes from the language resources under this key.
		return Language.getString("ScrollPager");
	}

	public String getSummary() {
		return Language.getString("ScrollPagerSummary");
	}

}
