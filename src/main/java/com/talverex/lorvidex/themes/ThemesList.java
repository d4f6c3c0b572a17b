/*
 * Builds a fixed set of fourteen Theme objects when the class loads and applies one to a chart by
 * its index. Each factory starts from the Theme defaults and overrides only the fields its look
 * needs, so any field it leaves alone keeps the default value. Assigning null to a colour hides or
 * clears that part. applyTheme is the only entry point and hands the shared instance to
 * Theme.apply.
 */
package com.talverex.lorvidex.themes;

import com.talverex.lorvidex.BevelStyle;
import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;

/**
 * The looks a chart can take, by index: 0 Default, 1 Opera, 2 Classic, 3 Business, 4 Web,
 * 5 Desktop, 6 Blues, 7 Grayscale, 8 Night, 9 Pastel, 10 Earth, 11 Minimal, 12 Rainbow,
 * 13 Modern.
 */
public final class ThemesList {

	/**
	 * The array order is the index order of the class comment, so reordering or inserting here
	 * changes which look every existing index selects. Every applyTheme call reuses these same
	 * Theme objects.
	 */
	private static final Theme[] THEMES = {
		defaultTheme(), opera(), classic(), business(), web(), desktop(), blues(), grayscale(),
		night(), pastel(), earth(), minimal(), rainbow(), modern() };

	private ThemesList() {
	}

	/** Puts look number index on the chart; an index out of 0..13 changes nothing. */
	public static void applyTheme(Chart chart, int index) {
		// A null chart is ignored as well.
		if ((chart != null) && (index >= 0) && (index < THEMES.length)) {
			THEMES[index].apply(chart);
		}
	}

	/** Light grey fade, silver back wall, black axes, framed legend with shadow. */
	private static Theme defaultTheme() {
		// The palette, legend and title settings stay at the Theme defaults: OperaPalette, a white
		// framed legend with shadow, and bold titles of size 12.
		Theme t = new Theme("Default");
		t.panelColor = Color.WHITE;
		t.panelGradient = Color.fromArgb(224, 224, 224);
		t.backWallColor = Color.fromArgb(234, 234, 234);
		// The back wall fades vertically from light grey to white.
		t.backWallGradient = Color.WHITE;
		t.gridStyle = DashStyle.DOT;
		t.gridColor = Color.GRAY;
		t.titleColor = Color.NAVY;
		return t;
	}

	/** Plain white, thin grey lines, no walls, legend without frame. */
	private static Theme opera() {
		Theme t = new Theme("Opera");
		// A null back wall colour makes the back wall transparent, and a null wall pen hides every
		// wall border; the palette stays OperaPalette.
		t.backWallColor = null;
		t.wallPen = null;
		t.axisColor = Color.GRAY;
		t.ticksColor = Color.GRAY;
		t.gridColor = Color.fromArgb(225, 225, 225);
		t.labelsColor = Color.DARK_GRAY;
		t.axisTitleColor = Color.DARK_GRAY;
		t.legendFrame = null;
		t.legendShadow = false;
		t.titleColor = Color.fromArgb(68, 102, 163);
		return t;
	}

	/** Silver panel with a raised bevel, white back wall, black frames, primary colours. */
	private static Theme classic() {
		Theme t = new Theme("Classic");
		t.panelColor = Color.SILVER;
		t.panelBorder = Color.BLACK;
		// RAISED goes on the panel's outer bevel only.
		t.panelBevel = BevelStyle.RAISED;
		t.backWallColor = Color.WHITE;
		t.sideWallColor = Color.SILVER;
		t.wallPen = Color.BLACK;
		t.gridColor = Color.GRAY;
		t.gridStyle = DashStyle.DOT;
		t.legendShadow = false;
		t.titleColor = Color.BLUE;
		t.titleBold = false;
		// The serif face reaches axis labels, axis titles, the legend and all titles, because
		// every applyFont call uses fontName.
		t.fontName = "serif";
		t.palette = Theme.ClassicPalette;
		return t;
	}

