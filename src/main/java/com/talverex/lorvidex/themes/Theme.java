/*
 * Holds a complete chart look as plain public fields and copies it onto a Chart in one apply call.
 * apply turns the view 2D, then hands each chart part (panel, walls, axes, legend, titles) to a
 * private helper that reads the fields, and finally sets the chart palette and recolours every
 * existing series. Throughout, a null colour field means hide this part or make it transparent,
 * and the helper then leaves that part's other settings as they were. hueSweep builds
 * RainbowPalette during class initialisation.
 */
package com.talverex.lorvidex.themes;

import com.talverex.lorvidex.BevelStyle;
import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.Title;
import com.talverex.lorvidex.Wall;
import com.talverex.lorvidex.Walls;
import com.talverex.lorvidex.axis.Axes;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.legend.Legend;
import com.talverex.lorvidex.styles.Series;

/**
 * A look for a whole chart: colours and fonts of the panel, walls, axes, legend and titles, and
 * the palette the series take their colours from. The public fields describe the look; apply()
 * puts it on a chart. The static arrays are the colour palettes of the library.
 */
public class Theme {

	/** Strong, well separated colours; the default palette of the series. */
	public static final Color[] OperaPalette = {
		Color.fromArgb(68, 102, 163), Color.fromArgb(243, 156, 53), Color.fromArgb(241, 76, 20),
		Color.fromArgb(78, 154, 6), Color.fromArgb(122, 90, 160), Color.fromArgb(28, 163, 180),
		Color.fromArgb(221, 178, 0), Color.fromArgb(204, 0, 102), Color.fromArgb(110, 110, 110),
		Color.fromArgb(0, 128, 96), Color.fromArgb(164, 96, 48), Color.fromArgb(96, 160, 224) };

	/** Colours going round the colour wheel, from red through yellow, green and blue to violet. */
	public static final Color[] RainbowPalette = hueSweep(30, 0, 290);

	/** The primary and secondary colours of the first charting programs. */
	public static final Color[] ClassicPalette = {
		Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE, Color.fromArgb(255, 0, 255),
		Color.fromArgb(0, 128, 128), Color.NAVY, Color.fromArgb(128, 0, 0),
		Color.fromArgb(128, 128, 0), Color.fromArgb(0, 255, 255), Color.GRAY, Color.fromArgb(128, 0, 128) };

	/** Sober blues, greys and one orange. */
	public static final Color[] BusinessPalette = {
		Color.fromArgb(31, 73, 125), Color.fromArgb(79, 129, 189), Color.fromArgb(247, 150, 70),
		Color.fromArgb(127, 127, 127), Color.fromArgb(155, 187, 89), Color.fromArgb(128, 100, 162),
		Color.fromArgb(75, 172, 198), Color.fromArgb(192, 80, 77), Color.fromArgb(23, 55, 94),
		Color.fromArgb(196, 189, 151) };

	/** The flat colours of web pages. */
	public static final Color[] WebPalette = {
		Color.fromArgb(51, 102, 204), Color.fromArgb(220, 57, 18), Color.fromArgb(255, 153, 0),
		Color.fromArgb(16, 150, 24), Color.fromArgb(153, 0, 153), Color.fromArgb(0, 153, 198),
		Color.fromArgb(221, 68, 119), Color.fromArgb(102, 170, 0), Color.fromArgb(184, 46, 46),
		Color.fromArgb(49, 99, 149) };

	/** Glossy desktop colours. */
	public static final Color[] DesktopPalette = {
		Color.fromArgb(0, 84, 227), Color.fromArgb(61, 149, 255), Color.fromArgb(255, 196, 0),
		Color.fromArgb(36, 172, 52), Color.fromArgb(229, 80, 40), Color.fromArgb(140, 82, 198),
		Color.fromArgb(0, 170, 170), Color.fromArgb(255, 120, 180), Color.fromArgb(120, 120, 120),
		Color.fromArgb(170, 210, 0) };

	/** Shades of blue, dark to light. */
	public static final Color[] BluesPalette = {
		Color.fromArgb(8, 48, 107), Color.fromArgb(33, 113, 181), Color.fromArgb(107, 174, 214),
		Color.fromArgb(8, 81, 156), Color.fromArgb(66, 146, 198), Color.fromArgb(158, 202, 225),
		Color.fromArgb(20, 66, 130), Color.fromArgb(85, 160, 206), Color.fromArgb(198, 219, 239) };

