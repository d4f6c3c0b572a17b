/*
 * Paints a 3D grid series as one solid per filled cell, with the shape picked by `towerStyle`.
 * `draw` installs the series pen and brush and records whether the brush is visible. `drawCells`
 * then sets the shared half-size offsets and walks the grid in an order set by the depth axis and
 * `drawValuesForward`. For each cell, `drawCell` looks up the value index, skips empty cells and
 * `EMPTY` colors, and uses `calcCell` to turn the value into a pixel rectangle and depth range.
 * The X and Z extents are padded by 0.5 so that towers at full size fit inside the axis range.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.editors.gallery.Gallery;
import com.talverex.lorvidex.languages.Language;

/**
 * 3D towers or cylinders of vertical bars in 3D positions.
 * To change the towers appearance, modify the "Brush" and "Pen"
 * properties of the series.
 */
public class Tower extends Custom3DGrid {

	/**
	 * Pixel geometry for one tower: the front rectangle, its top and bottom pixels, and the depth
	 * pixel range `z0` to `z1`.
	 */
	private final class CellPosition {
		int bottom;
		int top;
		Rectangle r = new Rectangle();
		int z0;
		int z1;
	}

	/**
	 * Half the tower width and depth in axis units, set by `drawCells` as percent * 0.005, so 100
	 * gives 0.5 and each tower spans value ± 0.5.
	 */
	private transient double iOffW;
	private transient double iOffD;
	/**
	 * Set by `draw` from the brush visibility; when false, `drawCell` keeps the current brush and
	 * applies no per-value color.
	 */
	private transient boolean tmpChangeBrush;
	
    private boolean dark3D = true;
    private double origin;
    private boolean useOrigin;
    private int percDepth = 100;
    private int percWidth = 100;
    private TowerStyle towerStyle = TowerStyle.CUBE;

	/**
	 * Constructors
	 */
	public Tower(IBaseChart c) {
		super(c);
	}

	public Tower() {
		this((IBaseChart)null);
	}
	
	@Override
	public void assign(Series source) {
		if (source instanceof Tower) {
			Tower tmp=(Tower)source;
			
			setPercentWidth(tmp.getPercentWidth());
			setPercentDepth(tmp.getPercentDepth());
			setTowerStyle(tmp.getTowerStyle());
			setTransparency(tmp.getTransparency());
			setUseOrigin(tmp.getUseOrigin());
			setOrigin(tmp.getOrigin());
			setDark3D(tmp.getDark3D());
		}
	
		super.assign(source);
	}
	
	/**
	 * Obtains the Tower position rectangle
	 * @param index Index of the value/point
	 * @return the cell position and depth range of the tower
	 */
	private CellPosition calcCell(int index) {
		// The X range is value ± `iOffW` in pixels: for example, x=3 at 100% maps 2.5 to 3.5. The
		// top comes from the point's Y, and the bottom comes from `origin` or the smallest Y
		// value.
		CellPosition result = new CellPosition();
		
		double tmpValue = getXValues().value[index];
		result.r.x = calcXPosValue(tmpValue - iOffW);
		result.r.width = calcXPosValue(iOffW + tmpValue) - result.r.x;

		result.top = calcYPos(index);
		result.r.y = result.top;
		
		result.bottom = useOrigin ? calcYPosValue(getOrigin()) : calcYPosValue( getYValues().getMinimum() );

		// When the top pixel is greater than the bottom pixel, the two are swapped so that `r.y`
		// is the smaller one and the height stays non-negative.
		if (result.r.y > result.bottom) {
			int tmpY=result.r.y;
			
			result.r.y = result.bottom;
			result.r.height = tmpY - result.bottom;
		} else
			result.r.height = result.bottom - result.r.y;

		// Depth uses the depth axis in the same way, with `z0` at value - `iOffD` and `z1` at
		// value + `iOffD`.
		tmpValue = getZValues().value[index];
		result.z0 = chart.getAxes().getDepth().calcYPosValue(tmpValue - iOffD);
		result.z1 = chart.getAxes().getDepth().calcYPosValue(iOffD + tmpValue);
		
		return result;
	}
	
	/**
	 * More "Dark" tower cylinders/cubes (default=True). If True, each tower
	 * side is colored darker than the previous side.
	 */
    public boolean getDark3D() {
    	return dark3D;
    }

