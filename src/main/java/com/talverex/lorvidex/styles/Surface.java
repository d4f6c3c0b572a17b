package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.editors.gallery.Gallery;
import com.talverex.lorvidex.languages.Language;

/**
 * 
 * Pen: Contour line array pen.
 * Brush: Area array Brush. See also UseColorRange and UsePalette properties.
 * HideCells: Allows drawing only the front surface pixels, hiding all 
 * back ones.
 * WaterFall: Indicates if each surface row should be drawn in a simple
 * 2D line.
 * SmoothPalette: Apply color palettes with smoothing effect.
 */
public class Surface extends Custom3DGrid {
	private static final long serialVersionUID = 1L;

	/**
	 * Auxiliary class used internally by the surface
	 */
	public final class CellsOrientation {
		public int InitX;
		public int EndX;
		public int IncX;
		public int InitZ;
		public int EndZ;
		public int IncZ;
	}

	private boolean hideCells = false;
	private boolean tmpBackRange;
	private boolean tmpBackCompare;
	private int tmpYOrigin;

	private boolean dotFrame;

	private ChartBrush sideBrush;

	protected ChartPen sideLines;

	private boolean smoothPalette;

	private boolean bWaterFall;

	private ChartPen waterLines;

	private boolean wireFrame;

	/**
	 * Shared scratch buffer for one cell's corners. It is overwritten by fourGridIndex and by the
	 * waterfall branch of drawCell on every cell.
	 */
	protected transient Point[] points = new Point[4];

	private transient boolean sameBrush;

	/***
	 * Creates de gallery panel to pick predefined styles. Used internally by
	 * the IDE
	 */
	public void createSubGallery(Gallery addSubChart) {
		super.createSubGallery(addSubChart);
		addSubChart.createSubChart(Language.getString("WireFrame"));
		addSubChart.createSubChart(Language.getString("DotFrame"));
		addSubChart.createSubChart(Language.getString("Sides"));
		addSubChart.createSubChart(Language.getString("NoBorder"));
	}

	/**
	 * Returns a friendly User Interface(UI) name to identify the series
	 */
	public String getDescription() {
		return Language.getString("GallerySurface");
	}

	/**
	 * Creates a new series on the specified chart
	 * 
	 * @param baseChart
	 */
	public Surface(IBaseChart baseChart) {
		super(baseChart);
		// Neighbour offsets default to -1 until cellsOrientation sets them.
		iNextXCell = -1;
		iNextZCell = -1;
	}

	/**
	 * Creates a new series using the default parent chart
	 */
	public Surface() {
		this(null);
	}

	/**
	 * Determines if higher palette colors should be mixed with smaller ones
	 * 
	 * @return true if the palette colors should be mixed
	 */
	public boolean getSmoothPalette() {
		return smoothPalette;
	}

	/**
	 * Determines if higher palette colors should be mixed with smaller ones
	 */
	public void setSmoothPalette(boolean value) {
		smoothPalette = setBooleanProperty(smoothPalette, value);
	}

	protected Object readResolve() {
		// The points buffer is transient, so deserialization leaves it null. Reallocate the four
		// slots before any cell is drawn.
		points = new Point[4];
		return super.readResolve();
	}

	public void setChart(IBaseChart baseChart) {
		super.setChart(baseChart);
		if (sideBrush != null)
			sideBrush.setChart(baseChart);
		if (waterLines != null)
			waterLines.setChart(baseChart);
	}

	/**
	 * Changes some of the surface style
	 */
	public void setSubGallery(int index) {
		// Indexes 2 to 5 follow the order of the four entries added in createSubGallery.
		switch (index) {
		case 2:
			setWireFrame(true);
			break;
		case 3:
			setDotFrame(true);
			break;
		case 4:
			getSideBrush().setVisible(true);
			break;
		case 5:
			getPen().setVisible(false);
			break;
		default:
			super.setSubGallery(index);
		}
	}

