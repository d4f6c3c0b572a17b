/*
 * Paints a grid series in which each X,Z cell is filled with the color of its point's value.
 * Regular grids are drawn as one bitmap stretched over the axis range, and irregular grids are
 * drawn as one rectangle per cell. Pen grid lines are laid on top when the pen is visible. The
 * extent getters feed calcXVal and calcZVal, which also record in transient fields whether X and Z
 * steps are evenly spaced. draw() resets those fields before the extent calls made while drawing
 * set them again, and clicked() reads them afterwards.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Image;
import com.talverex.lorvidex.editors.gallery.Gallery;
import com.talverex.lorvidex.languages.Language;

/**
 * Color grid series.
 * ColorGrid series paints colors from the ColorPalette.
 * Colors can also be defined for each X,Z point
 * 
 */
public class ColorGrid extends Custom3DGrid {
	private static final long serialVersionUID = 1L;
	
	/**
	 * When true, a point's value marks the middle of its cell, so the cell's edges lie half a unit
	 * either side of that value.
	 */
	private boolean centered;
	/**
	 * Set to zero at the start of each draw and subtracted from the cell counts that size the
	 * bitmap and bound the grid-line loops.
	 */
	private transient int tmpDec;
	/**
	 * Holds the image last passed to setImage.
	 */
	private transient Image bbitmap;

	/**
	 * Unit spacing between drawn grid lines, also used as the half-cell mark offset for irregular
	 * grids.
	 */
	private double xStep = 1d, zStep = 1d;
	private transient int FXGridEvery;
	/**
	 * Set by calcXVal and calcZVal; clicked() uses the regular flags to decide whether it needs
	 * the slow row and column scan.
	 */
	private transient double FXRegularStep;
	private transient boolean FXRegularSteps;
	private transient int FZGridEvery;
	private transient double FZRegularStep;
	private transient boolean FZRegularSteps;
	
	/**
	 * Created on first use and reused for every cell in drawCellByCell.
	 */
	private ChartBrush cBrush;
	
	@Override
	public void createSubGallery(Gallery addSubChart) {
		super.createSubGallery(addSubChart);
		// Adds a third gallery entry; setSubGallery maps index 2 to it.
		addSubChart.createSubChart(Language.getString("NoGrid"));
	}
	
	@Override
	public void setSubGallery(int index) {
		// Hiding the pen makes draw() skip drawGrid, so cells show without lines.
		if (index==2)
			getPen().setVisible(false);
		else
			super.setSubGallery(index);
	}
	
	@Override
	public String getDescription() {
		return Language.getString("GalleryColorGrid");
	}

	public ColorGrid(IBaseChart c) {
		super(c);
		// A callout length of zero keeps marks on the cell they label.
		getMarks().getCallout().setLength(0);
	}

	public ColorGrid() {
		this(null);
	}
	
	/**
	 * Gives the lower edge of a cell: with centering, a value of 3 gives 2.5; without centering it
	 * stays 3.
	 */
	public double calcMinValue(double Value) {
		return getCenteredPoints() ? Value - 0.5 : Value;
	}
	
	/**
	 * Gives the upper edge of a cell. For a regular grid, 3 becomes 3.5 when centered and 4 when
	 * not. An irregular grid's value already includes a step from calcXVal or calcZVal, so the
	 * edge is 2.5 when centered and 3 when not.
	 */
	private double calcMaxValue(double Value) {
		double result;
		
		if (getCenteredPoints()) {
			result = Value+0.5;
			if (getIrregularGrid())
				result -= 1;
		}
		else
			if (getIrregularGrid())
				result = Value;
			else
				result = Value+1;

		return result;
	}

	@Override
	public int calcYPos(int index) {
		int result = calcYPosValue(getZValues().value[index]);

		// Without centering, the value is a cell's lower edge, so the position moves half a unit
		// to reach the cell's middle.
		if (!getCenteredPoints())
			result -= calcYSizeValue(0.5);

		return result;
	}
	
