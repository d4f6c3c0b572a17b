/*
 * An annotation whose text is the chart's current page and its page count, filled into FORMAT each
 * time the text is asked for.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * An annotation that writes the chart's current page and page count, as "Page 2 of 5".
 */
public class PageNumber extends Annotation {

	private static final long serialVersionUID = 1L;

	/**
	 * {0} is replaced by the current page and {1} by the page count.
	 */
	private static final String FORMAT = "Page {0} of {1}";

	public PageNumber() {
		this((IBaseChart) null);
	}

	public PageNumber(IBaseChart c) {
		super(c);
	}

	/**
	 * Pages needed to show the longest series, maxPointsPerPage points a page; 1 when paging is
	 * off.
	 */
	public int getPageCount() {
		int perPage = chart.getPage().getMaxPointsPerPage();
		if (perPage <= 0)
			return 1;
		int points = 0;
		for (int t = 0; t < chart.getSeriesCount(); t++)
			if (chart.getSeries(t).getActive())
				points = Math.max(points, chart.getSeries(t).getCount());
		// Rounds up with integer arithmetic: 23 points at 10 a page give (23 + 9) / 10 = 3 pages,
		// and with no active points the result is still 1.
		return Math.max(1, (points + perPage - 1) / perPage);
	}

	protected String getDrawText() {
		if (chart == null)
			return "";
		return FORMAT.replace("{0}", String.valueOf(chart.getPage().getCurrent())).replace("{1}",
				String.valueOf(getPageCount()));
	}

	public String getDescription() {
		return Language.getString("PageNumber");
	}

	public String getSummary() {
		return Language.getString("PageNumberSummary");
	}
}
