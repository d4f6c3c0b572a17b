/*
 * Shades the range of an axis between two values and draws a line at each end. The two ColorLine
 * objects hold the start and end values and form the band's edges. They are not registered as
 * chart tools, so the band draws them itself after its fill and passes its own mouse events to
 * them. Their chart and axis follow the band's through setChart and setAxis. Dragging is off on
 * both edges until setResizeStart or setResizeEnd enables it. A dragged edge changes the value
 * that the next getBounds reads.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Shades the range of an axis between a start and an end value. Each edge is a ColorLine, which
 * can be dragged to resize the band when resizing is allowed on that side.
 */
public class ColorBand extends Tool {

	private static final long serialVersionUID = 1L;

	private Axis axis;
	private ChartBrush brush;
	private ColorLine startLine;
	private ColorLine endLine;

	public ColorBand() {
		this((IBaseChart) null);
	}

	public ColorBand(IBaseChart c) {
		super(c);
		startLine = new ColorLine();
		startLine.setOwnerChart(c);
		startLine.setAllowDrag(false);
		endLine = new ColorLine();
		endLine.setOwnerChart(c);
		endLine.setAllowDrag(false);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		// startLine is still null if setChart runs before this constructor has created the lines.
		// The lines are updated only once they exist.
		if (startLine != null) {
			startLine.setOwnerChart(value);
			endLine.setOwnerChart(value);
		}
		if (brush != null)
			brush.setChart(value);
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis value) {
		axis = value;
		startLine.setAxis(value);
		endLine.setAxis(value);
		invalidate();
	}

	public double getStart() {
		return startLine.getValue();
	}

	public void setStart(double value) {
		startLine.setValue(value);
	}

	public double getEnd() {
		return endLine.getValue();
	}

	public void setEnd(double value) {
		endLine.setValue(value);
	}

	public ColorLine getStartLine() {
		return startLine;
	}

	public ColorLine getEndLine() {
		return endLine;
	}

	public ChartPen getStartLinePen() {
		return startLine.getPen();
	}

	public ChartPen getEndLinePen() {
		return endLine.getPen();
	}

	public void setResizeStart(boolean value) {
		startLine.setAllowDrag(value);
	}

	public void setResizeEnd(boolean value) {
		endLine.setAllowDrag(value);
	}

	public ChartBrush getBrush() {
		if (brush == null)
			brush = new ChartBrush(chart, Color.WHITE);
		return brush;
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
		invalidate();
	}

	/**
	 * The band rectangle: between the start and end positions along the axis, and the whole chart
	 * rectangle across it, cut to the chart rectangle.
	 */
	public Rectangle getBounds() {
		// Needs axis and chart to be set; callers check both first.
		Rectangle r = chart.getChartRect();
		int p0 = axis.calcPosValue(getStart());
		int p1 = axis.calcPosValue(getEnd());
		int lo = Math.min(p0, p1);
		int hi = Math.max(p0, p1);
		if (axis.getHorizontal()) {
			// Each side is clipped to the chart rectangle. A horizontal rectangle of 40..440 with
			// edges at pixels 500 and 300 gives 300..440.
			lo = Math.max(lo, r.getLeft());
			hi = Math.min(hi, r.getRight());
			// Math.max keeps the size from going negative when the band lies wholly outside. Edges
			// at 460 and 480 clip to lo 460 and hi 440, giving width 0, which chartEvent skips.
			return Rectangle.fromLTRB(lo, r.getTop(), Math.max(lo, hi), r.getBottom());
		} else {
			lo = Math.max(lo, r.getTop());
			hi = Math.min(hi, r.getBottom());
			return Rectangle.fromLTRB(r.getLeft(), lo, r.getRight(), Math.max(lo, hi));
		}
	}

	/**
	 * True when x,y lies inside the shaded band.
	 */
	public boolean clicked(int x, int y) {
		if ((axis == null) || (chart == null))
			return false;
		Rectangle r = getBounds();
		return (x >= r.getLeft()) && (x <= r.getRight()) && (y >= r.getTop()) && (y <= r.getBottom());
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (axis == null) || (chart == null))
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = getBounds();
		// An empty band draws no fill, but its edge lines are still drawn.
		if ((r.width > 0) && (r.height > 0) && getBrush().getVisible())
			g.fillRectangle(getBrush(), r.x, r.y, r.width, r.height);
		startLine.draw();
		endLine.draw();
	}

	/**
	 * The edge lines get the event first; a line already dragging keeps it, so both edges never
	 * move together.
	 */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (axis == null) || (chart == null))
			return c;
		// While the end line drags, the start line gets no events at all.
		if (endLine.getDragging())
			c = endLine.mouseEvent(e, c);
		else {
			c = startLine.mouseEvent(e, c);
			// A press that grabs the start line is kept from the end line. Where both edges are
			// under the pointer, only the start moves.
			if (!startLine.getDragging() || (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED))
				c = endLine.mouseEvent(e, c);
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("ColorBandTool");
	}

	public String getSummary() {
		return Language.getString("ColorBandSummary");
	}
}