	@Override
	public int calcXPos(int index) {
		int result = calcXPosValue(getXValues().value[index]);

		if (!getCenteredPoints())
			result += calcXSizeValue(0.5);

		return result;
	}
	
	@Override
	public int clicked(int X, int Y) {
		// Converts pixel X,Y into axis values and returns the point index under them, or -1 when
		// none matches.
		int Result=-1;

		int ZIndex = -1;

		double XPos = getHorizAxis().calcPosPoint(X);
		double YPos = getVertAxis().calcPosPoint(Y);

		// The scan is needed only when the grid is irregular and at least one direction has uneven
		// steps.
		boolean isIrregular= 
			getIrregularGrid() && ( (!FXRegularSteps) || (!FZRegularSteps));

		double tmpDecAmount;
		if (getCenteredPoints())
			tmpDecAmount=0.5;
		else
			tmpDecAmount=0;

		if (!isIrregular)
		{
			// For a regular grid, the row is the offset from the minimum Z, truncated. For
			// example, centered, with minimum 0 and YPos 2.7: 2.7 plus 0.5 gives 3.2, which
			// selects row 3.
			double YDif=(YPos+tmpDecAmount)-getZValues().getMinimum();

			int i;

			// Negative offsets are rejected explicitly, because the int cast truncates toward zero
			// and would turn -0.5 into row 0.
			if (YDif>=0)
				i=(int)YDif;
			else
				i=-1;

			if ( (i>=0) && (i < getNumZValues()) )
				ZIndex=i;

			if (ZIndex!=-1)
			{
				double XDif=(XPos+tmpDecAmount)-getXValues().getMinimum();

				if (XDif>=0)
					i=(int)XDif;
				else
					i=-1;

				if ( (i>=0) && (i < getNumXValues()) )
					Result=getIndex(i+1, ZIndex+1);
			}            
		} else
			if (getXValues().getCount() > 0)
			{
				int i;

				// Compares each row's first Z value with the next row's first Z value. The last
				// row has no successor, so it matches only if YPos is within one regular Z step of
				// it.
				for(i=0;i< getNumZValues() ;i++)
					if ( (getZValues().getValue(i * getNumXValues()) 
							- tmpDecAmount <= YPos) && 
							(getZValues().getValue((i+1) * 
									getNumXValues()) - tmpDecAmount > YPos)
									|| ((i==getNumZValues()-1) && FZRegularSteps && 
											(getZValues().getValue(i * getNumXValues()) 
													- tmpDecAmount + FZRegularStep >= YPos)))
					{
						ZIndex=i;
						break;
					}

				if (ZIndex!=-1)
				{
					// Same scan along X; the resulting index assumes rows of getNumXValues points
					// laid out one after another.
					for(i=0;i< getNumXValues();i++)
						if ((getXValues().getValue(i) - tmpDecAmount 
								<= XPos) && (getXValues().getValue(i+1) - 
										tmpDecAmount > XPos) || ((i==getNumXValues()-1) && FXRegularSteps && 
												(getXValues().getValue(i * getNumXValues()-1) 
														- tmpDecAmount + FXRegularStep >= XPos)))
						{
							Result= ZIndex * getNumXValues()+i;
							break;
						}
				}
			} 

		return Result;
	}

	private ChartBrush getCellBrush() {
		if (cBrush == null)	cBrush = new ChartBrush(chart);
		return cBrush;
	}

	private void setCellBrush(ChartBrush value) {
		cBrush = value ;
	}

	public boolean getCenteredPoints() {
		return centered;
	}

	public void setCenteredPoints(boolean value) {
		// setBooleanProperty returns the value that is stored.
		centered=setBooleanProperty(centered, value);
	}

	public Image getImage() {
		return bbitmap;
	}

