/*
 * Swaps the X and Z values of each point of the tool's series when transpose() is called, turning
 * the rows of a 3D grid into its columns; for any other series it does nothing.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Custom3D;
import com.talverex.lorvidex.styles.ValueList;

/**
 * Transposes a 3D grid series: each point's X and Z values are swapped, so rows become columns.
 */
public class GridTranspose extends ToolSeries {

	private static final long serialVersionUID = 1L;

	public GridTranspose() {
		this((IBaseChart) null);
	}

	public GridTranspose(IBaseChart c) {
		super(c);
	}

	/**
	 * Swaps the X and Z values of every point of the series, when it is a 3D series.
	 */
	public void transpose() {
		if (!(getSeries() instanceof Custom3D))
			return;
		Custom3D s = (Custom3D) getSeries();
		ValueList x = s.getXValues();
		ValueList z = s.getZValues();
		// Example: a point at X=2, Z=5 becomes X=5, Z=2, and calling transpose() twice restores
		// the grid.
		for (int t = 0; t < s.getCount(); t++) {
			double tmp = x.getValue(t);
			x.setValue(t, z.getValue(t));
			z.setValue(t, tmp);
		}
		s.invalidate();
	}

	public String getDescription() {
		return Language.getString("GridTransposeTool");
	}

	public String getSummary() {
		return Language.getString("GridTransposeSummary");
	}
}
