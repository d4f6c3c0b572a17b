/*
 * Turns a Surface into its waterfall form: both constructors end in the one taking the chart,
 * which switches waterfall drawing on right after the Surface constructor runs.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;

/**
 * Waterfall series: a Surface drawn as one 3D line per row of Z, each filled down to the
 * bottom of the vertical axis, the rows standing one behind the other.
 */
public class Waterfall extends Surface {

	private static final long serialVersionUID = 1L;

	public Waterfall() {
		this(null);
	}

	public Waterfall(IBaseChart c) {
		super(c);
		setWaterFall(true);
	}

	public String getDescription() {
		return Language.getString("GalleryWaterfall");
	}
}