	public void setImage(Image bitmap) {
		int w, h;
		int x, z;
		int tmp;
		Color tmpC;
		bbitmap = bitmap;
		// Replaces all points with one point per pixel, and turns palette and color range off so
		// each point keeps its pixel color.
		clear();
		setUseColorRange(false);
		setUsePalette(false);
		w = bitmap.getWidth(null);
		h = bitmap.getHeight(null);
		setNumXValues(w);
		setNumZValues(h);
		// beginUpdate and endUpdate bracket the many add calls.
		beginUpdate();
		for (x = 0; x < w; x++)
			for (z = 0; z < h; z++) {
				tmp = bbitmap.getRGB(x, z);
				tmpC = Color.fromArgb(tmp);
				// The Y value is the raw ARGB int. Image row 0 becomes Z h-1, so the top pixel row
				// gets the highest Z.
				add(x, tmp, h - (z + 1), "", tmpC);
			}
		endUpdate();
	}

	/**
	 * Draws one horizontal line per Z step and one vertical line per X step, across r. Each line
	 * sits at the lower edge of a cell looked up through gridIndex.
	 */
	private void drawGrid(Rectangle r) {
		int z,tmp;
		int tmpGrid;
		int x;
		int tmpIndex;
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(getPen());
		double tmpValue;
		double tmpDecAmount;

		if (centered)
			tmpDecAmount=0.5D;
		else
			tmpDecAmount=0D;

		// With 5 Z values, zStep 1 and tmpDec 0, z runs from the minimum up to 4.
		for(z=(int)Math.round(getZValues().getMinimum());z<=(getNumZValues()-tmpDec-1)/zStep;z++) {
			tmpIndex=1+(int)(z*zStep);
			tmpGrid=gridIndex.getPCells(1).getCells(tmpIndex);
			// If the first-column cell is empty, the diagonal cell is tried, and index 0 is used
			// if that is empty too.
			if (tmpGrid<0) {
				tmpGrid=gridIndex.getPCells(tmpIndex).getCells(tmpIndex);
				tmpGrid=tmpGrid>-1?tmpGrid:0;
			}
			tmpValue=getZValues().getValue(tmpGrid)-tmpDecAmount;
			tmp = getVertAxis().calcPosValue(tmpValue);
			// In 3D the line is placed at the series' middle depth.
			if (chart.getAspect().getView3D())
				g.horizontalLine(r.getLeft(), r.getRight(), tmp, getMiddleZ());
			else
				g.horizontalLine(r.getLeft(), r.getRight(),tmp);
		}

		for(x=(int)Math.round(getXValues().getMinimum());x<=(getNumXValues()-tmpDec-1)/xStep;x++){
			tmpIndex=1+(int)(x*xStep);
			tmpGrid=gridIndex.getPCells(tmpIndex).getCells(1);
			if (tmpGrid<0) {
				tmpGrid=gridIndex.getPCells(tmpIndex).getCells(tmpIndex);
				tmpGrid=tmpGrid>-1?tmpGrid:0;
			}
			tmpValue=getXValues().getValue(tmpGrid)-tmpDecAmount;
			tmp = getHorizAxis().calcPosValue(tmpValue);
			if (chart.getAspect().getView3D())
				g.verticalLine(tmp, r.getTop(),r.getBottom(), getMiddleZ());
			else
				g.verticalLine(tmp, r.getTop(),r.getBottom());
		}
	}