	/** Greys, dark to light, for printing in black and white. */
	public static final Color[] GrayscalePalette = {
		Color.fromArgb(32, 32, 32), Color.fromArgb(128, 128, 128), Color.fromArgb(80, 80, 80),
		Color.fromArgb(176, 176, 176), Color.fromArgb(56, 56, 56), Color.fromArgb(152, 152, 152),
		Color.fromArgb(104, 104, 104), Color.fromArgb(200, 200, 200) };

	/** Bright colours that stand out on a dark background. */
	public static final Color[] NeonPalette = {
		Color.fromArgb(0, 229, 255), Color.fromArgb(255, 64, 129), Color.fromArgb(255, 234, 0),
		Color.fromArgb(118, 255, 3), Color.fromArgb(255, 145, 0), Color.fromArgb(213, 0, 249),
		Color.fromArgb(29, 233, 182), Color.fromArgb(255, 82, 82), Color.fromArgb(64, 196, 255),
		Color.fromArgb(238, 255, 65) };

	/** Soft, light colours. */
	public static final Color[] PastelPalette = {
		Color.fromArgb(174, 198, 232), Color.fromArgb(255, 187, 120), Color.fromArgb(152, 223, 138),
		Color.fromArgb(255, 152, 150), Color.fromArgb(197, 176, 213), Color.fromArgb(196, 156, 148),
		Color.fromArgb(247, 182, 210), Color.fromArgb(219, 219, 141), Color.fromArgb(158, 218, 229),
		Color.fromArgb(199, 199, 199) };

	/** Browns, greens and ochres. */
	public static final Color[] EarthPalette = {
		Color.fromArgb(140, 81, 10), Color.fromArgb(53, 151, 143), Color.fromArgb(191, 129, 45),
		Color.fromArgb(90, 120, 40), Color.fromArgb(223, 194, 125), Color.fromArgb(1, 102, 94),
		Color.fromArgb(166, 97, 26), Color.fromArgb(128, 128, 64), Color.fromArgb(84, 48, 5),
		Color.fromArgb(128, 205, 193) };

	/** Clear, saturated colours of current user interfaces. */
	public static final Color[] ModernPalette = {
		Color.fromArgb(33, 150, 243), Color.fromArgb(255, 87, 34), Color.fromArgb(76, 175, 80),
		Color.fromArgb(255, 193, 7), Color.fromArgb(156, 39, 176), Color.fromArgb(0, 188, 212),
		Color.fromArgb(233, 30, 99), Color.fromArgb(139, 195, 74), Color.fromArgb(121, 85, 72),
		Color.fromArgb(96, 125, 139), Color.fromArgb(63, 81, 181), Color.fromArgb(255, 152, 0) };

	/** count colours of full saturation and brightness, hues from -> to degrees. */
	private static Color[] hueSweep(int count, int from, int to) {
		Color[] result = new Color[count];
		for (int t = 0; t < count; t++) {
			// h is the hue in sixtieths of the circle. With count 30, from 0 and to 290 the step
			// is 10 degrees, so t = 6 gives h = 1.0 and t = 15 gives h = 2.5.
			double h = (from + ((to - from) * t / (double) (count - 1))) / 60.0;
			// The whole part of h picks one of six sectors; the modulo folds a hue of 360 or more
			// back to sector 0.
			int sector = (int) Math.floor(h) % 6;
			// rise climbs from 0 to 255 across a sector and fall is its mirror: h = 2.5 gives rise
			// round(127.5) = 128 and fall 127.
			int rise = (int) Math.round(255 * (h - Math.floor(h)));
			int fall = 255 - rise;
			// In each sector one channel stays at 255, one stays at 0 and the third rises or
			// falls, so neighbouring sectors meet. t = 6 (h = 1.0, sector 1, fall 255) yields
			// 255,255,0 and t = 15 yields 0,255,128.
			switch (sector) {
			case 0:
				result[t] = Color.fromArgb(255, rise, 0);
				break;
			case 1:
				result[t] = Color.fromArgb(fall, 255, 0);
				break;
			case 2:
				result[t] = Color.fromArgb(0, 255, rise);
				break;
			case 3:
				result[t] = Color.fromArgb(0, fall, 255);
				break;
			case 4:
				result[t] = Color.fromArgb(rise, 0, 255);
				break;
			default:
				result[t] = Color.fromArgb(255, 0, fall);
				break;
			}
		}
		return result;
	}

