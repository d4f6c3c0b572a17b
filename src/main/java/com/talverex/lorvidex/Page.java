/*
 * Paging settings, handed to TeeBase with the chart. maxPointsPerPage starts at 0, so every point
 * is shown, and current starts at 1, the first page.
 */
package com.talverex.lorvidex;

/**
 * Paging of the series points: the chart shows at most maxPointsPerPage points at a time
 * (0 = all), starting with the current page (1 = first).
 */
public class Page extends TeeBase {

	private static final long serialVersionUID = 1L;

	private int maxPointsPerPage;
	private int current = 1;

	public Page(IBaseChart c) {
		super(c);
	}

	/** Number of points per page; 0 shows all the points. */
	public int getMaxPointsPerPage() {
		return maxPointsPerPage;
	}

	/** The page shown, starting at 1. */
	public int getCurrent() {
		return current;
	}
}
