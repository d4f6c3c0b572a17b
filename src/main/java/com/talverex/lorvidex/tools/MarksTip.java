/*
 * Follows presses, moves and drags to find the series point under the pointer and shows its mark
 * text in a tool tip. findText() looks in the tool's own series, or in every active series when
 * none is set, and records in tipSeries which series supplied the text. mouseEvent() compares the
 * result with the last text and touches the tip only when it changes, hiding it for an empty text.
 * The tip is created lazily, and only when the chart is a Chart.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.ToolTip;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;

/**
 * Shows the mark text of the series point under the mouse or finger in the chart's tool tip,
 * and hides the tip when no point is there. Without a series set, every active series is
 * looked at.
 */
public class MarksTip extends ToolSeries {

	private static final long serialVersionUID = 1L;

	private transient ToolTip toolTip;
	private transient String text = "";
	private transient Series tipSeries;

	public MarksTip() {
		this((IBaseChart) null);
	}

	public MarksTip(IBaseChart c) {
		super(c);
	}

	/**
	 * The text shown last, empty when the tip is hidden.
	 */
	public String getText() {
		return text;
	}

	public ToolTip getToolTip() {
		if ((toolTip == null) && (chart instanceof Chart))
			toolTip = new ToolTip((Chart) chart);
		return toolTip;
	}

	private int clickedIndex(Series s, int x, int y) {
		return ((s != null) && s.getActive()) ? s.clicked(x, y) : -1;
	}

	/**
	 * The mark text of the point at x,y, or an empty text when there is none.
	 */
	private String findText(int x, int y) {
		tipSeries = null;
		if (getSeries() != null) {
			int index = clickedIndex(getSeries(), x, y);
			if (index == -1)
				return "";
			tipSeries = getSeries();
			return getSeries().getMarkText(index);
		}
		// The search runs from the last series back, so where points of several series overlap,
		// the one with the highest index supplies the text.
		for (int t = chart.getSeriesCount() - 1; t >= 0; t--) {
			Series s = chart.getSeries(t);
			int index = clickedIndex(s, x, y);
			if (index != -1) {
				tipSeries = s;
				return s.getMarkText(index);
			}
		}
		return "";
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		if (!getActive() || (chart == null))
			return c;
		int id = e.getID();
		if ((id == FrameworkMouseEvent.MOUSE_PRESSED) || (id == FrameworkMouseEvent.MOUSE_MOVED)
				|| (id == FrameworkMouseEvent.MOUSE_DRAGGED)) {
			String tmp = findText(e.getX(), e.getY());
			// Because only a changed text updates the tip, moving between two points with the same
			// mark text leaves the tip as it is.
			if (!tmp.equals(text)) {
				text = tmp;
				ToolTip tip = getToolTip();
				if (tip != null) {
					if (text.length() == 0)
						tip.hide();
					else {
						// The tip is written with the font and colours of the series marks.
						tip.prepareMarks(tipSeries.getMarks());
						// When the chart sits in a TChart view, the view is given the tip together
						// with its text; otherwise the text is set on the tip directly.
						if (chart.getParent() instanceof TChart)
							((TChart) chart.getParent()).setToolTip(tip, text);
						else
							tip.setText(text);
						tip.show();
					}
				}
			}
		}
		return c;
	}

	public String getDescription() {
		return Language.getString("MarksTipTool");
	}

	public String getSummary() {
		return Language.getString("MarksTipSummary");
	}
}
