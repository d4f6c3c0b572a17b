/*
 * A TextShape bound to a chart, used for the box inside each mark; it adds no behaviour of its
 * own.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TextShape;

/**
 * The small box drawn inside a mark, left of its text, in the colour of the point.
 */
public class SeriesMarksSymbols extends TextShape {

	private static final long serialVersionUID = 1L;

	public SeriesMarksSymbols(IBaseChart c) {
		super(c);
	}
}
