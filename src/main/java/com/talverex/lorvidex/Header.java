/*
 * Title subclass that adds only its type and is built with the chart it belongs to.
 */
package com.talverex.lorvidex;

/**
 * Title at the top of the chart (header and sub-header).
 */
public class Header extends Title {

	private static final long serialVersionUID = 1L;

	public Header(IBaseChart c) {
		super(c);
	}
}