	/**
	 * Returns a valid ChartBrush to draw the series side surface. Null if none
	 * 
	 * @return the valid ChartBrush to draw the series side surface
	 */
	public ChartBrush getSideBrush() {
		// Created on first access, so this getter never returns null.
		if (sideBrush == null)
			sideBrush = new ChartBrush(chart, false);
		return sideBrush;
	}

	/**
	 * Returns the pen used to draw surface side lines
	 * 
	 * @return the pen used to draw surface side lines
	 */
	public ChartPen getSideLines() {
		if (sideLines == null)
			sideLines = new ChartPen(chart, Color.WHITE, false);
		return sideLines;
	}

	/**
	 * Sets the pen used to draw surface side lines
	 */
	public void setSideLines(ChartPen value) {
		sideLines = value;
	}

	/**
	 * Returns a valid ChartPen to draw the series water lines. Null if none
	 * 
	 * @return the valid ChartPen to draw the series water lines
	 */
	public ChartPen getWaterLines() {
		if (waterLines == null)
			waterLines = new ChartPen(chart, Color.BLACK);
		return waterLines;
	}

	/**
	 * Determines if each surface row is drawn individually without drawing 3D
	 * cell polygons
	 * 
	 * @return true if each surface row is drawn individually without drawing 3D
	 *         cell polygons
	 */
	public boolean getWaterFall() {
		return bWaterFall;
	}

	/**
	 * Determines if each surface row is drawn individually without drawing 3D
	 * cell polygons
	 */
	public void setWaterFall(boolean value) {
		bWaterFall = setBooleanProperty(bWaterFall, value);
	}

	/**
	 * Determines if only solid lines are drawn for a surface style
	 * 
	 * @return true if only solid lines are drawn for a surface style
	 */
	public boolean getWireFrame() {
		return wireFrame;
	}

	/**
	 * Determines if only solid lines are drawn for a surface style
	 */
	public void setWireFrame(boolean value) {
		// Wire and dot frames exclude each other. Turning one on forces the pen visible and clears
		// the other flag directly.
		if (value) {
			getPen().setVisible(true);
			dotFrame = false;
		}
		wireFrame = setBooleanProperty(wireFrame, value);
	}

	protected boolean shouldDrawSides() {
		// getSideBrush creates the brush on demand, so its null test never fails. sideLines is
		// read directly and is not created here.
		return ((getSideBrush() != null && getSideBrush().getVisible()) || (sideLines != null && sideLines
				.getVisible()));
	}

	private boolean inRangeRotation() {
		// The back range is a rotation strictly between 150 and 210. The method returns true for
		// that range and for rotations below 30 or above 330. For example, 180 and 345 give true,
		// and 90 gives false.
		tmpBackRange = (chart.getAspect().getRotation() > 150 && chart
				.getAspect().getRotation() < 210);
		if (!tmpBackRange && chart.getAspect().getRotation() >= 30
				&& chart.getAspect().getRotation() <= 330)
			return false;
		else
			return true;
	}

	/**
	 * Determines if surface cells should be hidden behind the most forward ones
	 * 
	 * @return true if surface cells should be hidden behind the most forward
	 *         ones
	 */
	public boolean getHideCells() {
		return hideCells;
	}

	/**
	 * Determines if surface cells should be hidden behind the most forward ones
	 */
	public void setHideCells(boolean value) {
		hideCells = setBooleanProperty(hideCells, value);
	}

	/**
	 * Determines if only dotted lines are drawn for a surface style
	 * 
	 * @return true if only dotted lines are drawn for a surface style
	 */
	public boolean getDotFrame() {
		return dotFrame;
	}

	/**
	 * Determines if only dotted lines are drawn for a surface style
	 */
	public void setDotFrame(boolean value) {
		if (value) {
			getPen().setVisible(true);
			wireFrame = false;
		}
		dotFrame = setBooleanProperty(dotFrame, value);
	}

	private Point calcPointPos(int index) {
		return new Point(getHorizAxis().calcXPosValue(vxValues.value[index]),
				getVertAxis().calcYPosValue(vyValues.value[index]));
	}

