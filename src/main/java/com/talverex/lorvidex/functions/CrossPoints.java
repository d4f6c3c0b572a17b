/*
 * Finds where the polylines of two source series cross and adds each crossing as an (x, y) point.
 * doCalculation runs only when the output series has at least two data sources. It takes values
 * from the first and second of them, with x values from notMandatorySource and from the second
 * series. The two are walked segment by segment in x order like a merge, and the output is cleared
 * first. The value lists are kept in fields so that linesCross can read them.
 */
package com.talverex.lorvidex.functions;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.LineCross;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;

public class CrossPoints extends Function {
	private static final long serialVersionUID = 1L;
	private ValueList tmp1, tmp2, tmpX1, tmpX2;

	public CrossPoints() {
		this(null);
	}

	public CrossPoints(IBaseChart c) {
		super(c);
		canUsePeriod = false;
	}

	/**
	 * Intersects segment index1..index1+1 of the first series with segment index2..index2+1 of the
	 * second, so both indices must be below their count minus one.
	 */
	private LineCross linesCross(int index1, int index2) {
		LineCross result = Graphics3D
				.crossingLines(tmpX1.value[index1], tmp1.value[index1],
						tmpX1.value[index1 + 1], tmp1.value[index1 + 1],
						tmpX2.value[index2], tmp2.value[index2],
						tmpX2.value[index2 + 1], tmp2.value[index2 + 1]);

		return result;
	}

	@Override
	public void addPoints(ArrayList source) {
		if (source.size() > 0) {
			Series s = (Series) source.get(0);
			if (s.getCount() > 0) {
				this.doCalculation(s, s.getNotMandatory());
			}
		}
	}

	@Override
	protected void doCalculation(Series source, ValueList notMandatorySource) {
		int index1, index2;

		Series tmpS;

		if (this.getSeries().dataSourceArray().size() > 1) {
			source = (Series) this.getSeries().dataSourceArray().get(0);

			tmp1 = valueList(source);
			tmpX1 = notMandatorySource;

			tmpS = (Series) this.getSeries().dataSourceArray().get(1);

			tmp2 = this.valueList(tmpS);
			tmpX2 = tmpS.getNotMandatory();

			getSeries().clear();

			LineCross r;
			// Each series needs at least two points to form a segment.
			if ((tmpX1.count > 1) && (tmpX2.count > 1)) {
				index1 = 0;
				index2 = 0;

				do {
					r = linesCross(index1, index2);
					if (r.result) {
						getSeries().add(r.cross.x, r.cross.y);
					}

					// Advances whichever segment ends earlier in x. For example, ends at 3 and 5
					// move the second series on, and ties move the first. The loop stops once
					// either series runs out of segments.
					if (tmpX2.value[index2 + 1] < tmpX1.value[index1 + 1]) {
						index2++;
					} else {
						index1++;
					}

				} while (!(index1 >= tmpX1.count - 1 || index2 >= tmpX2.count - 1));
			}
		}
	}

	@Override
	public String getDescription() {
		return Language.getString("FunctionCross");
	}

}