    public void setDark3D(boolean value) {
    	dark3D = setBooleanProperty( dark3D, value);
    }
    
    /**
     * Percentage of the towers depth respect to the available space
     */
    public int getPercentDepth() {
    	return percDepth;
    }
    public void setPercentDepth(int value) {
    	percDepth= setIntegerProperty(percDepth, value);
    }

    /**
     * Percentage of the towers width respect to the available space
     */
	public int getPercentWidth() {
		return percWidth;
	}
	
	public void setPercentWidth(int value) {
		percWidth = setIntegerProperty(percWidth, value);
	}

	/**
	 * Determines the tower appearance: Cube (default), Rectangle, Cover,
	 * Cylinder, Arrow, Cone or Pyramid
	 */
	public TowerStyle getTowerStyle() {
		return towerStyle;
	}
	public void setTowerStyle(TowerStyle value) {
		if (towerStyle != value) {
			towerStyle = value;
			invalidate();
		}
	}

	/**
	 * Determines the minimum height of the towers.
	 * See "UseOrigin" property
	 */
	public double getOrigin() {
		return origin;
	}
	public void setOrigin(double value) {
		origin = setDoubleProperty(origin, value);
	}

	/**
	 * Whether to use the "Origin" property or the minimum Y axis value
	 * Default is false, meaning to use the minimum Y axis value.
	 */
	public boolean getUseOrigin() {
		return useOrigin;
	}
	public void setUseOrigin(boolean value) {
		useOrigin = setBooleanProperty( useOrigin, value);
	}

	/**
	 * Determines the tower DC transparency level
	 */
	public int getTransparency() {
		return getBrush().getTransparency();
	}
	
	public void setTransparency(int value) {
		getBrush().setTransparency(value);
	}

	@Override
	public void createSubGallery(Gallery addSubChart) {
		super.createSubGallery(addSubChart);

		addSubChart.createSubChart(Language.getString("NoBorder"));
		addSubChart.createSubChart(Language.getString("SingleColor"));
		addSubChart.createSubChart(Language.getString("Marks"));
		addSubChart.createSubChart(Language.getString("Hollow"));
		addSubChart.createSubChart(Language.getString("Rectangle"));
		addSubChart.createSubChart(Language.getString("Cover"));
		addSubChart.createSubChart(Language.getString("Circle"));
		addSubChart.createSubChart(Language.getString("GalleryArrow"));
		addSubChart.createSubChart(Language.getString("Cone"));
		addSubChart.createSubChart(Language.getString("Pyramid"));		
	}

	/**
	 * The marks' arrow length is applied for this position before the inherited mark drawing runs.
	 */
	@Override
	protected void drawMark(int valueIndex, String s, SeriesMarksPosition position) {
		getMarks().applyArrowLength(position);
		super.drawMark(valueIndex, s, position);
	}
	
