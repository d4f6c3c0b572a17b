package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.editors.gallery.Gallery;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.LegendStyle;
import com.talverex.lorvidex.legend.LegendTextStyle;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.themes.Theme;

import java.text.DecimalFormat;

/**
 * Base class for 3D series whose cells are colored by a color range or by a
 * palette of values and colors.
 */

public class Custom3DPalette extends Custom3D {
	/**
	 * Interface to resolve colors for cells. Implement this interface to give
	 * color to individual cells and add it via the <b>setColorResolver</b>
	 * method.
	 */
	public static interface ColorResolver {
		/**
		 * Returns the color for an individual cell given it's index.
		 *
		 * @param series
		 *            The surface series
		 * @param i
		 *            The cell index. Starting at 0 from the left.
		 * @param defaultColor
		 *            The color that is assigned by LorviDex .
		 * @return The color for the i-th cell.
		 */
		public Color getColor(ISeries series, int i, Color defaultColor);
	}

	/** Default number of steps for the Palette. */
	protected int iPaletteSteps;
	/** Specifies whether to use the color range (<b>startColor, midColor or
	 * endColor</b>) to color the Surface . */
	protected boolean bUseColorRange = true;
	/** Specifies whether to use a special colors Palette (Red, Green, Blue, ...)
	 * to color the Series. */
	protected boolean bUsePalette = false;
	/** Color used to plot the color of the last value in the mesh. */
	private Color startColor = Color.NAVY;
	/** Color used to plot the color of the first value in the mesh. */
	private Color endColor = Color.WHITE;
	/**
	 * Color used to plot the color of the corresponding middle value in the
	 * mesh.
	 */
	private Color midColor = Color.TRANSPARENT;
	/** Specifies if the gradient of colors has a predefined format. */
	private PaletteStyle paletteStyle;

	/** The value of the first point in the palette. */
	private double paletteMin;

	/** The number of units to change per Palette step. */
	private double paletteStep;

	/** The number of units to change per Palette. */
	private double paletteRange;

	/** To use the Palette with <b>paletteMin (PaletteMin)</b>.Default value
	 * (false) */
	private boolean usePaletteMin;
	private transient PaletteList palette;

	private ChartPen pen;

	protected boolean sameBrush;

	/**
	 * To set the same Cell Color than the Surface Brush Color . Don't change
	 * this property.
	 */
	protected boolean setSameBrush() {
		// True only when a value-based coloring mode is on and the brush carries no image.
		if (!((bUseColorRange || bUsePalette) && getBrush().getImage() == null)) {
			return false;
		}
		return true;
	}

	// Default 2.0;
	private double redFactor = 2.0;
	/** To set Green Color components of the color Palette */
	// Default 1.0;
	private double greenFactor = 1.0;
	/** To set blue Color components of the color Palette */
	// Default 1.0;
	private double blueFactor = 1.0;
	private transient Color iMid, iEnd;
	private transient int iRangeA, iRangeR, iRangeG, iRangeB;
	private transient int iRangeMidA, iRangeMidR, iRangeMidG, iRangeMidB;
	private transient double iValueRangeInv;

	private transient ColorResolver colorResolver;

	/**
	 * Constructor
	 *
	 * @param c
	 *            A IBaseChart instance.
	 */
	public Custom3DPalette(IBaseChart c) {
		super(c);
		// Set before initFields; the palette itself stays empty until the first draw or
		// setUsePalette fills it.
		iPaletteSteps = 32;
		initFields();
	}

	/**
	 * Constructor
	 */
	public Custom3DPalette() {
		this(null);
	}

	/**
	 * Resolves colors for cells. Implement this interface to give color to
	 * individual cells.
	 *
	 * @param c
	 *            The ColorResolver implementation.
	 */

	public void setColorResolver(ColorResolver c) {
		colorResolver = c;
	}

	/** Removes a previously added ColorResolver implementation. */
	public void removeColorResolver() {
		colorResolver = null;
	}