	/** Name of the look, as shown to users. */
	public String name;

	/** Panel fill; with panelGradient non null, a vertical fade from panelColor to it. */
	public Color panelColor = Color.WHITE;
	public Color panelGradient;
	/** Colour of the panel border; null hides it. */
	public Color panelBorder;
	/**
	 * Only the panel's outer bevel takes this style.
	 */
	public BevelStyle panelBevel = BevelStyle.NONE;

	/** Back wall fill (fading to backWallGradient when not null); null makes it transparent. */
	public Color backWallColor = Color.WHITE;
	public Color backWallGradient;
	/** Fill of the left, bottom and right walls. */
	public Color sideWallColor = Color.fromArgb(240, 240, 240);
	/** Colour of the wall borders; null hides them. */
	public Color wallPen = Color.GRAY;

	public Color axisColor = Color.BLACK;
	public int axisWidth = 1;
	/**
	 * Used for both the major and the minor ticks.
	 */
	public Color ticksColor = Color.DARK_GRAY;
	/** Colour of the grid lines; null hides the grid. */
	public Color gridColor = Color.fromArgb(200, 200, 200);
	/**
	 * Applied only while gridColor is non null; with gridColor null the axes keep their previous
	 * grid style.
	 */
	public DashStyle gridStyle = DashStyle.SOLID;
	/** Whether the vertical grid lines (of the horizontal axes) are drawn too. */
	public boolean verticalGrid = true;
	/**
	 * Both colours are applied together with fontName on every axis.
	 */
	public Color labelsColor = Color.BLACK;
	public Color axisTitleColor = Color.BLACK;

	/** Legend fill; null makes the legend transparent. */
	public Color legendColor = Color.WHITE;
	/** Colour of the legend frame; null hides it. */
	public Color legendFrame = Color.BLACK;
	/**
	 * Only switches the legend shadow on or off; its other settings are left as the chart has
	 * them.
	 */
	public boolean legendShadow = true;
	public Color legendFontColor = Color.BLACK;

	public Color titleColor = Color.BLACK;
	/**
	 * Font size of the header; the subheader, footer and subfooter get two less, never below 8.
	 */
	public int titleSize = 12;
	/**
	 * Applied to all four titles.
	 */
	public boolean titleBold = true;

	/** Typeface of every text; null is the system default. */
	public String fontName;

	/** The series colours. */
	public Color[] palette = OperaPalette;

	/**
	 * Only the name is set; every other field starts at the defaults above, which the ThemesList
	 * factories then override.
	 */
	public Theme(String name) {
		this.name = name;
	}