	/** White to pale blue fade, navy lines and titles. */
	private static Theme business() {
		Theme t = new Theme("Business");
		t.panelColor = Color.WHITE;
		t.panelGradient = Color.fromArgb(214, 227, 242);
		t.backWallColor = Color.WHITE;
		t.sideWallColor = Color.fromArgb(214, 227, 242);
		t.wallPen = Color.fromArgb(31, 73, 125);
		t.axisColor = Color.fromArgb(31, 73, 125);
		t.ticksColor = Color.fromArgb(31, 73, 125);
		t.gridColor = Color.fromArgb(184, 204, 228);
		t.labelsColor = Color.fromArgb(23, 55, 94);
		t.axisTitleColor = Color.fromArgb(23, 55, 94);
		t.legendFrame = Color.fromArgb(31, 73, 125);
		t.legendShadow = false;
		t.titleColor = Color.fromArgb(23, 55, 94);
		// The header is size 13 and the other titles 11.
		t.titleSize = 13;
		t.palette = Theme.BusinessPalette;
		return t;
	}

	/** White page look: horizontal light grid only, grey text, no walls nor frames. */
	private static Theme web() {
		Theme t = new Theme("Web");
		t.backWallColor = null;
		t.wallPen = null;
		t.axisColor = Color.fromArgb(204, 204, 204);
		t.ticksColor = Color.fromArgb(204, 204, 204);
		t.gridColor = Color.fromArgb(235, 235, 235);
		// With verticalGrid false only the left and right axes draw grid lines, so the grid is
		// horizontal only.
		t.verticalGrid = false;
		t.labelsColor = Color.fromArgb(68, 68, 68);
		t.axisTitleColor = Color.fromArgb(68, 68, 68);
		t.legendFrame = null;
		t.legendShadow = false;
		t.legendFontColor = Color.fromArgb(68, 68, 68);
		t.titleColor = Color.fromArgb(34, 34, 34);
		t.titleBold = false;
		// The header is size 14 and the other titles 12.
		t.titleSize = 14;
		t.fontName = "sans-serif";
		t.palette = Theme.WebPalette;
		return t;
	}

	/** Sky-blue fade panel, white back wall, blue frames, glossy colours. */
	private static Theme desktop() {
		Theme t = new Theme("Desktop");
		t.panelColor = Color.fromArgb(236, 244, 255);
		// The panel fades vertically from the pale start colour to this deeper blue.
		t.panelGradient = Color.fromArgb(170, 204, 246);
		t.panelBorder = Color.fromArgb(0, 84, 227);
		t.backWallColor = Color.WHITE;
		// The back wall fades from white to the same colour the panel starts with.
		t.backWallGradient = Color.fromArgb(236, 244, 255);
		t.sideWallColor = Color.fromArgb(200, 222, 250);
		t.wallPen = Color.fromArgb(0, 84, 227);
		t.axisColor = Color.fromArgb(0, 60, 160);
		t.ticksColor = Color.fromArgb(0, 60, 160);
		t.gridColor = Color.fromArgb(180, 205, 240);
		// The legend fill is opaque, so applyLegend turns the legend gradient off.
		t.legendColor = Color.fromArgb(250, 252, 255);
		t.legendFrame = Color.fromArgb(0, 84, 227);
		t.titleColor = Color.fromArgb(0, 60, 160);
		t.palette = Theme.DesktopPalette;
		return t;
	}