	private void initFields() {
		palette = new PaletteList();
		paletteStyle = PaletteStyle.PALE;

		startColor = Color.NAVY;
		endColor = Color.WHITE;
		midColor = Color.TRANSPARENT;

		calcColorRange();
	}

	@Override
	protected int countLegendItems() {
		if ((this.getCount() > 0) && (this.sameBrush)) {
			if (getChart().getLegend().getLegendStyle().equals(LegendStyle.PALETTE)
					|| getChart().getLegend().getLegendStyle().equals(LegendStyle.AUTO)) {
				// The palette legend is capped at the legend's maximum row count.
				if (getChart().getLegend().getMaxNumRows() <= palette.size()) {
					return getChart().getLegend().getMaxNumRows();
				} else {
					return palette.size();
				}
			} else {
				return palette.size();

			}

		} else {
			return super.countLegendItems();
		}
	}

	@Override
	protected Object readResolve() {
		// palette and the cached ranges are transient, so they are rebuilt after deserialization.
		// The palette style and the start, mid and end colors are read back as they were saved.
		palette = new PaletteList();
		calcColorRange();
		return super.readResolve();
	}

	/**
	 * Method in charge of returning a pen instance to paint the 3D shape. For
	 * 100% - optimized implementations use one pen and brush instance to paint
	 * all polygons.
	 */