	@Override
	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);

		iInGallery= true;
		// Fills a 5 x 5 sample grid for the gallery preview.
		createValues( 5, 5);
	}
	
	@Override
	public void setSubGallery(int index) {
		
		// Indexes 2 to 11 match, in order, the ten entries added in `createSubGallery`; every
		// other index goes to the superclass.
		switch (index) {
			case 2: getPen().setVisible(false); break;
			case 3: setUsePalette(false); break;
			case 4: getMarks().setVisible(true); break;
			case 5: getBrush().setVisible(false); break;
			case 6: setTowerStyle(TowerStyle.RECTANGLE); break;
			case 7: setTowerStyle(TowerStyle.COVER); break;
			case 8: setTowerStyle(TowerStyle.CYLINDER); break;
			case 9: setTowerStyle(TowerStyle.ARROW); break;
			case 10: setTowerStyle(TowerStyle.CONE); break;
			case 11: setTowerStyle(TowerStyle.PYRAMID); break;
			default: super.setSubGallery(index);
		};
	}
	
	@Override
	public double getMaxXValue() {
		// The 0.5 padding equals the half-width at 100%, so the edge towers at full width lie
		// inside the axis range.
		return getXValues().getMaximum() + 0.5;
	}

	@Override
	public double getMaxZValue() {
		return getZValues().getMaximum() + 0.5;
	}

	@Override
	public double getMinXValue() {
		return getXValues().getMinimum() - 0.5;
	}

	@Override
	public double getMinZValue() {
		return getZValues().getMinimum() - 0.5;
	}

	/**
	 * Draws each Tower. See "TowerStyle" property.
	 * @param x grid column index
	 * @param z grid depth index
	 */
	private void drawCell(int x, int z) {
		// The grid maps 1-based (x, z) cells to value indexes, with -1 meaning no value in that
		// cell.
		int tmp = gridIndex.getPCells(x).getCells(z);

		if (tmp != -1) {
			Color tmpColor = getValueColor(tmp);

			if (tmpColor != Color.EMPTY) { 
				// The colored brush is set only when the series brush is visible, so a hidden
				// brush stays hidden.
				if (tmpChangeBrush) {
					chart.getGraphics3D().setBrush(getBrush());
					chart.getGraphics3D().getBrush().setColor ( tmpColor.transparentColor( getTransparency()));
				}

				CellPosition c = calcCell(tmp);

				if (towerStyle==TowerStyle.CUBE) {
					chart.getGraphics3D().cube(c.r, c.z0, c.z1, dark3D);
				} else if (towerStyle == TowerStyle.RECTANGLE) {
					// A flat rectangle is drawn at the midpoint of the tower's depth range.
					chart.getGraphics3D().rectangle(c.r, (c.z0 + c.z1) / 2);
				} else if (towerStyle == TowerStyle.COVER) {
					// Cover draws only a horizontal rectangle at the top pixel, spanning the
					// tower's width and depth.
					chart.getGraphics3D().rectangleY(c.r.x, c.top, c.r.getRight(), c.z0, c.z1);
				} else if (towerStyle == TowerStyle.CYLINDER) {
					chart.getGraphics3D().cylinder(true, c.r, c.z0, c.z1, this.getDark3D());
				} else if (towerStyle == TowerStyle.ARROW) {
					// The arrow runs from bottom to top at the horizontal center, with the full
					// and half pixel width passed as its two widths and the depth taken at the
					// midpoint.
					int tmpMidX = (c.r.x + c.r.getRight()) / 2;

					chart.getGraphics3D().arrow(true, 
									new Point(tmpMidX, c.bottom), 
									new Point(tmpMidX, c.top), 
									c.r.getRight() - c.r.x,
									(c.r.getRight() - c.r.x) / 2, 
									(c.z0 + c.z1) / 2);
				} else if (towerStyle == TowerStyle.CONE) {
					chart.getGraphics3D().cone(true, c.r.x, c.top, c.r.getRight(), c.bottom, c.z0, c.z1, dark3D);
				} else if (towerStyle == TowerStyle.PYRAMID) {
					chart.getGraphics3D().pyramid(true, c.r.x, c.top, c.r.getRight(), c.bottom, c.z0, c.z1, dark3D);
				}
			}
		}
	}

	private void drawCells() {
		// For example, `percWidth` 50 gives an offset of 0.25, so towers are half a unit wide.
		iOffW = percWidth * 0.005;
		iOffD = percDepth * 0.005;
    
		// Both indexes run from 1 to the grid counts. X runs forward or backward per
		// `drawValuesForward`, and Z runs upward only when the depth axis is inverted; this order
		// decides which towers are painted over which.
		if (chart.getAxes().getDepth().getInverted()) {
			if ( !drawValuesForward() ) {
				for (int x=getNumXValues(); x>=1; x--) 
					for (int z=1; z <= getNumZValues(); z++) 
						drawCell(x, z);
			} else {
				for (int x=1; x<=getNumXValues(); x++) 
					for (int z=1; z <= getNumZValues(); z++) 
						drawCell(x, z);
			}
		} else {
			if (!drawValuesForward() ) {
				for (int x=getNumXValues(); x>=1; x--) 
					for (int z=getNumZValues(); z >= 1; z--) 
						drawCell(x, z);
			} else {
				for (int x=1; x<=getNumXValues(); x++) 
					for (int z=getNumZValues(); z >= 1; z--) 
						drawCell(x, z);
			}
		}
	}
	
	@Override
	protected void draw() {
		tmpChangeBrush = getBrush().getVisible();

		chart.getGraphics3D().setPen(this.getPen());
		chart.getGraphics3D().setBrush(this.getBrush());
		
		drawCells();
	}

	@Override
	public String getDescription() {
		return Language.getString("GalleryTower"); 
	}
}
