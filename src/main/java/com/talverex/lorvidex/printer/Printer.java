/*
 * Ties printing settings to a chart through the shared base class and adds no state of its own.
 */
package com.talverex.lorvidex.printer;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;

/**
 * Printing settings of a chart (chart.getPrinter()).
 */
public class Printer extends TeeBase {

	private static final long serialVersionUID = 1L;

	public Printer(IBaseChart c) {
		super(c);
	}
}
