/*
 * Draws a text box over the series after each paint and answers clicks on it. chartEvent fetches
 * the text from getDrawText, keeps the lazily created TextShape's text in step, sizes the box with
 * calcBounds and paints it. clicked tests against the bounds stored during that paint.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.MultiLine;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShape;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Writes a text inside a shape (frame and background) on the chart. The shape is placed at
 * left,top; with a negative left or top it sits 10 pixels inside the chart rectangle's top-left
 * corner.
 */
public class Annotation extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixels between the shape frame and its text.
	 */
	private static final int MARGIN = 4;

	private TextShape shape;
	/**
	 * The default -1 selects the automatic position; any value from 0 up is used as an absolute
	 * pixel position.
	 */
	private int left = -1;
	private int top = -1;

	public Annotation() {
		this((IBaseChart) null);
	}

	public Annotation(IBaseChart c) {
		super(c);
	}

	public Annotation(IBaseChart c, String text) {
		this(c);
		setText(text);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		if (shape != null)
			shape.setChart(value);
	}

	public TextShape getShape() {
		if (shape == null) {
			// The shape is bound to the chart current at first use; setChart passes a later chart
			// on to it.
			shape = new TextShape(chart);
			shape.setText("");
		}
		return shape;
	}

	public String getText() {
		return getShape().getText();
	}

	public void setText(String value) {
		getShape().setText(value);
		invalidate();
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = setIntegerProperty(left, value);
	}

	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = setIntegerProperty(top, value);
	}

	/**
	 * The text drawn by chartEvent; subclasses write computed texts.
	 */
	protected String getDrawText() {
		return getText();
	}

	/**
	 * The shape bounds: the text size plus a margin on each side, at left,top.
	 */
	public Rectangle calcBounds(IGraphics3D g, String text) {
		g.setFont(getShape().getFont());
		MultiLine m = chart.multiLineTextWidth(text);
		int w = m.width + 2 * MARGIN;
		// The box wraps the text with MARGIN on every side, and a line count of 0 still reserves
		// one line. Text 60 wide in 2 lines at font height 12 gives a box 68 by 32.
		int h = Math.max(1, m.count) * g.getFontHeight() + 2 * MARGIN;
		Rectangle r = chart.getChartRect();
		int x = (left < 0) ? r.getLeft() + 10 : left;
		int y = (top < 0) ? r.getTop() + 10 : top;
		return new Rectangle(x, y, w, h);
	}

	public void chartEvent(ChartDrawEvent e) {
		// Drawn once per paint, over the series.
		if ((e.getID() != ChartDrawEvent.PAINTED) || (e.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!getActive() || (chart == null))
			return;
		String text = getDrawText();
		if ((text == null) || (text.length() == 0))
			return;
		IGraphics3D g = chart.getGraphics3D();
		// The shape text is replaced only when getDrawText differs, since a subclass may compute a
		// new text on each paint.
		if (!text.equals(getShape().getText()))
			getShape().setText(text);
		Rectangle b = calcBounds(g, text);
		getShape().setShapeBounds(b);
		g.setTextAlign(StringAlignment.NEAR);
		getShape().paint((Graphics3D) g, new Rectangle(b.x, b.y, b.width, b.height));
	}

	/**
	 * True when x,y is inside the shape drawn last.
	 */
	public boolean clicked(int x, int y) {
		// Uses the bounds stored by the last chartEvent, so a box moved with setLeft or setTop is
		// only hit at its new place after the next paint.
		return getShape().getShapeBounds().contains(x, y);
	}

	public String getDescription() {
		return Language.getString("AnnotationTool");
	}

	public String getSummary() {
		return Language.getString("AnnotationSummary");
	}
}