	/**
	 * Graphically draws the surface series
	 */
	protected void draw() {
		// Sides are drawn in two passes. Walls behind the cells go before the cells, and walls in
		// front go after them so they overlap the cells.
		boolean tmpSides = false;
		if (getCount() > 0) {
			prepareCanvas();
			tmpSides = shouldDrawSides();
			if (chart.getGraphics3D().getSupportsFullRotation()) {
				fastDraw();
			} else {
				if (tmpSides)
					drawSides(true);
				if (hideCells && inRangeRotation())
					drawAllSorted();
				else
					drawAllCells();
			}
			if (tmpSides)
				drawSides(false);
		}
	}

	private void preparePen(IGraphics3D g) {
		if (getPen().getVisible() || wireFrame || dotFrame)
			g.setPen(getPen());
		else
			g.getPen().setVisible(false);
	}

	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);
		iInGallery = true;
		// Gallery previews use a 10 by 10 sample grid.
		createValues(10, 10);
	}

	protected void prepareLegendCanvas(IGraphics3D g, int valueIndex,
			Color backColor, ChartBrush aBrush) {
		super.prepareLegendCanvas(g, valueIndex, backColor, aBrush);
		preparePen(g);
	}

	private void prepareCanvas() {
		IGraphics3D g;
		g = chart.getGraphics3D();
		preparePen(g);
		g.setBrush(getBrush());
		g.getBrush().setColor(getColor());
		// A single brush colour applies to every cell when neither colour range nor palette is
		// used, or when the brush has an image. drawCell then skips per-cell brush colouring.
		sameBrush = (((!bUseColorRange && !bUsePalette) || (g.getBrush()
				.getImage() != null)));
		// Wire and dot frames leave cell polygons unfilled.
		if (wireFrame || dotFrame)
			g.getBrush().setVisible(false);
	}

	private static void fastDraw() {
	}

	private void drawAllCells() {

		int tmpXInit;
		int tmpXEnd;
		int tmpX;
		int tmpZ = 0;
		boolean tmpPosInit;
		final CellsOrientation tmpO = cellsOrientation();
		// Columns alternate from both ends toward the middle. With InitX 2, EndX 6 and IncX 1, the
		// order is 2, 5, 3, 4, so each column is drawn once and the centre columns last. The
		// do-while draws a column before testing, so it expects InitX to differ from EndX.
		if (perspectiveCorrection()) {
			tmpXInit = tmpO.InitX;
			tmpXEnd = tmpO.EndX;
			tmpX = tmpXInit;
			tmpPosInit = true;
			do {
				for (tmpZ = tmpO.InitZ; tmpZ != tmpO.EndZ; tmpZ += tmpO.IncZ)
					drawCell(tmpX, tmpZ);
				if (tmpPosInit) {
					tmpXEnd -= tmpO.IncX;
					tmpX = tmpXEnd;
				} else {
					tmpXInit += tmpO.IncX;
					tmpX = tmpXInit;
				}
				tmpPosInit = !tmpPosInit;
			} while (tmpXInit != tmpXEnd);
		} else
			// L to R
			while (tmpO.InitX != tmpO.EndX) {
				for (tmpZ = tmpO.InitZ; tmpZ != tmpO.EndZ; tmpZ += tmpO.IncZ)
					drawCell(tmpO.InitX, tmpZ);
				// This mutates the orientation object, which is safe only because cellsOrientation
				// returns a fresh instance.
				tmpO.InitX = tmpO.InitX + tmpO.IncX;
			}
	}

	/**
	 * Returns a new array of length count, copying up to min(count, points.length) entries.
	 * Remaining slots stay null.
	 */
	protected Point[] updateArray(int count, Point[] points) {

		final Point[] tmpArr = new Point[count];
		if (points != null && points.length != 0) {
			for (int i = 0, loc = 0; i < (count < points.length ? count
					: points.length); i++) {
				tmpArr[i] = points[loc];
				loc++;
			}
			return tmpArr;
		} else
			return tmpArr;
	}

	private void drawAllSorted() {
		int tmp = 0;
		// The orientation loops visit exactly (X count - 1) * (Z count - 1) cells, or (X count - 1)
		// * Z count with waterfall on. A 10 by 10 grid gives 81, or 90.
		final int tmpCount = (iNumXValues - 1) * (iNumZValues - (getWaterFall() ? 0 : 1));
		Point[] cells = null;
		cells = updateArray(tmpCount, cells);
		try {
			final CellsOrientation tmpO = cellsOrientation();
			while (tmpO.InitX != tmpO.EndX) {
				for (int tmpZ = tmpO.InitZ; tmpZ != tmpO.EndZ; tmpZ += tmpO.IncZ) {
					// Cells without four grid corners keep a (-1, -1) slot, so compare treats them
					// as equal to any cell.
					if (existFourGridIndex(tmpO.InitX, tmpZ))
						cells[tmp] = new Point(tmpO.InitX, tmpZ);
					else
						cells[tmp] = new Point(-1, -1);
					tmp++;
				}
				tmpO.InitX = tmpO.InitX + tmpO.IncX;
			}
			// An inverted depth axis flips the sort direction chosen by inRangeRotation.
			if (chart.getAxes().getDepth().getInverted())
				tmpBackCompare = !tmpBackRange;
			else
				tmpBackCompare = tmpBackRange;
			this.sortCells(0, tmpCount - 1, cells);
			for (int t = 0; t < tmpCount; t++)
				drawCell(cells[t].x, cells[t].y);
		} finally {
			cells = null;
		}
	}

	/**
	 * e1 and e2 are positions in cells, not grid coordinates. By default cells with larger Z
	 * values sort first. tmpBackCompare reverses this.
	 */
	private int compare(int e1, int e2, Point[] cells) {
		int result;
		if (cells[e1].x == -1 || cells[e2].x == -1)
			result = 0;
		else {
			final ValueList zValues = getZValues();
			int sIndex = getIndex(cells[e1].x, cells[e1].y);
			final double z0 = zValues.getValue(sIndex);
			sIndex = getIndex(cells[e2].x, cells[e2].y);
			final double z1 = zValues.getValue(sIndex);
			if (z0 < z1)
				result = 1;
			else if (z0 > z1)
				result = -1;
			else
				result = 0;
			if (tmpBackCompare)
				result = -result;
		}
		return result;
	}

	/**
	 * In-place quicksort over the inclusive range l..r. compare reads cells[x] on each call, so x
	 * must follow the pivot element whenever a swap moves it.
	 */
	private void sortCells(int l, int r, Point[] cells) {

		int x;
		int i;
		int j;
		i = l;
		j = r;
		x = (i + j) >> 1;
		while (i < j) {
			while (compare(i, x, cells) < 0)
				i++;
			while (compare(x, j, cells) < 0)
				j--;
			if (i < j) {
				Point tmp = cells[i];
				cells[i] = cells[j];
				cells[j] = tmp;
				if (i == x)
					x = j;
				else if (j == x)
					x = i;
			}
			if (i <= j) {
				i++;
				j--;
			}
		}
		if (l < j)
			sortCells(l, j, cells);
		if (i < r)
			sortCells(i, r, cells);

	}

	@SuppressWarnings("unused")
	private void drawCells() {
		int tmp = (bWaterFall ? 0 : 1);
		if (chart.getAxes().getDepth().getInverted()) {
			iNextZCell = 1;
			if (!drawValuesForward()) {
				iNextXCell = 1;
				for (int x = iNumXValues - 1; x >= 1; x--)
					for (int z = 1; z <= iNumZValues - tmp; z++)
						drawCell(x, z);
			} else {
				iNextXCell = -1;
				for (int x = 2; x <= iNumXValues; x++)
					for (int z = 1; z <= iNumZValues - tmp; z++)
						drawCell(x, z);
			}
		} else {
			iNextZCell = -1;
			if (!drawValuesForward()) {
				iNextXCell = 1;
				for (int x = iNumXValues - 1; x >= 1; x--)
					for (int z = iNumZValues; z >= 1 + tmp; z--)
						drawCell(x, z);
			} else {
				iNextXCell = -1;
				for (int x = 2; x <= iNumXValues; x++)
					for (int z = iNumZValues; z >= 1 + tmp; z--)
						drawCell(x, z);
			}
		}
	}

	/**
	 * True only with perspective above zero, no full-rotation support, and a rotation that is a
	 * multiple of 180.
	 */
	private boolean perspectiveCorrection() {
		boolean result = (!chart.getGraphics3D().getSupportsFullRotation() && (chart
				.getAspect().getPerspective() > 0));
		if (result)
			result = ((chart.getAspect().getRotation() % 360) == 360)
					|| ((chart.getAspect().getRotation() % 360) == 180)
					|| ((chart.getAspect().getRotation() % 360) == 0);
		return result;
	}

	private SidePoint calcOnePoint(int x, int z, int tmpYOrigin) {
		int tmpIndex = getIndex(x, z);
		SidePoint p = new SidePoint();
		p.pos = calcPointPos(tmpIndex);
		p.origin = new Point(p.pos.x, tmpYOrigin);
		p.z = calcZPos(tmpIndex);
		return p;
	}

	@SuppressWarnings("unused")
	private int calcOnePoint(int index, Point pos, Point origin) {
		int result = 0;
		if (index != -1) {
			pos = calcPointPos(index);
			origin.x = pos.x;
			origin.y = tmpYOrigin;
			result = calcZPos(index);
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void drawSideCell(int index0, int point0, int index1, int point1,
			int tmpYOrigin, IGraphics3D g) {
		SidePoint z0 = calcOnePoint(index0, point0, tmpYOrigin);
		SidePoint z1 = calcOnePoint(index1, point1, tmpYOrigin);
		Point[] p = new Point[4];
		p[0] = g.calc3DPoint(z0.pos, z0.z);
		p[1] = g.calc3DPoint(z0.origin, z0.z);
		p[2] = g.calc3DPoint(z1.origin, z1.z);
		p[3] = g.calc3DPoint(z1.pos, z1.z);
		if (Graphics3D.cull(p))
			g.polygon(p);
	}

	/**
	 * This also sets iNextXCell and iNextZCell as a side effect, and drawCell uses them to find
	 * neighbours. Counts are clipped to gridIndex.size(). With 5 by 5 values, waterfall off,
	 * back-faced and drawing forward, Z runs 1 to 4 and X runs 2 to 5. End values are exclusive.
	 */
	public CellsOrientation cellsOrientation() {
		CellsOrientation result = new CellsOrientation();
		int tmp = (getWaterFall() ? 0 : 1);
		int tmpNumZValues = Math.min(iNumZValues, gridIndex.size());
		int tmpNumXValues = Math.min(iNumXValues, gridIndex.size());

		if (backFaced()) {
			iNextZCell = 1;
			result.InitZ = 1;
			// Waterfall removes the one-row offset, so Z reaches the last row. For 5 rows, EndZ
			// becomes 6 instead of 5.
			result.EndZ = (tmpNumZValues) - tmp + 1;
			result.IncZ = 1;
		} else {
			iNextZCell = -1;
			result.InitZ = (tmpNumZValues);
			result.EndZ = (1 + tmp) - 1;
			result.IncZ = -1;
		}

		if (drawValuesForward()) {
			iNextXCell = -1;
			result.InitX = 2;
			result.EndX = (tmpNumXValues) + 1;
			result.IncX = 1;
		} else {
			iNextXCell = 1;
			result.InitX = (tmpNumXValues) - 1;
			result.EndX = 0;
			result.IncX = -1;
		}
		return result;
	}

	private void drawSides(boolean beforeCells) {

		int tmpRow;
		IGraphics3D g = chart.getGraphics3D();
		SidePoint tmpZ;
		boolean tmpFront;
		g.setBrush(sideBrush);
		g.setPen(sideLines);
		// Sides drop to the bottom of the vertical scale, which is the maximum when the axis is
		// inverted.
		if (getVertAxis().getInverted())
			tmpYOrigin = calcYPosValue(vyValues.getMaximum());
		else
			tmpYOrigin = calcYPosValue(vyValues.getMinimum());

		boolean tmpLeft = chart.drawLeftWallFirst();
		boolean tmpRight = chart.drawRightWallAfter();

		// left wall
		if ((tmpLeft && !beforeCells) || (!tmpLeft && beforeCells)) {
			if (getHorizAxis().getInverted())
				tmpRow = iNumXValues;
			else
				tmpRow = 1;
			drawZSide(tmpRow);
		}
		if ((tmpRight && !beforeCells) || (!tmpRight && beforeCells)) {
			// right wall
			if (getHorizAxis().getInverted())
				tmpRow = 1;
			else
				tmpRow = iNumXValues;
			drawZSide(tmpRow);
		}

		// front-right wall
		tmpFront = !(drawFrontSideFirst(endZ));
		if ((tmpFront && beforeCells) || (!tmpFront && !beforeCells)) {
			if (chart.getAxes().getDepth().getInverted())
				tmpRow = 1;
			else
				tmpRow = iNumZValues;
			drawXSide(tmpRow);
		}

		// front-left wall
		tmpFront = !(drawFrontSideFirst(0));
		if ((tmpFront && !beforeCells) || (!tmpFront && beforeCells)) {
			if (chart.getAxes().getDepth().getInverted())
				tmpRow = iNumZValues;
			else
				tmpRow = 1;
			drawXSide(tmpRow);
			// Closes the front-left side with a vertical edge at the last X column.
			tmpZ = calcOnePoint(iNumXValues, tmpRow, tmpYOrigin);
			g.verticalLine(tmpZ.pos.x, tmpZ.pos.y, tmpYOrigin, tmpZ.z);
		}
	}

	private boolean drawFrontSideFirst(int ZPos) {
		Point[] P = new Point[4];
		IGraphics3D g = chart.getGraphics3D();
		Rectangle rect = chart.getChartRect();
		g.calc3DPos(P[0], rect.getRight(), rect.getTop(), ZPos);
		int tmpBottom = rect.getBottom()
				+ chart.getWalls().calcWallSize(chart.getAxes().getBottom());

		g.calc3DPos(P[1], rect.getRight(), tmpBottom, ZPos);
		g.calc3DPos(P[2], rect.getLeft(), tmpBottom, ZPos);
		return !Graphics3D.cull(P);
	}

	private void drawXSide(int tmpRow) {
		SidePoint z0 = null;
		SidePoint z1 = null;
		for (int t = 2; t <= iNumXValues; t++) {
			z0 = calcOnePoint(t, tmpRow, tmpYOrigin);
			z1 = calcOnePoint(t - 1, tmpRow, tmpYOrigin);
			drawSidePortion(z0, z1);
		}
	}

	protected void drawSidePortion(SidePoint z0, SidePoint z1) {
		Point[] P;
		P = new Point[4];
		P[0] = z0.pos;
		P[1] = z0.origin;
		P[2] = z1.origin;
		P[3] = z1.pos;
		chart.getGraphics3D().planeFour3D(z0.z, z1.z, P);
	}

	private final class SidePoint {
		int z;
		Point pos;
		Point origin;
	}

	private void drawZSide(int tmpRow) {
		SidePoint z0 = null;
		SidePoint z1 = null;
		for (int t = iNumZValues; t >= 2; t--) {
			z0 = calcOnePoint(tmpRow, t, tmpYOrigin);
			z1 = calcOnePoint(tmpRow, t - 1, tmpYOrigin);
			drawSidePortion(z0, z1);
		}
	}

	protected boolean fourGridIndex(int x, int z) {
		if (existFourGridIndex(x, z)) {
			points[0] = calcPointPos(valueIndex0);
			points[1] = calcPointPos(valueIndex1);
			points[2] = calcPointPos(valueIndex2);
			points[3] = calcPointPos(valueIndex3);
			return true;
		} else
			return false;
	}

	private void drawTheCell(int z0, int z1) {

		IGraphics3D g = chart.getGraphics3D();
		if (bWaterFall) {
			// The waterfall fill reaches the vertical axis end position. It is drawn with the pen
			// hidden, and the series pen is then restored for the row line.
			int tmp = getVertAxis().iEndPos;
			if (!wireFrame) {
				g.getPen().setVisible(false);
				g.plane(points[0], points[1], new Point(points[1].x, tmp),
						new Point(points[0].x, tmp), z0);
			}
			g.setPen(getPen());
			g.line(points[0], points[1], z0);
			if (waterLines != null && waterLines.getVisible()) {
				g.setPen(waterLines);
				g.verticalLine(points[0].x, points[0].y, tmp, z0);
				g.verticalLine(points[1].x, points[1].y, tmp, z0);
			}
		} else {
			if (dotFrame) {
				g.setPixel(points[0].x, points[0].y, z0,
						getValueColor(valueIndex0));
				g.setPixel(points[1].x, points[1].y, z0,
						getValueColor(valueIndex1));
				g.setPixel(points[2].x, points[2].y, z1,
						getValueColor(valueIndex2));
				g.setPixel(points[3].x, points[3].y, z1,
						getValueColor(valueIndex3));
			} else
				g.planeFour3D(z0, z1, points);
		}
	}

	/**
	 * Draws the cell number X, Z in the grid
	 * 
	 * @param x
	 * @param z
	 */
	public void drawCell(int x, int z) {

		boolean tmp = false;
		int z0;
		int z1 = 0;
		Color tmpColor;
		if (bWaterFall) {
			valueIndex0 = getIndex(x, z);
			if (valueIndex0 > -1) {
				valueIndex1 = getIndex(x + iNextXCell, z);
				if (valueIndex1 > -1) {
					points[0] = calcPointPos(valueIndex0);
					points[1] = calcPointPos(valueIndex1);
					tmp = true;
				}
			}
		} else if (fourGridIndex(x, z)) {
			// The far row's depth comes from the third corner. It stays 0 in waterfall mode, where
			// only two points exist.
			z1 = calcZPos(valueIndex2);
			tmp = true;
		}
		if (tmp) {
			tmpColor = getValueColor(valueIndex0);
			if (!tmpColor.isNull()) {
				z0 = calcZPos(valueIndex0);
				if (sameBrush) {
					if (wireFrame) {
						chart.getGraphics3D().getBrush().setVisible(false);
						// A translucent pen or brush passes its alpha to the cell colour. For
						// example, pen alpha 128 with cell colour red gives red at alpha 128.
						if (getPen().getColor().getAlpha() < 255)
							tmpColor = Color.fromArgb(getPen().getColor()
									.getAlpha(), tmpColor);
						chart.getGraphics3D().getPen().setColor(tmpColor);
					}
				} else {
					// Smooth palette colours the cell by the mean of its four corner Y values. For
					// example, values 1, 2, 3 and 6 give 3.0.
					if (smoothPalette)
						tmpColor = getValueColorValue(((vyValues.value[valueIndex0]
								+ vyValues.value[valueIndex1]
								+ vyValues.value[valueIndex2] + vyValues.value[valueIndex3]) * 0.25));
					if (wireFrame) {
						if (getPen().getColor().getAlpha() < 255)
							tmpColor = Color.fromArgb(getPen().getColor()
									.getAlpha(), tmpColor);
						chart.getGraphics3D().getPen().setColor(tmpColor);
					} else {
						if (getBrush().getColor().getAlpha() < 255)
							tmpColor = Color.fromArgb(getBrush().getColor()
									.getAlpha(), tmpColor);
						chart.getGraphics3D().getBrush().setColor(tmpColor);
					}
				}
				drawTheCell(z0, z1);
			}
		}
	}
}