	protected void draw() {
		if (getCount()>0) {
			Rectangle tmpBounds;
			Rectangle RR;
			Image bitmap;
			// The regularity flags start cleared so that the extent calls made during this draw
			// recompute them.
			tmpDec=0;
			FXRegularSteps=false;
			FZRegularSteps=false;
			FXRegularStep=-1;
			FZRegularStep=-1;
			// Reads the visible axis span and widens the far side by one pixel.
			int l = (int) getHorizAxis().calcPosPoint(getHorizAxis().iStartPos);
			int t = (int) getVertAxis().calcPosPoint(getVertAxis().iStartPos);
			int r = (int) getHorizAxis().calcPosPoint(getHorizAxis().iEndPos);
			int b = (int) getVertAxis().calcPosPoint(getVertAxis().iEndPos);

			if (getHorizAxis().getInverted()) l++; else r++;
			if (getVertAxis().getInverted()) b++; else t++;
			tmpBounds = Rectangle.fromLTRB(l,t,r,b);
			// Moves the bounds to cell offsets from the minimum value, then clamps them to the
			// cell counts.
			tmpBounds.x=(int)(tmpBounds.x-Math.rint(getMinXValue()));
			tmpBounds.y=(int)(tmpBounds.y-Math.rint(getMinZValue()));
			if ((FXStartIndex!=0) && (tmpBounds.x<1)) tmpBounds.x=1;
			if ((FZStartIndex!=0) && (tmpBounds.y<1)) tmpBounds.y=1;
			if (tmpBounds.getRight()>getNumXValues()) tmpBounds.width=getNumXValues()-tmpBounds.getLeft();
			if (tmpBounds.getBottom()>getNumZValues()) tmpBounds.height=getNumZValues()-tmpBounds.getTop();
			RR = new Rectangle(0,0,0,0);
			// An irregular grid has cells of different sizes and cannot be a uniformly stretched
			// bitmap.
			if (getIrregularGrid())
				RR = drawCellByCell(tmpBounds);
			else {
				// One pixel per cell; drawBitmap stretches it to the series area.
				bitmap = new Image(iNumXValues - tmpDec, iNumZValues - tmpDec, chart.getParent().getControl());
				fillBitmap(bitmap);
				RR = drawBitmap(bitmap, RR);
			}
			if (getPen().getVisible()) drawGrid(RR);
		}
	}

	/**
	 * x and z are 1-based cell coordinates. Width and height run from this cell's lower edge to
	 * the next cell's lower edge. In the last column, the previous column's width is reused, one
	 * unit more when centered. A single column spans from its edge to maximum+1.
	 */
	private Rectangle cellBounds(int x, int z) {
		Rectangle r = new Rectangle(0,0,0,0);
		int tmpIndex;

		tmpIndex=gridIndex.getPCells(x).getCells(z);
		r.x=getHorizAxis().calcPosValue(calcMinValue(getXValues().getValue(tmpIndex)));
		if (x<getNumXValues()) {
			tmpIndex=gridIndex.getPCells(x+1).getCells(z);
			r.width=getHorizAxis().calcPosValue(calcMinValue(getXValues().getValue(tmpIndex)))-r.x;
		}
		else
			if (getNumXValues()==1)
				r.width = (int) Math.ceil(getHorizAxis().calcPosValue(getXValues().getMaximum()+1)-r.x);
			else {
				if (x>1) {
					tmpIndex=gridIndex.getPCells(x-1).getCells(z);
					r.width=r.x-getHorizAxis().calcPosValue(calcMinValue(getXValues().getValue(tmpIndex)));
				}
				else
					r.width=1;
				if (getCenteredPoints())
					r.width++;
			}
		tmpIndex=gridIndex.getPCells(x).getCells(z);
		r.y=getVertAxis().calcPosValue(calcMinValue(getZValues().getValue(tmpIndex)));
		if (z<getNumZValues()) {
			tmpIndex=gridIndex.getPCells(x).getCells(z+1);
			r.height=getVertAxis().calcPosValue(calcMinValue(getZValues().getValue(tmpIndex)))-r.y;
		}
		else
			if (getNumZValues()==1)
				r.height = (int) Math.ceil(getVertAxis().calcPosValue(getZValues().getMaximum()+1)-r.y);
			else{
				if (z>1) {
					tmpIndex=gridIndex.getPCells(x).getCells(z-1);
					r.height=r.y-getVertAxis().calcPosValue(calcMinValue(getZValues().getValue(tmpIndex)));
				}
				else
					r.height=1;
			}
		return r;
	}

