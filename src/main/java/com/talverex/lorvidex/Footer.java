/*
 * Title subclass that adds only its type and is built with the chart it belongs to.
 */
package com.talverex.lorvidex;

/**
 * Title at the bottom of the chart (footer and sub-footer).
 */
public class Footer extends Title {

	private static final long serialVersionUID = 1L;

	public Footer(IBaseChart c) {
		super(c);
	}
}
