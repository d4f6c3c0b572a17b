/*
 * Adds a third value list holding bar bottoms. add stores the offset in that list's tempValue
 * before the inherited add runs, and the origin and end overrides read it back by index.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * Vertical bars that stand on their own bottom values instead of on a common origin:
 * each point has an X position, a Y (top) value and an offset (bottom) value.
 */
public class Bar3D extends Bar {

	private static final long serialVersionUID = 1L;

	private ValueList offsetValues;

	public Bar3D() {
		this(null);
	}

	public Bar3D(IBaseChart c) {
		super(c);
		offsetValues = new ValueList(this, Language.getString("ValuesOffset"));
	}

	/** The bottom value of each bar. */
	public ValueList getOffsetValues() {
		return offsetValues;
	}

	public void setOffsetValues(ValueList value) {
		setValueList(offsetValues, value);
	}

	/** Adds a bar at x from offset up to y. */
	public int add(double x, double y, double offset) {
		return add(x, y, offset, "", Color.EMPTY);
	}

	public int add(double x, double y, double offset, String text) {
		return add(x, y, offset, text, Color.EMPTY);
	}

	public int add(double x, double y, double offset, String text, Color color) {
		offsetValues.tempValue = offset;
		return add(x, y, text, color);
	}

	/** The bar of valueIndex starts at its own offset value (stacked groups add the bars below). */
	public double getOriginValue(int valueIndex) {
		// Stacked or self-stacked bars add the offset to the inherited origin, so origin 10 and
		// offset 3 start the bar at 13. Otherwise the offset alone is the bottom.
		if (isStacked() || (multiBar == MultiBars.SELFSTACK)) {
			return super.getOriginValue(valueIndex) + offsetValues.value[valueIndex];
		}
		return offsetValues.value[valueIndex];
	}

	public double getEndValue(int valueIndex) {
		if (isStacked() || (multiBar == MultiBars.SELFSTACK)) {
			return super.getEndValue(valueIndex) + offsetValues.value[valueIndex];
		}
		// Unstacked bars end at their end value as inherited, unchanged by the offset.
		return super.getEndValue(valueIndex);
	}

	/** Random tops, each with a bottom somewhere below it. */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		for (int t = 0; t < numValues; t++) {
			// Tops fall between 0.3 and 1.0 of r.DifY, and bottoms between 0 and 0.6 of the top,
			// at X = t. If each Random call gave 0.5 with r.DifY 100, the top is 65 and the bottom
			// is round(19.5) = 20.
			double top = Math.round(r.DifY * (0.3 + 0.7 * r.Random()));
			double bottom = Math.round(top * 0.6 * r.Random());
			add(t, top, bottom);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryBar3D");
	}
}