	/**
	 * Calculates the rectangular region of the grid
	 * as a rectangle in pixels.
	 */
	private Rectangle calcDestRectangle(Rectangle tmpBounds) {
		Rectangle result=new Rectangle(0,0,0,0);
		double IAxisSizeRange;
		double MaxMin;
		int l,r,t,b;

		Axis horizAxis = getHorizAxis();
		Axis vertAxis = getVertAxis();
		// With no start index, the width is pixels-per-unit times the value span. For example, a
		// 400 px axis over 0..10 gives 40 px per unit, and a span of 0 to 4 gives 160 px.
		if (FXStartIndex == 0) {
			// A zero-range axis uses 1 so the division stays finite.
			if (horizAxis.getMaximum()-horizAxis.getMinimum() == 0) 
				MaxMin = 1; 
			else
				MaxMin = horizAxis.getMaximum()-horizAxis.getMinimum();

			IAxisSizeRange =horizAxis.iAxisSize/(MaxMin);

			l = horizAxis.calcPosValue(getMinXValue());
			if (horizAxis.getInverted())
				r = (int) Math.round(l - IAxisSizeRange * (getMaxXValue() - getMinXValue()));
			else
				r = (int) Math.round(l + IAxisSizeRange * (getMaxXValue() - getMinXValue()));

		}
		else {
			l = horizAxis.calcPosValue(Math.max(getMinXValue(), calcMinValue(tmpBounds.getLeft())));
			if (getIrregularGrid())
				r = horizAxis.calcPosValue(Math.max(getMaxXValue()+1, calcMaxValue(tmpBounds.getRight())));
			else
				r = horizAxis.calcPosValue(Math.min(getMaxXValue(), calcMaxValue(tmpBounds.getRight())));
		}

		if (FXStartIndex == 0) {
			if (vertAxis.getMaximum() - vertAxis.getMinimum() == 0) 
				MaxMin = 1; 
			else
				MaxMin = vertAxis.getMaximum()-vertAxis.getMinimum();

			IAxisSizeRange = vertAxis.iAxisSize / (MaxMin);
			t = getVertAxis().calcPosValue(getMinZValue());
			if (vertAxis.getInverted())
				b = (int) Math.round(t + IAxisSizeRange * (getMaxZValue() - getMinZValue()));
			else
				b = (int) Math.round(t - IAxisSizeRange * (getMaxZValue() - getMinZValue()));
		}
		else {
			t = vertAxis.calcPosValue(Math.max(getMinZValue(), calcMinValue(tmpBounds.getTop())));
			if (getIrregularGrid())
				b = vertAxis.calcPosValue(Math.max(getMaxZValue()+1, calcMaxValue(tmpBounds.getBottom())));
			else
				b = vertAxis.calcPosValue(Math.min(getMaxZValue(), calcMaxValue(tmpBounds.getBottom())));
		}

		result = Rectangle.fromLTRB(l,t,r,b);

		return result;
	}

	/**
	 * The pen is hidden while cells are filled so no outline is drawn, then it is restored. The
	 * rectangle returned is the whole series area, which drawGrid then uses.
	 */
	private Rectangle drawCellByCell(Rectangle tmpBounds) {
		boolean tmpVis;
		Rectangle tmpR = new Rectangle(0,0,0,0);
		int tmpIndex;
		Color tmp;
		int x, z;

		IGraphics3D g = chart.getGraphics3D();
		tmpVis = g.getPen().getVisible();
		g.getPen().setVisible(false);

		for(z=1; z <= getNumZValues(); z++) {
			for(x=1; x <= getNumXValues(); x++) {
				tmpIndex = gridIndex.getPCells(x).getCells(z);
				if (tmpIndex != -1) {

					tmp = getValueColor(tmpIndex);

					// Cells whose color is EMPTY are left unpainted.
					if (tmp != Color.EMPTY) {
						tmpR = cellBounds(x, z);
						getCellBrush().setColor(tmp);
						g.setBrush(getCellBrush());
						g.rectangle(tmpR, getMiddleZ());
					}

				}
			}
		}
		g.getPen().setVisible(tmpVis);
		tmpR = calcDestRectangle(tmpBounds);
		return tmpR;
	}