	public ChartPen getPen() {
		// Created lazily; setChart only updates the pen once it exists.
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	/**
	 * Gets/Sets the number of units to change per Palette. Range is the
	 * real-valued spread of values the Palette will span, using the number of
	 * steps set in PaletteSteps option. For example, if the range is set to 100
	 * and the number of steps is four, then the following value ranges or
	 * ""steps"" will be calculated and assigned: 0 to 25, 25 to 50, 50-75 and
	 * 75-100. If the minimum value of the Continuous Palette was 0.
	 * <br>
	 *
	 * @return Returns the machine - internal number of units to change per
	 *         palette Default: 0
	 */
	public double getPaletteRange() {
		return paletteRange;
	}

	/**
	 * Gets/Sets the number of units to change per Palette. Range is the
	 * real-valued spread of values the Palette will span, using the number of
	 * steps set in PaletteSteps option. For example, if the range is set to 100
	 * and the number of steps is four, then the following value ranges or
	 * ""steps"" will be calculated and assigned: 0 to 25, 25 to 50, 50-75 and
	 * 75-100. If the minimum value of the Continuous Palette was 0.
	 *
	 */
	public void setPaletteRange(double value) {
		// Only read by createDefaultPalette; an existing palette is not rebuilt when this changes.
		this.paletteRange = setDoubleProperty(this.paletteRange, value);
	}

	/**
	 * Gets / Sets the default number of steps for the Palette.
	 *
	 * @return A number representing the number of steps for the Palette.
	 */
	public int getPaletteSteps() {
		return iPaletteSteps;
	}

	public void setPaletteSteps(int value) {
		iPaletteSteps = value;
		// Rebuilds the palette at once, which discards any entries added with addPalette.
		createDefaultPalette(iPaletteSteps);
	}

	/**
	 * To set Red Color components of the color Palette. Changing Red
	 * ,Green,BlueFactors will change the palette settings for the Series.
	 */
	public double getRedFactor() {
		return redFactor;
	}

	public void setRedFactor(double value) {
		// Like the other factors, this is used only when the default palette is next generated.
		redFactor = setDoubleProperty(redFactor, value);
	}

	/**
	 * To set Green Color components of the color Palette. <br>
	 * Changing Red ,Green,Blue Factors will change the palette settings for the
	 * Series.
	 */
	public double getGreenFactor() {
		return greenFactor;
	}

	public void setGreenFactor(double value) {
		greenFactor = setDoubleProperty(greenFactor, value);
	}

	/**
	 * To set blue Color components of the color Palette. Changing Red
	 * ,Green,BlueFactors will change the palette settings for the Series.
	 */
	public double getBlueFactor() {
		return blueFactor;
	}

	public void setBlueFactor(double value) {
		blueFactor = setDoubleProperty(blueFactor, value);
	}

	@Override
	protected void drawLegendShape(IGraphics3D g, int valueIndex, Rectangle rect) {
		if ((valueIndex == -1) && (getUseColorRange())) {
			g.getBrush().setVisible(false);
			g.setPen(new ChartPen(Color.BLACK));
			g.rectangle(rect); // paints the small rectangle for the Legend;

			// The gradient is drawn reversed (end color first), matching the value mapping where
			// the lowest values use the end color. The one-pixel offset keeps the fill off the
			// border just drawn.
			final Gradient tmpGrad = new Gradient();
			tmpGrad.setStartColor(getEndColor());
			tmpGrad.setMiddleColor(getMidColor());
			tmpGrad.setEndColor(getStartColor());
			rect.offset(1, 1);
			tmpGrad.draw(g, rect);
		} else {
			super.drawLegendShape(g, valueIndex, rect);
		}
	}

	/** Color used to plot the color of the first value in the mesh. */
	public Color getEndColor() {
		return endColor;
	}

	/** Color used to plot the color of the first value in the mesh. */

	public void setEndColor(Color value) {
		endColor = setColorProperty(endColor, value);
		calcColorRange();
	}

	/**
	 * Color used to plot the color of the corresponding middle value in the
	 * mesh. Changing the MidColor will change the color of the colors Palette
	 * for the Series. It can also be set to <b>Color.TRANSPARENT</b> to use
	 * a two-colors Palette.
	 */
	public Color getMidColor() {
		return midColor;
	}

	/**
	 * Color used to plot the color of the corresponding middle value in the
	 * mesh. Changing the MidColor will change the color of the colors Palette
	 * for the Series. It can also be set to <b>Color.TRANSPARENT</b> to use
	 * a two-colors Palette.
	 */
	public void setMidColor(Color value) {
		midColor = setColorProperty(midColor, value);
		calcColorRange();
	}

	/**
	 * Color used to plot the color of the last value in the mesh.
	 *
	 * <br>
	 * <br>
	 * Changing the StartColor will change the color of the colors palette for
	 * the Series.
	 */
	public Color getStartColor() {
		return startColor;
	}

	/**
	 * Color used to plot the color of the last value in the mesh.
	 *
	 * <br>
	 * <br>
	 * Changing the StartColor will change the color of the colors palette for
	 * the Series.
	 */
	public void setStartColor(Color value) {
		startColor = setColorProperty(startColor, value);
		calcColorRange();
	}

	@Override
	public ChartBrush getBrush() {
		return this.bBrush;
	}

	/**
	 * This property selects the predefined Palette style of the values Palette
	 * displayed by the Series. Default: PaletteStyle.PALE. When you change the
	 * PaletteStyle, the existing palette is cleared.
	 */

	public void setPaletteStyle(PaletteStyle value) {
		if (paletteStyle != value) {
			paletteStyle = value;
			// The cleared palette is refilled with the new style on the next draw, but only if the
			// series has points.
			clearPalette();
			invalidate();
		}
	}

	/**
	 * This property selects the predefined Palette style of the values Palette
	 * displayed by the Series. Default: PaletteStyle.PALE. When you change the
	 * PaletteStyle, the existing palette is cleared.
	 */
	public PaletteStyle getPaletteStyle() {
		return paletteStyle;
	}

	/**
	 * Gets/Sets the number of units to change per Palette step. Step is the
	 * real-valued spread of values the Palette will span,using the number of
	 * units set in PaletteSteps option. For example, if the step is set to 100
	 * and the number of steps is four, then the following value ranges or
	 * ""steps"" will be calculated and assigned: 0 to 100, 100 to 200, 200 to 300
	 * and 300 to 400.
	 */
	public double getPaletteStep() {
		return paletteStep;
	}

	/**
	 * Gets/Sets the number of units to change per Palette step. Step is the
	 * real-valued spread of values the Palette will span, using the number of
	 * units set in PaletteSteps option. For example, if the step value is set to
	 * 100 and the number of steps is four, then the following value ranges or
	 * ""steps"" will be calculated and assigned: 0 to 100, 100 to 200, 200 to 300
	 * and 300 to 400.
	 */
	public void setPaletteStep(double value) {
		paletteStep = setDoubleProperty(paletteStep, value);
	}

	/**
	 * Gets the palette to color or paint the surface. The palette
	 * (PaletteList) stores the values and colors for the Series. Use also the
	 * property PaletteStyle to predefine a palette for the Series.
	 */
	public PaletteList getPalette() {
		return this.palette;
	}

	/**
	 * Gets or Sets the value of the first point in the palette. {@link #setUsePaletteMin(boolean)}
	 * should be set to true to use this property.
	 */

	public double getPaletteMin() {
		return paletteMin;
	}

	/**
	 * Gets or Sets the value of the first point in the palette. {@link #setUsePaletteMin(boolean)}
	 * should be set to true to use this property.
	 */
	public void setPaletteMin(double value) {
		paletteMin = setDoubleProperty(paletteMin, value);
	}

	/**
	 * Calculates R,G,B Color range to use the colors of the fillGradient.
	 */
	protected void calcColorRange() {

		// Must be rerun whenever start, mid or end changes, as the setters do. The ranges are
		// start minus mid, mid minus end, or start minus end, so adding percent times a range to
		// the lower color moves toward the start color.
		iEnd = getEndColor();
		if (!getMidColor().isNull()) {
			iMid = getMidColor();

			iRangeMidA = getStartColor().getAlpha() - iMid.getAlpha();
			iRangeMidR = getStartColor().getRed() - iMid.getRed();
			iRangeMidG = getStartColor().getGreen() - iMid.getGreen();
			iRangeMidB = getStartColor().getBlue() - iMid.getBlue();

			iRangeA = iMid.getAlpha() - iEnd.getAlpha();
			iRangeR = iMid.getRed() - iEnd.getRed();
			iRangeG = iMid.getGreen() - iEnd.getGreen();
			iRangeB = iMid.getBlue() - iEnd.getBlue();
		} else {
			iRangeA = getStartColor().getAlpha() - iEnd.getAlpha();
			iRangeR = getStartColor().getRed() - iEnd.getRed();
			iRangeG = getStartColor().getGreen() - iEnd.getGreen();
			iRangeB = getStartColor().getBlue() - iEnd.getBlue();
		}
	}

	/** It clears all elements into the palette. */

	public void clearPalette() {
		// palette is transient and may be null before initFields has run.
		if (palette != null) {
			palette.clear();
		}
	}

	/**
	 * Adds a custom value and color to the palette. The method adds the
	 * <b>aValue</b> to the palette with a color of <b>aColor</b>, inserting it
	 * before the first existing item with a greater value.
	 */
	public int addPalette(double aValue, Color aColor) {
		int t, tmpResult;
		// Entries are kept ascending by upToValue for getSurfacePaletteColor. The comparison is
		// strict, so an equal value goes after the existing one. An empty palette always appends.
		for (t = 0; t < palette.size(); t++) {
			// finding the position to set the current aValue
			if (aValue < palette.getPalette(t).upToValue) {
				tmpResult = t;
				palette.add(tmpResult, new GridPalette(aValue, aColor));
				return tmpResult;
			}
		}
		palette.add(new GridPalette(aValue, aColor));
		return palette.size() - 1;
	}

	/**
	 * Chart Editor Gallery for the SurfaceSeries style.
	 *
	 * @param addSubChart
	 */
	@Override
	public void createSubGallery(Gallery addSubChart) {
		super.createSubGallery(addSubChart);
		addSubChart.createSubChart(Language.getString("ColorRange"));
	}

	/**
	 * Creates the default palette with the given number of steps.
	 *
	 * @param numSteps
	 */
	protected void createDefaultPalette(int numSteps) {
		final double delta = 127; // half brightness
		int colorInt;
		Color tmpColor;
		clearPalette();
		// With numSteps 0 the loop below does not run and the palette stays empty.
		final double piN = Math.PI / numSteps;
		double scale = piN;
		if (paletteStyle == PaletteStyle.STRONG) {
			scale *= 2;
		} else if ((paletteStyle == PaletteStyle.GRAYSCALE) || (paletteStyle == PaletteStyle.INVERTED_GRAYSCALE)) {
			// spread the gray levels over the steps
			scale = 255.0 / numSteps;
		}
		// selecting the scale unit based on PaletteStyle;
		double scaleValue = paletteStep;
		if (paletteStep == 0) {
			if (paletteRange == 0) {
				// With neither step nor range set, the entries span the data range and the last
				// one lands exactly on the maximum. For example, minimum 0, maximum 310 and 32
				// steps give 10 per step, ending at 310. The max(1, ...) keeps a single step from
				// dividing by zero.
				scaleValue = this.mandatory.getRange() / Math.max(1, numSteps - 1);
			} else {
				// An explicit range is split into numSteps equal parts. For example, range 100 and
				// 4 steps give 25 per step.
				scaleValue = paletteRange / numSteps;
			}
		} else {
			scaleValue = paletteStep;
		}
		// The first entry starts at paletteMin only when usePaletteMin is set; otherwise it starts
		// at the series minimum.
		double tmpMin = (usePaletteMin) ? paletteMin : this.mandatory.getMinimum();
		for (int t = 0; t < numSteps; t++) {
			final double tmp = scale * t;
			if (paletteStyle == PaletteStyle.RAINBOW) {
				tmpColor = Theme.RainbowPalette[t % Theme.RainbowPalette.length];
			} else if (paletteStyle == PaletteStyle.GRAYSCALE) {
				colorInt = (int) (tmp);
				tmpColor = Color.fromArgb(colorInt, colorInt, colorInt);
			} else if (paletteStyle == PaletteStyle.INVERTED_GRAYSCALE) {
				colorInt = 255 - (int) (tmp);
				tmpColor = Color.fromArgb(colorInt, colorInt, colorInt);
			} else { // creating the "Continuous Palette with a default r,g,b values";

				// Each component is 127 * (sin or cos + 1), which stays within 0..254. At t = 0
				// this gives (127, 127, 254). A larger factor slows that component's cycle across
				// the steps.
				tmpColor = Color.fromArgb((int) (delta * (Math.sin(tmp / getRedFactor()) + 1)),
						(int) (delta * (Math.sin(tmp / getGreenFactor()) + 1)), (int) (delta * (Math.cos(tmp / getBlueFactor()) + 1)));
			}
			this.addPalette(tmpMin + (scaleValue * t), tmpColor);
		}
		invalidate();
	}

	/**
	 * This method is used by the Gallery.
	 */
	@Override
	public void setSubGallery(int index) {
		if (index == 1) {
			setUseColorRange(true);
			setUsePalette(false);
		} else {
			super.setSubGallery(index);
		}
	}

	/**
	 * Returns the color of the cell given its value. The color is assigned
	 * using the defined palette. The palette uses pairs of points and colors.
	 * The series goes through them starting from the left until the color value
	 * is found corresponding to the cell value
	 *
	 * @param y
	 *            the Y value of the cell to return a color for.
	 */
	private Color getSurfacePaletteColor(double y) {
		int t;
		GridPalette p;
		// The palette is scanned in order, and the first entry whose upToValue is at or above y
		// wins. With entries 0, 25 and 50, a value of 30 gets the color of 50. Values above every
		// entry get the last color. The caller must ensure the palette is non-empty.
		for (t = 0; t < palette.size(); t++) {
			p = palette.getPalette(t);
			if (p.upToValue >= y) {
				return p.color;
			}
		}
		return palette.getPalette(palette.size() - 1).color;
	}

	/**
	 * Returns the interpolated color for the point providing the position (0 to
	 * 1) in the colors gradient (red, green, blue).
	 *
	 * @param percent
	 *            The position of point.
	 * @return r,g,b values.
	 */
	private Color rangePercent(double percent) {
		// Must use the same isNull test as calcColorRange, which decides whether the iMid and
		// iRangeMid fields were filled. With no mid color it goes straight from end (percent 0) to
		// start (percent 1). For example, end red 255, start red 0 and percent 0.25 give about 255
		// - 64 = 191.
		if (midColor.isNull()) {
			return Color.fromArgb(iEnd.getAlpha(), iEnd.getRed() + (Utils.round(percent * iRangeR)),
					iEnd.getGreen() + (Utils.round(percent * iRangeG)), iEnd.getBlue() + (Utils.round(percent * iRangeB)));
		} else if (percent < 0.5) {
			return Color.fromArgb(iEnd.getAlpha(), iEnd.getRed() + (Utils.round((2 * percent) * iRangeR)),
					iEnd.getGreen() + (Utils.round((2 * percent) * iRangeG)), iEnd.getBlue() + (Utils.round((2 * percent) * iRangeB)));
		} else {
			return Color.fromArgb(iMid.getAlpha(), iMid.getRed() + (Utils.round((2 * (percent - 0.5)) * iRangeMidR)),
					iMid.getGreen() + (Utils.round((2 * (percent - 0.5)) * iRangeMidG)),
					iMid.getBlue() + (Utils.round((2 * (percent - 0.5)) * iRangeMidB)));
		}

	}

	/**
	 * Specifies whether to use the color range (<b>startColor, midColor or
	 * endColor</b>) to color the Surface when the property <b>ColorEach
	 * (SeriesPointer)</b> is false. When the property <b>ColorRange</b> is
	 * False, the Surface Color is taken from the property <b>Color</b>.
	 */
	public boolean getUseColorRange() {
		return bUseColorRange;
	}

	/**
	 * Specifies whether to use the color range (<b>startColor, midColor or
	 * endColor</b>) to color the Surface when the property <b>ColorEach</b> is
	 * false. <br>
	 * When the property <b>ColorRange</b> is False, the Surface Color is taken
	 * from the property <b>Color (Series) )</b>.
	 */
	public void setUseColorRange(boolean value) {
		bUseColorRange = setBooleanProperty(bUseColorRange, value);
		if (value) {
			// Color range and color-each are exclusive; setting false leaves color-each as it is.
			setColorEach(false);
		}
	}

	/**
	 * Specifies whether to use a special colors Palette (Red, Green, Blue, ...)
	 * to color the Series.
	 */
	public boolean getUsePalette() {
		return bUsePalette;
	}

	/**
	 * Specifies whether to use a special colors Palette (Red, Green, Blue, ...)
	 * to color the Series. When enabled and the series has points, an empty
	 * palette is filled with the default palette.
	 */

	public void setUsePalette(boolean value) {
		bUsePalette = setBooleanProperty(bUsePalette, value);
		if (value) {
			setColorEach(false);
			// Fills an empty palette immediately when the series already has points.
			checkPaletteEmpty();
		}
	}

	public boolean getUsePaletteMin() {
		return usePaletteMin;
	}

	public void setUsePaletteMin(boolean value) {
		usePaletteMin = setBooleanProperty(usePaletteMin, value);
	}

	/**
	 * Returns the color for a value. The color is taken from the color range,
	 * from the palette, or is the series color.
	 *
	 * @param aValue
	 *            The value to return a color for.
	 * @return A Color instance.
	 */
	protected Color getValueColorValue(double aValue) {
		Color result = Color.EMPTY;
		double tmp;
		// The color range takes precedence: when both flags are set, the palette is never
		// consulted here.
		if (bUseColorRange) {
			if (iValueRangeInv == 0.0) {
				return getEndColor();
			}
			// Values below the series minimum take the end color and values above the maximum take
			// the start color, so out-of-range values never extrapolate. For example, minimum 10,
			// maximum 50 and value 30 give percent (30 - 10) / 40 = 0.5.
			tmp = (aValue - this.mandatory.getMinimum());
			if (tmp < 0) {
				result = endColor;
			} else if (aValue > this.mandatory.getMaximum()) {
				result = startColor;
			} else {
				result = rangePercent(tmp * iValueRangeInv); // to return the points color;

			}
			return result;
		}
		// trying to use a special palette to paint the Series;
		if ((getUsePalette()) && (palette.size() > 0)) {
			result = getSurfacePaletteColor(aValue);
		} else {
			result = getColor();
		}
		return result;
	}

	/**
	 * Returns the color for the point. When the property <b>ColorRange</b> or
	 * <b>UsePalette</b> is true, the color is calculated from the point value.
	 * Otherwise an empty point color is replaced by the series Color.
	 *
	 * @param valueIndex
	 *            Position of point.
	 * @return A Color instance.
	 */
	@Override
	public Color getValueColor(int valueIndex) {
		Color tmpResult;
		if ((iColors != null) && (iColors.getCount() >= valueIndex)) {
			if (bColorEach) {
				tmpResult = super.getValueColor(valueIndex);
			} else {
				tmpResult = iColors.getColor(valueIndex);
			}
		} else {
			tmpResult = Color.EMPTY;
		}

		// TRANSPARENT is compared by reference and returned untouched, so value coloring cannot
		// override a transparent point.
		if (tmpResult == Color.TRANSPARENT) {
			return tmpResult;
		}
		if ((!bColorEach) && (!tmpResult.isNull()))

		{
			if (!bColorEach) {
				if (bUseColorRange || bUsePalette) {
					// With color range or palette on, the stored point color is ignored and the
					// color is derived from the point's value.
					tmpResult = getValueColorValue(this.mandatory.value[valueIndex]);
				} else if (tmpResult.isEmpty()) {
					tmpResult = this.getColor();
				}
			}
		}
		return tmpResult;
	}

	@Override
	public int getCountLegendItems() {
		{
			if ((getCount() > 0) && (bUseColorRange || bUsePalette)) {
				if ((chart.getLegend().getLegendStyle() == LegendStyle.PALETTE) || (chart.getLegend().getLegendStyle() == LegendStyle.AUTO)) {
					if (chart.getLegend().getMaxNumRows() <= palette.size()) {
						return chart.getLegend().getMaxNumRows();
					} else {
						return palette.size();
					}
				} else {
					return palette.size();
				}
			} else {
				return super.getCountLegendItems();
			}
		}
	}

	@Override
	public String getLegendString(int legendIndex, LegendTextStyle legendTextStyle) {
		String result = "";
		double tmp;
		if ((getCount() > 0) && (bUseColorRange || bUsePalette)) {
			int count = getCountLegendItems();
			if ((chart.getLegend().getLegendStyle() == LegendStyle.PALETTE) || (chart.getLegend().getLegendStyle() == LegendStyle.AUTO)) {
				if ((count > 0) && (palette.size() > 0)) {
					final int last = count - 1;
					// Legend rows run from the highest palette value down to the lowest. Row 0 is
					// the last entry and the last row is entry 0. Rows in between sample the
					// palette with stride (size - 1) / (count - 1). For example, 32 entries and 10
					// rows give stride 3, so row 4 shows entry 3 * (9 - 4) = 15. A single row is
					// row 0 and needs no stride.
					count = (palette.size() - 1) / Math.max(1, count - 1);
					count = count * (last - legendIndex);
					if (legendIndex == 0) {
						tmp = (palette.getPalette(palette.size() - 1).upToValue);
						result = new DecimalFormat(getValueFormat()).format(tmp);
					} else if (legendIndex == last) {
						tmp = (palette.getPalette(0).upToValue);
						result = new DecimalFormat(getValueFormat()).format(tmp);
					} else {
						tmp = (palette.getPalette(count).upToValue);
						result = new DecimalFormat(getValueFormat()).format(tmp);
					}
				} else if (palette.size() > 0) {
					tmp = (palette.getPalette(palette.size() - legendIndex - 1).upToValue);
					result = new DecimalFormat(getValueFormat()).format(tmp);
				}
			} else if (((chart.getLegend().getLegendStyle() == LegendStyle.LASTVALUES) && (palette.size() > 0))) {
				tmp = (palette.getPalette(0).upToValue);
				result = new DecimalFormat(getValueFormat()).format(tmp);
			} else if (palette.size() > 0) {
				tmp = (palette.getPalette(palette.size() - legendIndex - 1).upToValue);
				result = new DecimalFormat(getValueFormat()).format(tmp);
			}
		} else {
			return super.getLegendString(legendIndex, legendTextStyle);
		}
		return result;
	}

	@Override
	public Color legendItemColor(int legendIndex) {
		Color result = Color.EMPTY;
		if ((getCount() > 0) && (bUseColorRange || bUsePalette)) {
			final int count;
			int last;
			if ((chart.getLegend().getLegendStyle() == LegendStyle.PALETTE) || (chart.getLegend().getLegendStyle() == LegendStyle.AUTO)) {
				count = getCountLegendItems();
				last = count - 1;
				// Uses the same row-to-entry mapping as getLegendString, so each legend color
				// matches its text. The color comes from getValueColorValue, so it follows
				// whichever coloring mode is active.
				final int i = (palette.size() - 1) / Math.max(1, count - 1);
				final int ci = i * (last - legendIndex);
				if (legendIndex == 0) {
					result = getValueColorValue((palette.getPalette(palette.size() - 1).upToValue));
				} else if (legendIndex == last) {
					result = getValueColorValue((palette.getPalette(0).upToValue));
				} else {
					result = getValueColorValue((palette.getPalette(ci).upToValue));
				}
			} else {
				result = getValueColorValue((palette.getPalette(palette.size() - legendIndex - 1).upToValue));
			}
		} else {
			result = super.legendItemColor(legendIndex);
		}
		return result;
	}

	/**
	 * Changes the parent Chart instance.
	 *
	 * @param c
	 *            A IBaseChart instance.
	 */
	@Override
	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/**
	 * This method is used to prepare the gallery options.
	 *
	 * @param isEnabled
	 *            true or false
	 */
	@Override
	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);
		// Color range is switched off first so that the gallery preview shows the palette.
		setUseColorRange(false);
		getPen().setColor(isEnabled ? Color.BLACK : Color.GRAY);
		setUsePalette(isEnabled);

	}

	private void checkPaletteEmpty() {
		if ((getCount() > 0) && (palette.size() == 0)) {
			createDefaultPalette(iPaletteSteps);
		}
	}

	@Override
	public void doBeforeDrawChart() {
		super.doBeforeDrawChart();
		// Must run before the range is cached, so a palette built here uses the current minimum
		// and range. It refills the palette only when it is empty, so a custom palette is kept.
		checkPaletteEmpty();
		// The inverse is cached so getValueColorValue can multiply instead of dividing for every
		// cell. A zero range (all values equal, or no points) leaves it at 0, which
		// getValueColorValue reads as "paint everything with the end color". Until the first draw
		// it is also 0.
		iValueRangeInv = this.mandatory.getRange();
		if (iValueRangeInv != 0) {
			iValueRangeInv = 1.0 / iValueRangeInv;
		}
	}

	@Override
	public void galleryChanged3D(boolean is3D) {
		super.galleryChanged3D(is3D);
		chart.getAspect().setZoom(70);
		chart.getAspect().setVertOffset(-2);
	}

}
