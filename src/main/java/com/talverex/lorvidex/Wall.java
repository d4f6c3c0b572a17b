/*
 * A chart wall: Shape plus a thickness, a dark-shading flag and an auto-hide flag. prepareGraphics
 * loads the wall's brush, or hides the graphics brush when transparent, and then its pen.
 * shouldDraw needs the walls' 3D view on, this wall visible and autoHide off.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.IGraphics3D;

public class Wall extends Shape {
	
        private static final long serialVersionUID = 1L;
	
	protected int iSize;
	protected boolean bApplyDark = true;
	
	/**
	 * True only when shading is on and a brush exists and is visible.
	 */
	protected boolean getShouldDark() {
		if(bApplyDark && bBrush!=null) 
			return (getBrush().getVisible()) ? true: false;
		else 
			return false;
	}
	
	public boolean getApplyDark() {
		return bApplyDark;
	}
	
	public void setApplyDark(boolean value) {
		bApplyDark = setBooleanProperty(bApplyDark, value);
	}

	public Wall(IBaseChart c) {
		super(c);		
	}
	
	public int getSize() {
		return iSize;
	}
	
	public void setSize(int value) {
		iSize = setIntegerProperty(iSize, value);
	}
	
	protected void prepareGraphics(IGraphics3D g) {
		
		if(bTransparent) g.getBrush().setVisible(false);
		else g.setBrush(getBrush());
		
		g.setPen(getPen());
	}
	
	protected boolean shouldDraw() {
		if(chart.getWalls().getView3D() && visible && !autoHide) return true;
		else return false;
	}
	
	private boolean autoHide;
	
	public void setAutoHide(boolean value) {
		autoHide = setBooleanProperty(autoHide, value);
	}
	
	public boolean getAutoHide() { 
		return autoHide; 
	}
}