	/**
	 * Maps the X and Z value range to pixels, using the smaller vertical pixel as the top so an
	 * inverted axis still gives a positive height.
	 */
	private Rectangle drawBitmap(Image bitmap, Rectangle r) {
		IGraphics3D g;
		Axis a;
		int minZ, maxZ;

		a=getHorizAxis();
		r.x=a.calcPosValue(getMinXValue());
		r.width=a.calcPosValue(getMaxXValue())-r.x;
		a=getVertAxis();
		minZ=a.calcPosValue(getMinZValue()); 
		maxZ=a.calcPosValue(getMaxZValue());
		r.y = minZ>maxZ?maxZ:minZ;
		r.height=Math.abs(maxZ-minZ);
		g = chart.getGraphics3D();
		// prepareDrawImage is called before the image is drawn.
		g.prepareDrawImage();
		if (chart.getAspect().getView3D())
			g.draw(g.calcRect3D(r, getMiddleZ()),bitmap, false);
		else
			g.draw(r,bitmap, false);

		return r;

	}

	/**
	 * Cell (x,z) goes to pixel (x-1, rows-z), so Z row 1 lands in the bottom pixel row. Empty
	 * cells leave their pixel unset.
	 */
	private void fillBitmap(Image bitmap) {
		int x, z;
		int tmpIndex;

		for(z=1; z <= iNumZValues - tmpDec; z++)
			for( x=1;x <= iNumXValues - tmpDec; x++) {
				tmpIndex = gridIndex.getPCells(x).getCells(z);
				if (tmpIndex != -1) {
					bitmap.setRGB(x - 1, iNumZValues - tmpDec - z, getValueColor(tmpIndex).getRGB());
				}
			}
	}

	protected void drawMark(int valueIndex, String st, SeriesMarksPosition aPosition) {
		double tmpX = 0;
		double tmpZ = 0;

		// Non-centered values are lower cell edges, so the mark moves half a cell, or half a step
		// for irregular grids, to sit in the cell's middle.
		if (getIrregularGrid()) {
			tmpZ = centered ? 0D : zStep/2;
			tmpX = centered ? 0D : xStep/2;
		} else {
			tmpZ = centered ? 0D : 0.5;
			tmpX = centered ? 0D : 0.5;
		}

		// Subtracting half the mark's height and width centers the mark on that point.
		aPosition.leftTop.y = getVertAxis().calcPosValue(getZValues().value[valueIndex] + tmpZ) - aPosition.height / 2;
		aPosition.leftTop.x = getHorizAxis().calcPosValue(vxValues.value[valueIndex] + tmpX) - aPosition.width / 2;
		marks.internalDraw(valueIndex, getValueColor(valueIndex), st, aPosition);

	}
	
	@Override
	public void galleryChanged3D(boolean is3D) {
		super.galleryChanged3D(is3D);
		// The series is always shown in 2D with clipping, whatever is3D says.
		chart.getAspect().setView3D(false);
		chart.getAspect().setClipPoints(true);
	}