	/** Everything in blues on a pale blue panel. */
	private static Theme blues() {
		Theme t = new Theme("Blues");
		t.panelColor = Color.fromArgb(222, 235, 247);
		t.backWallColor = Color.fromArgb(247, 251, 255);
		t.sideWallColor = Color.fromArgb(198, 219, 239);
		t.wallPen = Color.fromArgb(66, 146, 198);
		t.axisColor = Color.fromArgb(8, 48, 107);
		t.ticksColor = Color.fromArgb(8, 48, 107);
		t.gridColor = Color.fromArgb(198, 219, 239);
		t.labelsColor = Color.fromArgb(8, 48, 107);
		t.axisTitleColor = Color.fromArgb(8, 48, 107);
		t.legendColor = Color.fromArgb(247, 251, 255);
		t.legendFrame = Color.fromArgb(66, 146, 198);
		t.legendShadow = false;
		t.legendFontColor = Color.fromArgb(8, 48, 107);
		t.titleColor = Color.fromArgb(8, 48, 107);
		t.palette = Theme.BluesPalette;
		return t;
	}

	/** Black, white and greys only, for printing. */
	private static Theme grayscale() {
		Theme t = new Theme("Grayscale");
		t.panelColor = Color.WHITE;
		t.backWallColor = Color.WHITE;
		t.sideWallColor = Color.fromArgb(230, 230, 230);
		t.wallPen = Color.BLACK;
		t.gridColor = Color.fromArgb(190, 190, 190);
		t.gridStyle = DashStyle.DASH;
		t.legendShadow = false;
		// GrayscalePalette holds eight greys, so series 8 repeats the first.
		t.palette = Theme.GrayscalePalette;
		return t;
	}

	/** Dark panel and walls, light text and lines, bright colours. */
	private static Theme night() {
		Theme t = new Theme("Night");
		// One light grey is shared by labels, axis titles and legend text.
		Color light = Color.fromArgb(220, 220, 220);
		t.panelColor = Color.fromArgb(48, 48, 48);
		// The panel darkens vertically towards this colour.
		t.panelGradient = Color.fromArgb(20, 20, 20);
		t.backWallColor = Color.fromArgb(30, 30, 30);
		t.sideWallColor = Color.fromArgb(60, 60, 60);
		t.wallPen = Color.fromArgb(90, 90, 90);
		t.axisColor = Color.fromArgb(160, 160, 160);
		t.ticksColor = Color.fromArgb(160, 160, 160);
		t.gridColor = Color.fromArgb(70, 70, 70);
		t.labelsColor = light;
		t.axisTitleColor = light;
		t.legendColor = Color.fromArgb(40, 40, 40);
		t.legendFrame = Color.fromArgb(110, 110, 110);
		t.legendShadow = false;
		t.legendFontColor = light;
		t.titleColor = Color.WHITE;
		// NeonPalette has ten colours, so series 10 takes the first again.
		t.palette = Theme.NeonPalette;
		return t;
	}

	/** Cream panel, soft colours, brown-grey text. */
	private static Theme pastel() {
		Theme t = new Theme("Pastel");
		// One text colour is reused for labels, axis titles, legend text and titles.
		Color text = Color.fromArgb(94, 84, 78);
		t.panelColor = Color.fromArgb(255, 252, 240);
		t.backWallColor = Color.WHITE;
		t.sideWallColor = Color.fromArgb(250, 240, 225);
		t.wallPen = Color.fromArgb(220, 205, 190);
		t.axisColor = Color.fromArgb(190, 175, 160);
		t.ticksColor = Color.fromArgb(190, 175, 160);
		t.gridColor = Color.fromArgb(238, 230, 218);
		t.labelsColor = text;
		t.axisTitleColor = text;
		t.legendColor = Color.fromArgb(255, 252, 240);
		t.legendFrame = Color.fromArgb(220, 205, 190);
		t.legendShadow = false;
		t.legendFontColor = text;
		t.titleColor = text;
		t.palette = Theme.PastelPalette;
		return t;
	}

