/*
 * allow starts true, so a request goes ahead unless someone clears it.
 */
package com.talverex.lorvidex;

/**
 * Wrapper of the answer to a scroll request (see TChart.Scrollable):
 * set allow to false to deny the scroll.
 */
public class ScrollResult {

	public boolean allow = true;
}
