/*
 * Lays out, paints and hit-tests a chart legend. Each paint resolves the effective style and
 * counts the items after firstValue. It then fits rows and columns into the space left by the
 * title and frame and splits each formatted entry into at most two text columns. Finally it places
 * the shape and draws the text, symbol, optional checkbox and dividing line for each item. The
 * row, column and value range stored by the last paint are reused by clicked and doMouseDown, so
 * hit tests are only meaningful after a paint. resizeChartRect takes the painted bounds plus a
 * margin out of the chart rectangle.
 */
package com.talverex.lorvidex.legend;

import com.talverex.lorvidex.BevelStyle;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TextShapePosition;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.Custom3DPalette;
import com.talverex.lorvidex.styles.Series;

public class Legend extends TextShapePosition {
	private static final long serialVersionUID = 1L;

	/**
	 * Side of the checkbox in pixels; it also sets the minimum item height and the extra width per
	 * item when checkboxes are shown.
	 */
	static final int CHECKBOXSIZE = 11;
	static final int LEGENDOFF2 = 2;

	static final int LEGENDOFF4 = 4;
	static final int MAXLEGENDCOLUMNS = 2;
	private static final int ALLVALUES = -1;

	/**
	 * Effective style worked out by calcLegendStyle; after that call it is never AUTO, since AUTO
	 * resolves to SERIES, PALETTE or VALUES.
	 */
	public transient LegendStyle iLegendStyle;

	protected boolean columnWidthAuto = true;
	/**
	 * Only indexes 0 and 1 are used (MAXLEGENDCOLUMNS); the accessors ignore higher columns, but a
	 * negative column still indexes the array and throws.
	 */
	protected int[] columnWidths = new int[10];
	/**
	 * firstValue and iLastValue form the inclusive index range drawn by the last paint; iLastValue
	 * below firstValue means nothing fitted and nothing was drawn.
	 */
	protected transient int firstValue;
	protected transient int iLastValue;
	private boolean resizeChart = true;

	private boolean checkBoxes = false;
	private LegendTextStyle textStyle = LegendTextStyle.LEFTVALUE;
	// null:use current chart Series as legend
	private transient Series series;

	private LegendStyle legendStyle = LegendStyle.AUTO;

	private boolean currentPage = true;

	private int vertSpacing;
	private int horizMargin;
	private int vertMargin;
	private int topLeftPos = 10;
	private LegendAlignment alignment = LegendAlignment.RIGHT;

	private int numCols;
	private int numRows;
	private int maxNumRows = 10;

	private boolean fontSeriesColor;
	private boolean inverted;

	private ChartPen dividingLines;
	private LegendTitle title;
	private int textSymbolGap = LEGENDOFF2;
	private transient int frameWidth;

	// the width of the legend color
	private transient int iColorWidth;

	private transient boolean incPos;
	private transient int iTotalItems;
	private transient int posXLegend;
	private transient int posYLegend;
	private transient int iSpaceWidth;
	/**
	 * Text grid indexed by item order relative to firstValue, then by column; fillItems replaces
	 * it with exactly one row per visible item.
	 */
	private transient String[][] iItems;

	// current series the legend is getting info from
	private transient Series tmpSeries;
	// height of one legend's item (font height + up+down separation)
	private transient int itemHeight;
	private LegendSymbol symbol;
	private LegendItems items;
	// x-position for the legend's symbol
	private transient int xLegendColor;
	// x-position for the legend's text
	private transient int xLegendText;
	// x-position for checkbox
	private transient int xLegendBox;
	// largest width for all legend items
	private transient int tmpMaxWidth;
	private transient int tmpTotalWidth;
	/**
	 * Width and height copied from the shape bounds at the start of paint when auto size is off,
	 * and used in place of measured sizes.
	 */
	private int iManualWidth;
	private int iManualHeight;

	private boolean useMaxWidth;

	private ChartPen getFrame() {
		return getPen();
	}

	/**
	 * readResolve is called here as well as after deserialization, so the transient style and item
	 * grid are set up on both paths.
	 */
	public Legend(IBaseChart chart) {
		super(chart);
		readResolve();

		getShadow().getBrush().setDefaultColor(Color.BLACK);
		shadow.setDefaultSize(3);
		shadow.setDefaultVisible(true);

	}

	/**
	 * Restores transient state that serialization drops; the 100 by 10 grid is only a placeholder
	 * until fillItems sizes it to the item range.
	 */
	@Override
	protected Object readResolve() {
		iLegendStyle = LegendStyle.AUTO;
		iItems = new String[100][10];
		return this;
	}

	public LegendTextStyle getTextStyle() {
		return textStyle;
	}

	public int getLastValue() {
		return iLastValue;
	}

	public void setTextStyle(LegendTextStyle value) {
		if (textStyle != value) {
			textStyle = value;
			invalidate();
		}
	}

	public int getTextSymbolGap() {
		return textSymbolGap;
	}

	public void setTextSymbolGap(int value) {
		textSymbolGap = setIntegerProperty(textSymbolGap, value);
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series value) {
		series = value;
		invalidate();
	}

	public boolean getCheckBoxes() {
		return checkBoxes;
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);

