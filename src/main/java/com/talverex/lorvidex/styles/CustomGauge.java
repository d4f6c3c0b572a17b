/*
 * Models a gauge holding one value at point 0 of the mandatory list. setValue clamps that value
 * into minimum..maximum. A colour palette is spread over the gauge parts through
 * applyGaugeColorPalette, which subclasses override and which read colours with paletteColor.
 * setGaugeColorPalette stores the palette, runs that hook and then invalidates.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

/**
 * Base of the gauges: a single value (point 0) shown between a minimum and a maximum, and
 * a palette giving the colours of the gauge parts.
 *
 * Palette order: 0 face, 1 frame, 2 hand, 3 centre, 4 ticks and labels.
 */
public class CustomGauge extends Circular {

	private static final long serialVersionUID = 1L;

	public static final Color[] BluesPalette = new Color[] { Color.fromArgb(126, 166, 210),
			Color.fromArgb(35, 55, 95), Color.fromArgb(22, 46, 100), Color.fromArgb(70, 110, 170),
			Color.fromArgb(20, 40, 80) };

	public static final Color[] DefaultPalette = new Color[] { Color.fromArgb(246, 246, 246),
			Color.fromArgb(110, 110, 110), Color.fromArgb(200, 30, 30), Color.fromArgb(60, 60, 60),
			Color.fromArgb(40, 40, 40) };

	protected double minimum = 0;
	protected double maximum = 100;
	private Color[] gaugeColorPalette = DefaultPalette;

	public CustomGauge() {
		this(null);
	}

	public CustomGauge(IBaseChart c) {
		super(c);
		getMarks().setVisible(false);
	}

	public String getDescription() {
		return Language.getString("GalleryGauges");
	}

	public double getMinimum() {
		return minimum;
	}

	public void setMinimum(double value) {
		minimum = setDoubleProperty(minimum, value);
	}

	public double getMaximum() {
		return maximum;
	}

	/**
	 * The maximum may be Double.POSITIVE_INFINITY (no upper limit).
	 */
	public void setMaximum(double value) {
		maximum = setDoubleProperty(maximum, value);
	}

	/**
	 * The value shown: point 0, or the minimum when there is no point.
	 */
	public double getValue() {
		return (getCount() > 0) ? getMandatory().getValue(0) : minimum;
	}

	/**
	 * Sets point 0 (adding it when there is none), kept between the minimum and maximum.
	 */
	public void setValue(double value) {
		// Clamped before the comparison, so an out-of-range value equal to the current bound
		// neither writes nor repaints.
		value = clampValue(value);
		if (getCount() == 0) {
			add(value);
		} else if (getMandatory().getValue(0) != value) {
			getMandatory().setValue(0, value);
			invalidate();
		}
	}

	/**
	 * value limited to minimum..maximum.
	 */
	public double clampValue(double value) {
		// With 0..100, 130 gives 100 and -5 gives 0. The minimum is tested last, so it wins if the
		// limits cross; with an infinite maximum only the lower bound acts.
		if (value > maximum) {
			value = maximum;
		}
		if (value < minimum) {
			value = minimum;
		}
		return value;
	}

	public Color[] getGaugeColorPalette() {
		return gaugeColorPalette;
	}

	/**
	 * Sets the palette and gives its colours to the gauge parts.
	 */
	public void setGaugeColorPalette(Color[] value) {
		// null falls back to DefaultPalette, so the hook never receives null.
		gaugeColorPalette = (value == null) ? DefaultPalette : value;
		applyGaugeColorPalette(gaugeColorPalette);
		invalidate();
	}

	/**
	 * Gives the palette colours to the parts; here the face colour becomes the series colour.
	 */
	protected void applyGaugeColorPalette(Color[] palette) {
		if (palette.length > 0) {
			setColor(paletteColor(palette, 0));
		}
	}

	/**
	 * The palette colour at index (a copy), the last one when the palette is shorter.
	 */
	protected static Color paletteColor(Color[] palette, int index) {
		// Palette of 3 colours, index 4: colour 2 is returned. The new Color means callers can
		// change the result without touching the palette.
		return new Color(palette[Math.min(index, palette.length - 1)]);
	}

	/**
	 * A gauge shows one value: a random one between the minimum and maximum (0..1000 above
	 * the minimum when there is no maximum), in whole units.
	 */
	protected void addSampleValues(int numValues) {
		// numValues is ignored. An infinite maximum gives a range of 1000, and the result is
		// clamped like setValue.
		double range = Double.isInfinite(maximum) ? 1000 : (maximum - minimum);
		add(clampValue(Math.round(minimum + range * Math.random())));
	}
}