	/**
	 * Puts this look on the chart: panel, walls, axes, legend and titles, the graphics'
	 * palette and the colour of every series (series i takes palette colour i). The chart is
	 * left flat (2D).
	 */
	public void apply(Chart chart) {
		// The look is always applied flat, which turns off any 3D view the chart had.
		chart.getAspect().setView3D(false);

		applyPanel(chart);
		applyWalls(chart.getWalls());

		Axes axes = chart.getAxes();
		// The left and right axes always get their grid; the top, bottom and both depth axes
		// follow verticalGrid. applyAxis skips any axis that is null.
		applyAxis(axes.getLeft(), true);
		applyAxis(axes.getRight(), true);
		applyAxis(axes.getTop(), verticalGrid);
		applyAxis(axes.getBottom(), verticalGrid);
		applyAxis(axes.getDepth(), verticalGrid);
		applyAxis(axes.getDepthTop(), verticalGrid);

		applyLegend(chart.getLegend());

		applyTitle(chart.getHeader(), titleSize);
		// Two sizes below the header, floored at 8: titleSize 12 gives 10, and titleSize 9 gives
		// 8.
		applyTitle(chart.getSubHeader(), Math.max(8, titleSize - 2));
		applyTitle(chart.getFooter(), Math.max(8, titleSize - 2));
		applyTitle(chart.getSubFooter(), Math.max(8, titleSize - 2));

		chart.setColorPalette(palette);
		// Only series already in the chart are recoloured, wrapping round the palette: with 12
		// colours, series 12 takes colour 0 again.
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			s.setColor(palette[t % palette.length]);
		}
		// Asks the chart to repaint with the new look.
		chart.invalidate();
	}

	/**
	 * A null end turns the gradient off so the plain colour shows, and start is then not touched.
	 * Otherwise the fill becomes a vertical fade between the two colours, with no middle colour.
	 */
	private static void fill(Gradient gradient, Color start, Color end) {
		gradient.setVisible(end != null);
		if (end != null) {
			gradient.setDirection(GradientDirection.VERTICAL);
			gradient.setStartColor(start);
			gradient.setEndColor(end);
			gradient.setUseMiddle(false);
		}
	}

	private void applyPanel(Chart chart) {
		// panelColor is set as the plain fill even when a gradient is used, where it is also the
		// start colour.
		chart.getPanel().setColor(panelColor);
		fill(chart.getPanel().getGradient(), panelColor, panelGradient);
		chart.getPanel().getPen().setVisible(panelBorder != null);
		if (panelBorder != null) {
			chart.getPanel().getPen().setColor(panelBorder);
		}
		chart.getPanel().getBevel().setOuter(panelBevel);
	}

	/**
	 * A null fill makes the wall transparent and keeps its old colour and gradient. The border
	 * follows wallPen separately, so a transparent wall can still be outlined.
	 */
	private void applyWall(Wall wall, Color color, Color gradient) {
		wall.setTransparent(color == null);
		if (color != null) {
			wall.setColor(color);
			// The brush is switched on explicitly, so a wall whose brush had been hidden shows the
			// new fill.
			wall.getBrush().setVisible(true);
			fill(wall.getGradient(), color, gradient);
		}
		wall.getPen().setVisible(wallPen != null);
		if (wallPen != null) {
			wall.getPen().setColor(wallPen);
		}
	}

	private void applyWalls(Walls walls) {
		applyWall(walls.getBack(), backWallColor, backWallGradient);
		// The side walls get a null gradient end, so any gradient on them is turned off.
		applyWall(walls.getLeft(), sideWallColor, null);
		applyWall(walls.getBottom(), sideWallColor, null);
		applyWall(walls.getRight(), sideWallColor, null);
	}

	private void applyFont(ChartFont font, Color color) {
		font.setColor(color);
		// A null fontName is passed to setName as it is.
		font.setName(fontName);
	}

	private void applyAxis(Axis axis, boolean grid) {
		if (axis == null) {
			return;
		}
		axis.getAxisPen().setColor(axisColor);
		axis.getAxisPen().setWidth(axisWidth);
		axis.getTicks().setColor(ticksColor);
		axis.getMinorTicks().setColor(ticksColor);
		// The grid shows only when the caller asks for it and gridColor is set; with gridColor
		// null the old colour and style stay.
		axis.getGrid().setVisible(grid && (gridColor != null));
		if (gridColor != null) {
			axis.getGrid().setColor(gridColor);
			axis.getGrid().setStyle(gridStyle);
		}
		applyFont(axis.getLabels().getFont(), labelsColor);
		applyFont(axis.getTitle().getFont(), axisTitleColor);
	}

	private void applyLegend(Legend legend) {
		legend.setTransparent(legendColor == null);
		if (legendColor != null) {
			legend.setColor(legendColor);
			legend.getBrush().setVisible(true);
			// An opaque legend drops any gradient so legendColor shows as a plain fill.
			legend.getGradient().setVisible(false);
		}
		legend.getPen().setVisible(legendFrame != null);
		if (legendFrame != null) {
			legend.getPen().setColor(legendFrame);
		}
		legend.getShadow().setVisible(legendShadow);
		applyFont(legend.getFont(), legendFontColor);
	}

	private void applyTitle(Title title, int size) {
		// A null title is skipped.
		if (title == null) {
			return;
		}
		ChartFont font = title.getFont();
		applyFont(font, titleColor);
		font.setSize(size);
		font.setBold(titleBold);
	}
}