	/**
	 * For an irregular grid, returns the maximum X plus the last column's step, which is the far
	 * edge of the last cell. X values 0, 2 and 4 give a step of 2 and a result of 6.
	 */
	private double calcXVal() {
		int i, zCycle, num;
		double incr;
		double tmpAxisSize;
		incr = 0;
		Axis horizAxis;
		double tmp;

		if (!getIrregularGrid())
			tmp = getXValues().getMaximum();
		else {
			// If the first getNumZValues X values are all equal, consecutive columns lie
			// getNumZValues points apart; otherwise they are adjacent.
			zCycle = getNumZValues();
			num = getNumZValues() - 1;
			i = 1;
			if (num >= i) {
				num = num + 1;
				do {
					if (getXValues().getValue(i) !=
						getXValues().getValue(i - 1)) 
					{
						zCycle = 1;
						break;
					}
					i++;
				} while (i != num);
			}
	
			horizAxis = getHorizAxis();
			tmpAxisSize = horizAxis.getMinAxisIncrement();
			if (getNumXValues() > 1) {
				incr = Math.abs(getXValues().getValue((getNumXValues() - 1) * zCycle) - getXValues().getValue((getNumXValues()
					- 2) * zCycle));
				FXRegularSteps = true;
				if (getNumXValues() > 2) {
					num = getNumXValues() - 1;
					i = 2;
					if (num >= i) {
						num = num + 1;
						do {
							// Any gap that differs from the last gap by more than the axis's
							// minimum increment marks the steps as uneven, and the plain maximum
							// is returned.
							if (Math.abs(Math.abs(getXValues().getValue((getNumXValues() - i) * zCycle) - 
								getXValues().getValue((getNumXValues() - (i + 1)) * zCycle)) - 
								incr) > tmpAxisSize) 
							{
								FXRegularSteps = false;
								tmp = getXValues().getMaximum();
								return tmp;
							} else FXRegularStep = incr;
							i++;
						} while (i != num);
					}
				}
			} else
				if (getNumXValues() == 1) incr = getXValues().getValue(0);
			// A step below the minimum increment, including a single value at 0, is replaced by
			// one unit.
			if (incr < tmpAxisSize) {
				incr = 1;
				FXRegularStep = incr;
			}
			tmp = getXValues().getMaximum() + incr;
		}
		return tmp;
	}

	/**
	 * Works like calcXVal but always reads consecutive Z values. The cast truncates the step to a
	 * whole number, so Z values 1, 3 and 5 give a step of 2 and a result of 7.
	 */
	private double calcZVal() {
		double incr, tmpAxisSize;
		Axis vertAxis;
		double tmp;

		incr = 0d;
		if (!getIrregularGrid())
			tmp = getZValues().getMaximum();
		else {
			vertAxis = getVertAxis();
			tmpAxisSize = vertAxis.getMinAxisIncrement();
			if (getZValues().getCount() > 0) {
				if (getNumZValues() > 1) {
					incr = (int) Math.abs(getZValues().getValue(getNumZValues() - 1) - getZValues().getValue(getNumZValues() - 2));
					FZRegularSteps = true;
					if (getNumZValues() > 2) {
						int num = getNumZValues() - 1;
						int i = 2;
						if (num >= i) {
							num = num + 1;
							do {
								if (Math.abs(Math.abs(getZValues().getValue(getNumZValues() - i) - 
									getZValues().getValue(getNumZValues() - (i + 1))) - 
									incr) > tmpAxisSize) 
								{
									FZRegularSteps = false;
									tmp = getZValues().getMaximum();
									return tmp;
								} else FZRegularStep = incr;
								i++;
							} while (i != num);
						}
					}
				} else
					if (getNumZValues() == 1) incr = getZValues().getValue(0);

			}
			if (incr < tmpAxisSize) {
				FZRegularStep = incr;
				incr = 1;
			}
			tmp = getZValues().getMaximum() + incr;
		}
		return tmp;
	}
	
	@Override
	public double getMinXValue() { return calcMinValue(getXValues().getMinimum()); }
	
	@Override
	public double getMaxXValue() { return calcMaxValue(calcXVal()); }
	
	/**
	 * The vertical axis shows Z, so the Y extents are the Z extents.
	 */
	@Override
	public double getMaxYValue() { return getMaxZValue(); }
	
	@Override
	public double getMinYValue() { return getMinZValue(); }
	
	@Override
	public double getMaxZValue() { return calcMaxValue(calcZVal()); }
	
	@Override
	public double getMinZValue() { return calcMinValue(getZValues().getMinimum()); }
}