		if (symbol != null) {
			symbol.legend = this;
		}
	}

	public void setCheckBoxes(boolean value) {
		checkBoxes = setBooleanProperty(checkBoxes, value);
	}

	public boolean getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(boolean value) {
		currentPage = setBooleanProperty(currentPage, value);
	}

	public boolean getFontSeriesColor() {
		return fontSeriesColor;
	}

	public void setFontSeriesColor(boolean value) {
		fontSeriesColor = setBooleanProperty(fontSeriesColor, value);
	}

	public ChartPen getDividingLines() {
		if (dividingLines == null) {
			dividingLines = new ChartPen(chart, Color.BLACK, false);
		}
		return dividingLines;
	}

	public void setDividingLines(ChartPen value) {
		dividingLines = value;
		invalidate();
	}

	public LegendSymbol getSymbol() {
		if (symbol == null) {
			symbol = new LegendSymbol(this);
		}
		return symbol;
	}

	public void setSymbol(LegendSymbol value) {
		symbol = value;
	}

	public boolean getInverted() {
		return inverted;
	}

	public void setInverted(boolean value) {
		inverted = setBooleanProperty(inverted, value);
	}

	public LegendAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(LegendAlignment value) {
		if (alignment != value) {
			alignment = value;
			invalidate();
		}
	}

	/**
	 * Returns -1 for any column from 2 upward.
	 */
	public int getColumnWidth(int column) {
		if (column < 2) {
			return columnWidths[column];
		} else {
			return -1;
		}
	}

	/**
	 * Invalidates even when the column is out of range and nothing was stored.
	 */
	public void setColumnWidth(int column, int value) {
		if (column < 2) {
			columnWidths[column] = value;
		}

		invalidate();
	}

	public boolean getColumnWidthAuto() {
		return columnWidthAuto;
	}

	public void setColumnWidthAuto(boolean value) {
		columnWidthAuto = setBooleanProperty(columnWidthAuto, value);
	}

	public int getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(int value) {
		firstValue = setIntegerProperty(firstValue, value);
	}

	public int getTopLeftPos() {
		return topLeftPos;
	}

	public void setTopLeftPos(int value) {
		topLeftPos = setIntegerProperty(topLeftPos, value);
	}

	public int getMaxNumRows() {
		return maxNumRows;
	}

	public void setMaxNumRows(int value) {
		maxNumRows = setIntegerProperty(maxNumRows, value);
	}

	public String[] getLines() {
		return super.getLines();
	}

	public void setLines(String[] value) {
		super.setLines(value);
	}

	public String getText() {
		return super.getText();
	}

	public void setText(String value) {
		setTextVariable(value);
	}

	/**
	 * Changing the text switches the legend items to custom mode, so drawLegendItem then takes
	 * item text and positions from the stored LegendItem objects instead of recomputing them.
	 */
	private void setTextVariable(String value) {
		if (getText().equals(value) == false) {
			super.setText(value);
			getLegendItems().setCustom(true);
		}
	}

	public int getVertSpacing() {
		return vertSpacing;
	}

	public void setVertSpacing(int value) {
		vertSpacing = setIntegerProperty(vertSpacing, value);
	}

	public int getHorizMargin() {
		return horizMargin;
	}

	public void setHorizMargin(int value) {
		horizMargin = setIntegerProperty(horizMargin, value);
	}

	public int getVertMargin() {
		return vertMargin;
	}

	public void setVertMargin(int value) {
		vertMargin = setIntegerProperty(vertMargin, value);
	}

	public boolean getResizeChart() {
		return resizeChart;
	}

	public void setResizeChart(boolean value) {
		resizeChart = setBooleanProperty(resizeChart, value);
	}

	private Series getLegendSeries() {
		Series tmpResult = series;

		// if it is null, then use first Series
		if (tmpResult == null) {
			return chart.getFirstActiveSeries();
		} else {
			return tmpResult;
		}
	}

	public LegendStyle getLegendStyle() {
		return legendStyle;
	}

	/**
	 * The effective style is recomputed at once so that hasCheckBoxes and formattedLegend reflect
	 * the new style before the next paint.
	 */
	public void setLegendStyle(LegendStyle value) {
		if (legendStyle != value) {
			legendStyle = value;
			calcLegendStyle();
			invalidate();
		}
	}

	public LegendTitle getTitle() {
		if (title == null) {
			title = new LegendTitle(chart);
		}
		return title;
	}

	/**
	 * Flips the active state of the series under the point and returns true only when a checkbox
	 * row was hit; there is no hit in VALUES style because hasCheckBoxes is false there.
	 */
	public boolean doMouseDown(Point p) {

		boolean result = false;

		if (hasCheckBoxes()) {
			int tmp = clicked(p);

			if (tmp != -1) {
				Series s = chart.seriesLegend(tmp, false);
				s.setActive(!s.getActive());

				result = true;
			}
		}

		return result;

	}

	/**
	 * Row bands start one pixel below the first item and are tmpH tall, inclusive at both ends, so
	 * a shared boundary pixel goes to the upper row. Example: first item top 100, tmpH 15, y 120
	 * gives band 116..131, row 1; with 4 rows and inversion it becomes 2.
	 */
	private int clickedRow(int tmpH, int y) {
		int result = -1;

		for (int t = 0; t < numRows; t++) {
			int tmp = getFirstItemTop() + 1 + t * tmpH;

			if (y >= tmp && y <= tmp + tmpH) {
				result = t;

				if (getInverted()) {
					result = numRows - t - 1;
				}

				break;
			}
		}

		return result;
	}

	public int clicked(Point p) {
		return clicked(p.x, p.y);
	}

	/**
	 * Returns the absolute legend index under the point, or -1. The font is set first so
	 * calcItemHeight measures with the same font that paint used.
	 */
	public int clicked(int x, int y) {
		int result = -1;

		if (getShapeBounds().contains(x, y)) {

			// use chart's graphics
			chart.getGraphics3D().setFont(getFont());

			int tmpH = calcItemHeight();

			if (getVertical()) {
				if (numRows > 0) {
					int row = clickedRow(tmpH, y);

					if (row != -1) {
						result = row + firstValue;
					}
				}
			} else {
				if (numCols > 0) {
					int t, tmp2;
					int tmpW = (getShapeBounds().getRight() - getShapeBounds().getLeft()) / numCols;

					for (t = 0; t < numCols; t++) {
						tmp2 = getShapeBounds().getLeft() + 1 + t * tmpW;

						if (x >= tmp2 && x <= tmp2 + tmpW) {
							result = clickedRow(tmpH, y);

							if (result != -1) {
								// Horizontal hit index is row * numCols + column. When inverted,
								// the column is mirrored and shifted back for a short last row.
								// Example: 7 items, 3 columns, row 0, column 0 gives 0 + 2 - (3 -
								// 1) = 0. Results past the item count are rejected.
								result *= numCols;

								if (getInverted()) {
									result += numCols - t - 1;
									int tmpMod = (iLastValue - firstValue + 1) % numCols;

									if (tmpMod > 0) {
										result -= numCols - tmpMod;
									}
								} else {
									result += t;
								}

								if (result > iTotalItems - 1) {
									result = -1;
								} else {
									result += firstValue;
								}
							}
						}
					}
				}

			}
		}

		return result;

	}

	// height of one item
	protected int calcItemHeight() {
		int result = chart.getGraphics3D().getFontHeight();

		if (hasCheckBoxes()) {
			result = Math.max(LEGENDOFF2 + LEGENDOFF4 + CHECKBOXSIZE, result);
		}

		result += vertSpacing;

		if (getVertical() && (dividingLines != null) && dividingLines.getVisible()) {
			result += Utils.round(dividingLines.getWidth());
		}

		return result;
	}

	/**
	 * Reading the title through getTitle creates it on first use, so this check never sees a null
	 * title.
	 */
	protected boolean drawTitle() {
		if (getTitle().getVisible() && !"".equals(getTitle().getText())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * In AUTO, checkboxes or more than one active series give SERIES. Otherwise a Custom3DPalette
	 * legend series gives PALETTE, and anything else gives VALUES. The PALETTE and VALUES branches
	 * overwrite maxNumRows with 8 or 10.
	 */
	private void calcLegendStyle() {
		if (legendStyle == LegendStyle.AUTO) {
			if (checkBoxes || (chart.countActiveSeries() > 1)) {
				iLegendStyle = LegendStyle.SERIES;
			} else if (getLegendSeries() instanceof Custom3DPalette) {
				maxNumRows = 8;
				iLegendStyle = LegendStyle.PALETTE;
			} else {
				maxNumRows = 10;
				iLegendStyle = LegendStyle.VALUES;
			}
		} else {
			iLegendStyle = legendStyle;
		}
	}

	/**
	 * SERIES and LASTVALUES count series that are shown in the legend and active; with checkboxes,
	 * inactive ones count as well. Other styles count the legend series' items. firstValue is
	 * subtracted and the result is floored at 0. Example: 5 countable series with firstValue 2
	 * gives 3.
	 */
	private int calcTotalItems() {
		int t;
		int result = 0;

		if ((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES)) {
			for (t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);

				if ((checkBoxes || s.getActive()) && s.getShowInLegend()) {
					result++;
				}
			}

			result -= firstValue;
		} else {
			Series aSeries = getLegendSeries();

			if ((aSeries != null) && aSeries.getShowInLegend()) {
				result = aSeries.getCountLegendItems() - firstValue;
			}
		}

		return Math.max(0, result);
	}

	public boolean hasCheckBoxes() {
		if (checkBoxes && (iLegendStyle != LegendStyle.VALUES)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getVertical() {
		if ((alignment == LegendAlignment.LEFT) || (alignment == LegendAlignment.RIGHT)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The symbol and text start 6 pixels (2 + 4) right of leftPos. Example: leftPos 100, colour
	 * width 20, gap 2, symbol on the left gives symbol at 106 and text at 132. With the symbol on
	 * the right, the text is at 106 and the symbol follows after the widest text plus the gap.
	 */
	private void calcSymbolTextPos(int leftPos) {
		int tmp = leftPos + LEGENDOFF2 + LEGENDOFF4;

		if (getSymbol().position == LegendSymbolPosition.LEFT) {
			xLegendColor = tmp;
			xLegendText = xLegendColor + iColorWidth + LEGENDOFF4 + textSymbolGap;
		} else {
			xLegendText = tmp;
			xLegendColor = xLegendText + tmpMaxWidth + textSymbolGap;
		}
	}

	/**
	 * The total width is all columns plus 6 pixels between them, plus checkbox space, widened for
	 * the title and clamped to the chart width, then halved for centring. Example: max width 60,
	 * gap 2, colour 20, 3 columns gives 10 + 82 * 3 + 12 = 268, half 134.
	 */
	private void calcHorizontalPositions() {
		int halfMaxWidth;

		if (getAutoSize()) {
			halfMaxWidth = 10 + (tmpMaxWidth + textSymbolGap + iColorWidth) * numCols
					+ (6 * (numCols - 1));
		} else {
			halfMaxWidth = iManualWidth;
		}

		if (hasCheckBoxes()) {
			halfMaxWidth = halfMaxWidth + LEGENDOFF4 + (CHECKBOXSIZE + 2) * numCols;
			halfMaxWidth = halfMaxWidth + 2 * LEGENDOFF4;
		}

		if (drawTitle()) {
			halfMaxWidth = Math.max(halfMaxWidth, getTitle().getTotalWidth());
		}

		// if wider than the chart, then shrink it
		halfMaxWidth = Math.min(chart.getWidth(), halfMaxWidth);

		halfMaxWidth /= 2;

		// topLeftPos is a percentage of the free horizontal space. Example: chart span 600 and
		// width 268 leave 332, so 10 shifts the left edge right by 33 from centre.
		if ((!getCustomPosition())) {
			if (getAutoSize()) {
				int tmpW = Utils.round(1.0 * topLeftPos
						* (chart.getRight() - chart.getLeft() - 2 * halfMaxWidth) * 0.01);
				shapeBounds.setLeft(chart.getGraphics3D().getXCenter() - halfMaxWidth + tmpW);
			} else {
				shapeBounds.setLeft(chart.getGraphics3D().getXCenter() - halfMaxWidth);
			}
		}

		setRight(shapeBounds.x + 2 * halfMaxWidth);

		int tmpW = shapeBounds.x;

		// increment with box size
		if (hasCheckBoxes()) {
			xLegendBox = shapeBounds.x + CHECKBOXSIZE / 3 + 1;
			tmpW += LEGENDOFF2 + CHECKBOXSIZE + LEGENDOFF4 / 2;
		}

		calcSymbolTextPos(tmpW);
		setShapeWidthHeight();
	}

	// calculates the width of each columns and returns the full width
	private int calcColumnsWidth(int numLegendValues) {
		IGraphics3D g;
		String s;

		if (columnWidthAuto) {
			g = chart.getGraphics3D();

			for (int t = 0; t < MAXLEGENDCOLUMNS; t++) {
				columnWidths[t] = 0;

				for (int tt = firstValue; tt <= iLastValue; tt++) {
					s = iItems[tt - firstValue][t];

					if (s != null) {

						columnWidths[t] = Math.max(columnWidths[t], (textSymbolGap)
								+ Utils.round(g.textWidth(s)));
					}
				}
			}
		}

		int result = iSpaceWidth * (MAXLEGENDCOLUMNS) - 1;

		for (int t = 0; t < MAXLEGENDCOLUMNS; t++) {
			result += columnWidths[t];
		}

		return result;

	}

	public int getColorWidth() {
		return getSymbol().getWidth();
	}

	public void setColorWidth(int value) {
		getSymbol().setWidth(value);
	}

	// calculate variables widths
	private void calcWidths() {
		tmpMaxWidth = calcColumnsWidth(numRows);

		tmpTotalWidth = 2 * LEGENDOFF4 + tmpMaxWidth + LEGENDOFF2;

		iColorWidth = getSymbol().calcWidth(tmpMaxWidth);  

		if (getAutoSize()) {
			tmpTotalWidth += textSymbolGap + iColorWidth + 5;

			if (drawTitle()) {
				tmpTotalWidth = Math.max(tmpTotalWidth, getTitle().getTotalWidth());
			}
		} else {
			tmpTotalWidth = iManualWidth;
		}
	}

	/**
	 * Legends not on the left and not custom-placed are anchored on their right edge, pulled in by
	 * the shadow and frame; the left edge is found by subtracting the total width. Otherwise the
	 * left edge is kept. In both cases the right edge is rebuilt from the text start plus the
	 * total width.
	 */
	private void calcVerticalPositions() {
		int tmpW;

		if (((!getCustomPosition()) && (alignment != LegendAlignment.LEFT))) {
			if (getShadow().getVisible()) {
				shapeBounds.setRight(shapeBounds.getRight() - Math.max(0, getShadow().getWidth()));
			}

			if (getFrame().getVisible()) {
				shapeBounds.setRight(shapeBounds.getRight() - frameWidth + 1);
			}

			calcWidths();

			shapeBounds.setLeft(shapeBounds.getRight() - tmpTotalWidth);

			if (hasCheckBoxes()) {
				shapeBounds.setLeft(shapeBounds.getLeft() - CHECKBOXSIZE + LEGENDOFF4);
			}

		} else {
			if ((!getCustomPosition()) && getFrame().getVisible()) {
				shapeBounds.setLeft(shapeBounds.getLeft() + frameWidth + 1);
			}

			calcWidths();
		}

		if (hasCheckBoxes()) {
			xLegendBox = shapeBounds.getLeft() + LEGENDOFF4;
			tmpW = xLegendBox + CHECKBOXSIZE;
		} else {
			tmpW = shapeBounds.getLeft();
		}

		shapeBounds.setRight(tmpW + tmpTotalWidth);

		calcSymbolTextPos(tmpW);
		setShapeWidthHeight();
	}

	/**
	 * Far alignment draws text ending at x, so x jumps to the column's right edge. Clearing incPos
	 * stops the column width being added a second time after drawing.
	 */
	private void setRightAlign(int column, boolean isRight) {
		if (isRight) {
			chart.getGraphics3D().setTextAlign(StringAlignment.FAR);
			posXLegend += columnWidths[column];
			incPos = false;
		} else {
			chart.getGraphics3D().setTextAlign(StringAlignment.NEAR);
		}
	}

	/**
	 * Nothing is drawn when the symbol width is 0; a series draws its own legend mark, and without
	 * a series the shared symbol is drawn.
	 */
	private void drawSymbol(Series series, int index, Rectangle r) {
		if (iColorWidth > 0) {
			if (series != null) {
				series.drawLegend(index, r);
			} else {
				if (iColorWidth > 0) {
					if (series != null) {
						series.drawLegend(index, r);
					} else {
						symbol.draw(r);
					}
				}

			}
		}

	}

	/**
	 * itemIndex is the absolute legend index, used for series, colours and LegendItem storage;
	 * itemOrder is the row in iItems. Orders beyond the item count are skipped.
	 */
	private void drawLegendItem(int itemIndex, int itemOrder) {
		IGraphics3D g;
		int tmp, tmpX, tmpBox;
		int posXColor;
		String tmpSt;
		int tmpOrder;
		Rectangle r = new Rectangle();
		int t;

		tmpX = 0;
		int tmpTop = 0;

		if (itemOrder >= iTotalItems) {
			return;
		}

		g = chart.getGraphics3D();
		g.getBrush().setForegroundColor(getColor());
		g.getBrush().setVisible(false);

		prepareSymbolPen();

		tmp = xLegendText;
		posYLegend = getFirstItemTop() + LEGENDOFF2 - 1;
		posXColor = xLegendColor;

		tmpOrder = itemOrder;

		// In horizontal layout the order is split into a row and a column, and the x offset is the
		// column times the per-column width. Example: 3 columns and order 4 give row 1, column 1.
		if (getVertical() == false) {
			tmpOrder = itemOrder / numCols;

			tmpX = tmpMaxWidth + iColorWidth + textSymbolGap + LEGENDOFF4 + LEGENDOFF2;

			if (hasCheckBoxes()) {
				tmpX += CHECKBOXSIZE + LEGENDOFF4;
			}

			tmpX *= (itemOrder % numCols);
			tmp += tmpX;
			posXColor += tmpX;
		}

		// + vertSpacing/2: vertical center for 1 line text
		posYLegend += tmpOrder * itemHeight + vertSpacing / 2;

		// Resolver
		if (chart.getParent() != null) {
			LegendItemCoordinates res = new LegendItemCoordinates(itemIndex, tmp, //
					posYLegend, posXColor);

			res = chart.getParent().getLegendResolver().getItemCoordinates(this, res);

			tmp = res.getX();
			posYLegend = res.getY();
			posXColor = res.getXColor();
		}

		posXLegend = tmp;

		if (fontSeriesColor) {
			if ((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES)) {
				g.getFont().setColor(chart.seriesLegend(itemIndex, !checkBoxes).getColor());
			} else {
				g.getFont().setColor(tmpSeries.legendItemColor(itemIndex));
			}
		}

		for (t = 0; t < MAXLEGENDCOLUMNS; t++) {
			tmpSt = iItems[itemOrder][t];
			incPos = true;

			if (tmpSt != null) {
				if (iLegendStyle == LegendStyle.SERIES) {
					g.setTextAlign(StringAlignment.NEAR);
				} else {
					// For styles that put a number in the first column, column 0 is right-aligned;
					// column 1 is right-aligned for styles that put a value or percent on the
					// right. SERIES text is always near-aligned.
					if (t == 0) {
						if ((textStyle == LegendTextStyle.XVALUE)
								|| (textStyle == LegendTextStyle.VALUE)
								|| (textStyle == LegendTextStyle.PERCENT)
								|| (textStyle == LegendTextStyle.XANDVALUE)
								|| (textStyle == LegendTextStyle.XANDPERCENT)
								|| (textStyle == LegendTextStyle.LEFTPERCENT)
								|| (textStyle == LegendTextStyle.LEFTVALUE)) {
							setRightAlign(t, true);
						} else {
							setRightAlign(t, false);
						}
					} else {
						if (t == 1) {
							if ((textStyle == LegendTextStyle.RIGHTVALUE)
									|| (textStyle == LegendTextStyle.XANDVALUE)
									|| (textStyle == LegendTextStyle.XANDPERCENT)
									|| (textStyle == LegendTextStyle.RIGHTPERCENT)) {
								setRightAlign(t, true);
							} else {
								setRightAlign(t, false);
							}

						}
					}
				}

				// Empty strings are not drawn, but the loop still advances x past the column.
				if (tmpSt.length() != 0)
				 {

					tmpBox = (hasCheckBoxes()) ? posYLegend + 1 : posYLegend;

					LegendItem tmpLI;

					// In custom mode, text, position and alignment come from the stored item.
					// Otherwise the computed values are written into it, with top left at 0, so
					// they can later be reused in custom mode.
					if (items.getCustom() && items.size() > itemIndex) {

						tmpLI = items.getLegendItem(itemIndex);

						if (t == 0) {
							posXLegend = tmpLI.getLeft();
							tmpTop = tmpLI.getTop();
							tmpSt = tmpLI.getFText();
							g.setTextAlign(tmpLI.getAlign());

						} else {
							tmpSt = tmpLI.getFText2();
						}

					} else {
						tmpLI = items.getLegendItem(itemIndex);

						if (t == 0) {
							tmpLI.setLeft(posXLegend);
							tmpLI.setTop(tmpTop);
							tmpLI.setFText(tmpSt);
							tmpLI.setFText2(getItemText(itemOrder, 1));
							tmpLI.setAlign(g.getTextAlign());
						}
					}

					g.textOut(posXLegend, tmpBox, tmpSt);

				}
			}

			if (incPos) {
				posXLegend += columnWidths[t];
			}

			posXLegend += iSpaceWidth;
		}

		// Without custom items the symbol rectangle spans the row plus one pixel. Non-continuous
		// symbols are trimmed 2 pixels at the top and 3 + vertSpacing at the bottom; continuous
		// ones are trimmed only on the first and last rows so that neighbours touch. Example: item
		// height 17, vertSpacing 2 gives 18 - 2 - 5 = 11.
		if (items.getCustom()) {
			r = items.getLegendItem(itemIndex).getSymbolRect();
		} else {
			r.x = posXColor;
			r.width = iColorWidth;
			r.y = posYLegend;
			r.height = itemHeight + 1;

			if (!getSymbol().continuous || itemOrder == 0) {
				r.y += 2;
				r.height -= 2;
			}

			if (!getSymbol().continuous || itemOrder == iLastValue - firstValue) {
				r.height -= 3 + vertSpacing;
			}

			items.getLegendItem(itemIndex).setSymbolRect(r);
		}

		// Series legends with checkboxes draw the box vertically centred in the row, but only on a
		// Graphics3D context. The symbol is then drawn with index -1 so that the series draws its
		// whole-series mark.
		if ((iLegendStyle == LegendStyle.SERIES) || (iLegendStyle == LegendStyle.LASTVALUES)) {
			if (checkBoxes) {
				tmpBox = xLegendBox;
				tmpSeries = chart.seriesLegend(itemIndex, false);

				if (getVertical() == false) {
					tmpBox += tmpX;
				}

				boolean checkStyle = true;

				if (g instanceof Graphics3D) {
					// The checkbox is centred in the row, leaving out vertSpacing.
					Utils.drawCheckBox(tmpBox, posYLegend + (itemHeight - vertSpacing - CHECKBOXSIZE) / 2 - 1, 
							g, tmpSeries.getActive(), checkStyle, getColor());
				}

				drawSymbol(tmpSeries, -1, r);

			} else {
				drawSymbol(chart.activeSeriesLegend(itemIndex), -1, r);
			}

		} else {
			if (tmpSeries != null) {
				drawSymbol(tmpSeries, tmpSeries.legendToValueIndex(itemIndex), r);
			} else {
				drawSymbol(null, -1, r);
			}
		}

		// A divider is drawn before every item except the first: a horizontal line at the top of
		// the row when vertical, and a vertical line at the column's left edge when horizontal.
		if ((itemOrder > 0) && (dividingLines != null) && dividingLines.getVisible()) {
			g.setPen(dividingLines);

			if (getVertical()) {
				g.horizontalLine(getShapeBounds().getLeft(), getShapeBounds().getRight(), posYLegend
						- (vertSpacing / 2));
			} else {
				g.verticalLine(getShapeBounds().getLeft() + tmpX + LEGENDOFF2,
						getShapeBounds().getTop(), getShapeBounds().getBottom());
			}
		}

	}

	/**
	 * Must run after getLegendItems has created items, because drawLegendItem reads the field
	 * directly. Inverted mode walks the range backwards, so the last index gets order 0.
	 */
	private void drawItems() {
		int t;

		tmpSeries = getLegendSeries();

		if (getLegendItems().getCustom() == false) {
			items.clear();
		}

		if (inverted) {
			for (t = iLastValue; t >= firstValue; t--) {
				drawLegendItem(t, (iLastValue - t));
			}
		} else {
			for (t = firstValue; t <= iLastValue; t++) {
				drawLegendItem(t, (t - firstValue));
			}
		}
	}

	// splits the formatted legend text into its columns
	private void setItem(int index, int pos) {

		int column = 0;
		String tmpSt = chart.formattedLegend(pos);
		int i = 0;
		do
		{
			i = tmpSt.indexOf(Language.columnSeparator);

			if (i != -1)
			 {
				iItems[index][column] = tmpSt.substring(0, i);
				tmpSt = tmpSt.substring(i + 1);
				column++;
			}
		} while (!((i == -1) || (tmpSt.length() == 0) || (column > 1)));

		if (tmpSt.length() != 0 && column <= 1) {
			iItems[index][column] = tmpSt;
		}
	}

	/**
	 * Row r ends up holding the text for the index that drawItems draws with order r, in both
	 * normal and inverted order.
	 */
	private void fillItems() {
		int t;

		iItems = new String[iLastValue - firstValue + 1][10];

		if (getInverted()) {
			for (t = iLastValue; t >= firstValue; t--) {
				setItem((iLastValue - t), t);
			}
		} else {
			for (t = firstValue; t <= iLastValue; t++) {
				setItem(t - firstValue, t);
			}
		}
	}

	public boolean getUseMaxWidth() {
		return useMaxWidth;
	}

	public void setUseMaxWidth(boolean value) {
		useMaxWidth = value;
	}

	/**
	 * Returns 0 if the start is already at or past the limit or the item size is not positive.
	 * Otherwise it fits whole items into the size less twice the frame width, capped at the item
	 * count. Example: top 50, size 300, first item at 60, frame 1, item height 20 gives 288 / 20 =
	 * 14.
	 */
	private int calcMaxLegendValues(int yLegend, int mustBe, int size, int yOffset, int itemHeight) {
		int result;

		if ((yLegend >= mustBe) || (itemHeight <= 0)) {
			result = 0;
		} else {
			double tmp = itemHeight;

			if ((!getVertical()) && getUseMaxWidth())
				size = chart.getWidth();

			int maxLegend = (int) ((size - 2 * getFrame().getWidth() - yLegend + yOffset) / tmp);
			result = Math.min(maxLegend, iTotalItems);
		}

		return result;
	}

	/**
	 * Vertical mode counts rows of item height; horizontal mode counts columns, with the column
	 * width passed in the itemHeight parameter. Manual size uses the stored width or height
	 * instead of the current bounds.
	 */
	private int maxLegendValues(int yLegend, int itemHeight) {
		int xMustBe;

		if (getVertical()) {
			if (getAutoSize()) {
				return calcMaxLegendValues(yLegend, shapeBounds.getBottom(),
						shapeBounds.getBottom() - shapeBounds.getTop(), shapeBounds.getTop(),
						itemHeight);
			} else {
				return calcMaxLegendValues(yLegend, shapeBounds.getTop() + iManualHeight,
						iManualHeight, shapeBounds.getTop(), itemHeight);
			}
		} else {
			if (getAutoSize()) {
				return calcMaxLegendValues(yLegend, shapeBounds.getRight(), shapeBounds.getRight()
						- shapeBounds.getLeft(), 0, itemHeight);
			} else {
				xMustBe = chart.getGraphics3D().getXCenter() - Utils.round(iManualWidth / 2.0);

				return calcMaxLegendValues(yLegend, xMustBe, iManualWidth, 0, itemHeight);
			}
		}

	}

	/**
	 * Horizontal mode shifts the row by iTotalItems - iLastValue - 1, which is 0 when firstValue
	 * is 0 and every item fits.
	 */
	private String getItemText(int itemOrder, int column) {
		if (getVertical()) {
			return iItems[itemOrder][column];
		} else {
			return iItems[itemOrder + iTotalItems - iLastValue - 1][column];
		}
	}

	/**
	 * The height is the rows times the item height plus 2, plus the title and any title shadow.
	 * Bottom-aligned legends keep their bottom edge; all others keep their top. Example: 4 rows of
	 * 19 gives 78.
	 */
	private void resizeVertical() {
		int tmpH = itemHeight * numRows + LEGENDOFF2;

		if (drawTitle()) {
			tmpH += getTitle().getHeight() + LEGENDOFF2;

			if (!getTitle().getTransparent()) {
				tmpH += Math.abs(getTitle().getShadow().getHeight());
			}
		}

		if ((getAlignment() == LegendAlignment.BOTTOM) && (!getCustomPosition())) {
			if (getAutoSize()) {
				setTop(shapeBounds.getBottom() - tmpH);
			} else {
				setTop(shapeBounds.getBottom() - iManualHeight);
			}
		} else {
			if (getAutoSize()) {
				setBottom(shapeBounds.getTop() + tmpH);
			} else {
				setBottom(shapeBounds.getTop() + iManualHeight);
			}
		}

		shapeBounds.height = tmpH;
	}

	/**
	 * A margin of 0 means a percentage of the given size. Example: default 3 on a width of 600
	 * gives 18.
	 */
	private static int calcMargin(int margin, int defaultMargin, int size) {
		if (margin == 0) {
			return (defaultMargin * size) / 100;
		} else {
			return margin;
		}

	}

	// Makes room for the legend in the chart rectangle. Changes rect
	public Rectangle resizeChartRect(Rectangle rect) {
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();

		if (getResizeChart() && (!getCustomPosition())) 
		{
			if (alignment == LegendAlignment.LEFT) {
				left = shapeBounds.getRight();
				right = rect.getRight();
			} else if (alignment == LegendAlignment.RIGHT) {
				right = shapeBounds.getLeft();

				if (getShadow().getVisible()) {
					right += Math.min(0, getShadow().getWidth());
				}

			} else if (alignment == LegendAlignment.TOP) {
				top = shapeBounds.getBottom();

				if (getShadow().getVisible()) {
					top += Math.max(0, getShadow().getHeight());
				}

			} else if (alignment == LegendAlignment.BOTTOM) {
				bottom = shapeBounds.y;
			}
		}

		// The margin is always applied, even when resizeChart is off or the legend is
		// custom-placed.
		if (getVertical()) {
			int tmp = calcMargin(getHorizMargin(), 3, chart.getWidth());

			if (getAlignment() == LegendAlignment.LEFT) {
				left += tmp;
			} else {
				right -= tmp;
			}

		} else {
			int tmp = calcMargin(getVertMargin(), 4, chart.getHeight());

			if (getAlignment() == LegendAlignment.TOP) {
				top += tmp;
			} else {
				bottom -= tmp;
			}
		}

		rect.x = left;
		rect.y = top;
		rect.width = right - left;
		rect.height = bottom - top;

		return rect;
	}

	// Y involved in the first item (-> text and symbol)
	private int getFirstItemTop() {
		int result = getShapeBounds().getTop();

		if (drawTitle()) {
			result += getTitle().getHeight();

			if (!getTitle().getTransparent()) {
				result += Math.abs(getTitle().getShadow().getHeight());
			}
		}

		return result;
	}

	public void paint(IGraphics3D g, Rectangle rect) {

		// Manual sizes must be captured before the bounds are replaced by the chart rectangle
		// below.
		if (!getAutoSize()) {
			iManualWidth = shapeBounds.width;
			iManualHeight = shapeBounds.height;
		}

		if (bCustomPosition) {
			setShapeBounds(new Rectangle(shapeBounds.getLeft(), shapeBounds.getTop(), rect.width,
					rect.height));
		} else {
			setShapeBounds(rect); // don't change rect outside this object
		}

		calcLegendStyle();

		// paging only applies when showing values
		boolean isPage = ((iLegendStyle == LegendStyle.VALUES) && (currentPage) && (chart.getPage()
				.getMaxPointsPerPage() > 0));

		if (isPage) {
			firstValue = (chart.getPage().getCurrent() - 1) * chart.getPage().getMaxPointsPerPage();
		}

		// from firstItem to lastItem
		iTotalItems = calcTotalItems();

		if (isPage) {
			iTotalItems = Math.min(iTotalItems, chart.getPage().getMaxPointsPerPage());
		}

		g.setFont(getFont());
		iSpaceWidth = Utils.round(g.textWidth(" ")) - 1;
		itemHeight = calcItemHeight();  

		if (drawTitle()) {
			getTitle().calcHeight();
		}

		if (getFrame().getVisible()) {
			frameWidth = Utils.round(getFrame().getWidth());
		} else {
			frameWidth = 0;
		}

		// A visible inner bevel replaces the frame pen width as the frame width.
		if (getBevel().getInner() != BevelStyle.NONE) {
			frameWidth = getBevel().getWidth();
		}

		if (getVertical()) {
			// topLeftPos pushes the top down by a percentage of the height. Example: a height of
			// 400 and 10 give 40 pixels.
			if (!bCustomPosition) {
				int tmpY = (int) (topLeftPos * shapeBounds.height * 0.01);
				shapeBounds.y += tmpY;
				shapeBounds.height -= tmpY;
			}

			numCols = 1;
			numRows = maxLegendValues(getFirstItemTop(), itemHeight);
			iLastValue = (firstValue + Math.min(iTotalItems, numRows)) - 1;
			fillItems();
		} else {
			// The range first covers every item so the columns can be measured over all texts;
			// iLastValue is cut down again once the rows and columns are known.
			iLastValue = firstValue + iTotalItems - 1;
			fillItems();
			tmpMaxWidth = calcColumnsWidth(ALLVALUES);
			iColorWidth = getSymbol().calcWidth(tmpMaxWidth);  

			// if not calculated by ourselves
			if (!bCustomPosition) {
				if (getAlignment() == LegendAlignment.BOTTOM) {
					int tmpSize = getShadow().getHeight() + frameWidth - 1;
					shapeBounds.setBottom(rect.getBottom() - tmpSize);

					if (getShadow().getVisible()) {
						shapeBounds.setBottom(shapeBounds.getBottom() - getShadow().getHeight());
					}

				} else {
					shapeBounds.setTop(rect.getTop() + frameWidth + 1);
				}
			}

			// width of each column
			int tmpCol = tmpMaxWidth + iColorWidth + 2 * LEGENDOFF4;

			if (hasCheckBoxes()) {
				tmpCol = tmpCol + CHECKBOXSIZE + 4 * LEGENDOFF4;
			}

			if (textSymbolGap > 0) {
				tmpCol = tmpCol + textSymbolGap + LEGENDOFF4 + 12;
			}

			// how many columns fit
			numCols = maxLegendValues(8, tmpCol);

			if (numCols > 0) {
				if (getAutoSize()) {
					// Rounds rows up. Example: 7 items in 3 columns gives 3 rows, which is then
					// capped at maxNumRows.
					numRows = iTotalItems / numCols;

					if (iTotalItems % numCols > 0) {
						numRows++;
					}
				} else {
					numRows = Utils.round(Math.floor((double) iManualHeight / itemHeight));
				}

				numRows = Math.min(numRows, maxNumRows);
			} else {
				numRows = 0;
			}

			iLastValue = (firstValue + Math.min(iTotalItems, numCols * numRows)) - 1;
		}

		// Vertical bounds are set first because the position methods read the top and bottom back
		// from shapeBounds.
		if (iLastValue >= firstValue) {
			resizeVertical();  

			if (getVertical()) {
				calcVerticalPositions();  
			} else {
				calcHorizontalPositions();
			}

			// Resolver
			if (chart.getParent() != null) {
				setShapeBounds(chart.getParent().getLegendResolver()
						.getBounds(this, getShapeBounds()));
			}

			// The inherited paint draws the frame and background before the title and items; the
			// font is restored after the title because the title draws with its own font.
			super.paint(g, getShapeBounds());

			if (drawTitle()) {

				getTitle().internalDraw(g, getShapeBounds());
				g.getFont().assign(getFont());
			}

			drawItems();

		}
		 

	}

	/**
	 * LASTVALUES treats the index as a series and formats that series' last point; any style not
	 * listed gives an empty string.
	 */
	public String formattedLegend(int seriesOrValueIndex) {
		if (iLegendStyle == LegendStyle.SERIES) {
			return chart.getSeriesTitleLegend(seriesOrValueIndex, !getCheckBoxes());
		} else if (iLegendStyle == LegendStyle.VALUES) {
			return chart.formattedValueLegend(getLegendSeries(), seriesOrValueIndex);
		} else if (iLegendStyle == LegendStyle.LASTVALUES) {
			return chart.formattedValueLegend(chart.getSeries(seriesOrValueIndex),
					chart.getSeries(seriesOrValueIndex).getCount() - 1);
		} else if (iLegendStyle == LegendStyle.PALETTE) {
			return chart.formattedValueLegend(getLegendSeries(), seriesOrValueIndex);
		} else {
			return "";
		}
	}

	private void prepareSymbolPen() {
		// A null legend pen tells the chart to keep its default pen when the symbol uses the
		// default.
		chart.setLegendPen(getSymbol().getDefaultPen() ? null : getSymbol().getPen());
	}

	/**
	 * Deletes one character at each match until none is left; each pass shortens the text, so the
	 * loop ends for a non-empty token.
	 */
	private static String removeChar(String token, String text) {
		int i = 0;
		
		while ((i = text.indexOf(token)) != -1)
		{
			text = text.substring(0, i) + text.substring(i + 1);
		}
		
		return text;
	}

	public String formattedValue(Series aSeries, int valueIndex) 
	{
		if (valueIndex != -1) 
		{
			// A value index of -1 yields an empty string instead of querying the series.
			return removeChar(Language.lineSeparator, aSeries.getLegendString(valueIndex, getTextStyle()));
		}
			
		else
			
		{
			return "";
		}
	}	 

	public LegendItems getLegendItems() {
		if (items == null) {

			items = new LegendItems(this);
		}

		return items;
	}

	/**
	 * Manual size always wins over the measured edges, so width and height stay fixed when auto
	 * size is off.
	 */
	private void setShapeWidthHeight() {
		if (getAutoSize()) {
			shapeBounds.height = shapeBounds.getBottom() - shapeBounds.getTop();
			shapeBounds.width = shapeBounds.getRight() - shapeBounds.getLeft();
		} else {
			shapeBounds.height = iManualHeight;
			shapeBounds.width = iManualWidth;
		}
	}

}