	/** Beige to sand fade, brown lines, earth colours. */
	private static Theme earth() {
		Theme t = new Theme("Earth");
		// brown is reused for the panel border, axes, ticks, labels, legend frame and text, and
		// titles.
		Color brown = Color.fromArgb(84, 48, 5);
		t.panelColor = Color.fromArgb(246, 240, 226);
		t.panelGradient = Color.fromArgb(223, 208, 170);
		t.panelBorder = brown;
		t.backWallColor = Color.fromArgb(252, 249, 240);
		t.sideWallColor = Color.fromArgb(235, 222, 190);
		t.wallPen = Color.fromArgb(140, 81, 10);
		t.axisColor = brown;
		t.ticksColor = brown;
		t.gridColor = Color.fromArgb(214, 196, 150);
		t.gridStyle = DashStyle.DOT;
		t.labelsColor = brown;
		t.axisTitleColor = brown;
		t.legendColor = Color.fromArgb(252, 249, 240);
		t.legendFrame = brown;
		t.legendFontColor = brown;
		t.titleColor = brown;
		t.fontName = "serif";
		t.palette = Theme.EarthPalette;
		return t;
	}

	/** White with no walls, frames nor shadows; light horizontal grid, grey axes. */
	private static Theme minimal() {
		Theme t = new Theme("Minimal");
		t.backWallColor = null;
		t.wallPen = null;
		t.axisColor = Color.fromArgb(150, 150, 150);
		t.ticksColor = Color.fromArgb(150, 150, 150);
		t.gridColor = Color.fromArgb(230, 230, 230);
		t.verticalGrid = false;
		t.labelsColor = Color.fromArgb(90, 90, 90);
		t.axisTitleColor = Color.fromArgb(90, 90, 90);
		// With legendColor null, applyLegend makes the legend transparent; with no frame and no
		// shadow, the legend is left with no fill, frame or shadow.
		t.legendColor = null;
		t.legendFrame = null;
		t.legendShadow = false;
		t.legendFontColor = Color.fromArgb(60, 60, 60);
		t.titleColor = Color.fromArgb(60, 60, 60);
		t.titleBold = false;
		t.titleSize = 13;
		t.fontName = "sans-serif-light";
		// Shares ModernPalette with the Modern theme.
		t.palette = Theme.ModernPalette;
		return t;
	}

	/** White panel and walls, series coloured round the colour wheel. */
	private static Theme rainbow() {
		Theme t = new Theme("Rainbow");
		t.backWallColor = Color.WHITE;
		t.gridColor = Color.fromArgb(215, 215, 215);
		t.legendShadow = false;
		t.titleColor = Color.fromArgb(128, 0, 128);
		// Every third colour of the sweep, so neighbouring series differ clearly.
		Color[] p = new Color[10];
		for (int i = 0; i < p.length; i++) {
			// RainbowPalette holds 30 hues 10 degrees apart (0 to 290), so indices 0, 3 ... 27
			// give ten hues 30 degrees apart, from 0 to 270; the modulo never wraps for these ten.
			p[i] = Theme.RainbowPalette[(i * 3) % Theme.RainbowPalette.length];
		}
		t.palette = p;
		return t;
	}

	/** Very light grey fade, soft walls, dark grey text, clear modern colours. */
	private static Theme modern() {
		Theme t = new Theme("Modern");
		Color text = Color.fromArgb(66, 66, 66);
		t.panelColor = Color.WHITE;
		t.panelGradient = Color.fromArgb(240, 242, 245);
		t.backWallColor = Color.WHITE;
		t.sideWallColor = Color.fromArgb(236, 239, 241);
		t.wallPen = Color.fromArgb(207, 216, 220);
		t.axisColor = Color.fromArgb(120, 144, 156);
		t.ticksColor = Color.fromArgb(120, 144, 156);
		t.gridColor = Color.fromArgb(225, 230, 233);
		t.labelsColor = text;
		t.axisTitleColor = text;
		t.legendColor = Color.WHITE;
		t.legendFrame = Color.fromArgb(207, 216, 220);
		// Set explicitly, although true is already the Theme default.
		t.legendShadow = true;
		t.legendFontColor = text;
		t.titleColor = Color.fromArgb(38, 50, 56);
		// The header is size 14 and the other titles 12.
		t.titleSize = 14;
		t.palette = Theme.ModernPalette;
		return t;
	}
}
