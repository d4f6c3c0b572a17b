/*
 * Owns the left, right, back and bottom walls. Each is an inner class that paints itself around
 * the chart rectangle. A positive thickness (iSize) gives a cube; otherwise the wall is a flat
 * plane spanning depth 0 to width3D. paint draws the right, back, left and bottom walls in that
 * order, and chart hooks can skip the right, back and left ones. The right, left and bottom walls
 * appear only in 3D. calcWallSize supplies the bottom wall's thickness, which the side walls add
 * to their lower edge so they meet it.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.IGraphics3D;

public class Walls extends TeeBase {
		
	private static final long serialVersionUID = 1L;

	public class LeftWall extends Wall {
		
		public LeftWall(IBaseChart c, Walls w) {
			super(c);		
			getBrush().setDefaultColor(Color.LIGHT_YELLOW);
		}
		
		@Override // Shape
		public void paint(IGraphics3D g, Rectangle rect) {
			prepareGraphics(g); 
			// Extends the left wall down by the bottom wall's thickness. For example, a rect
			// bottom of 300 and a bottom wall size of 5 give 305.
			int tmpB = rect.getBottom()+calcWallSize(chart.getAxes().getBottom());
			int w = chart.getAspect().getWidth3D();
			// The cube sits left of the rect by iSize and runs in depth to width3D plus the back
			// wall's thickness, so it reaches the back wall.
			if(iSize>0)
				g.cube(rect.x - iSize, 
						    rect.y, 
						    rect.x, 
						    tmpB, 0, 
						    w+getBack().getSize(),
						    getShouldDark());
			else 
				g.rectangleZ( rect.x,
								  rect.y,
								  tmpB,
								  0,
								  w );
		}
		
		@Override
		public Color getColor() { 
			return super.getColor(); 
		} 
		
		@Override
		public void setColor(Color value) { 
			super.setColor(value); 
		} 
	}
	
	public class RightWall extends Wall {
				
		public RightWall(IBaseChart c, Walls w) {
			
			super(c);
			
			// The right wall starts hidden, unlike the others.
			visible=false;
			getBrush().setDefaultColor(Color.LIGHT_YELLOW);
		}
		
		@Override // Shape
		public void paint(IGraphics3D g, Rectangle rect) {
			prepareGraphics(g);
			int b = rect.getBottom()+calcWallSize(chart.getAxes().getBottom());
			int w = chart.getAspect().getWidth3D();	
			// Mirrors the left wall, growing outward from the rect's right edge; the flat version
			// reaches depth w+1.
			if(iSize>0)
				g.cube(rect.getRight(), 
						   rect.y, 
						   rect.getRight()+iSize, 
						   b, 
						   0, 
						   w+getBack().getSize(),
						   getShouldDark());
			else
				g.rectangleZ(
							rect.getRight(),
							rect.y,
							b,
							0, w+1 );
		}
		
		@Override
		public boolean getVisible() { 
			return super.getVisible(); 
		} 
		
		@Override
		public void setVisible(boolean value) { 
			super.setVisible(value); 
		} 
	}
	
	public class BackWall extends Wall {
		
		public BackWall(IBaseChart c, Walls w) {
			
			super(c);
			// The back wall is silver, with a gradient from light grey (234) to white and no
			// middle colour.
			setColor(Color.SILVER);

			ChartBrush brush = getBrush();
			
			brush.setDefaultColor(Color.SILVER);
			brush.setVisible(true);

			setTransparent(false);

			Gradient gradient = brush.getGradient();
			
			gradient.setVisible(true);
			gradient.setEndColor(Color.fromArgb(255,255,255));
			gradient.setMiddleColor(Color.EMPTY);
			gradient.setStartColor(Color.fromArgb(234,234,234));
			gradient.setUseMiddle(false);
		}
		
		@Override
		public void paint(IGraphics3D g, Rectangle rect) {
			prepareGraphics(g);
			// In 2D only the rectangle is drawn. In 3D it is drawn at depth w, or as a cube from w
			// to w+iSize with the bottom extended like the side walls.
			if(chart.getAspect().getView3D()) {
				int w = chart.getAspect().getWidth3D();
				if(iSize>0) {
					Rectangle r = rect.copy();
					r.setBottom(r.getBottom()+calcWallSize(chart.getAxes().getBottom())); 
					g.cube(r,w,w+iSize, getShouldDark());
				} else
					g.rectangle(rect, w);
				
			} else
				g.rectangle(rect); 
		}
		
		protected boolean shouldSerializeTransparent() { 
			return !getTransparent(); 
		}
	}
	
	public class BottomWall extends Wall {
		
		public BottomWall(IBaseChart c, Walls w) {
			
			super(c);

			setColor(Color.WHITE);
		}
		
		@Override
		public void paint(IGraphics3D g, Rectangle rect) {
			
			prepareGraphics(g); 
			
			int w = chart.getAspect().getWidth3D();
			
			// The cube lies below the rect bottom, iSize high, from depth 0 to w; with iSize 0 the
			// flat plane sits exactly at the rect bottom.
			if(iSize>0) {
				Rectangle r = rect.copy(); 
				r.y = r.getBottom();
				r.height = iSize;
				g.cube(r, 0, w, getShouldDark());
			} else
				g.rectangleY(rect.x,
						             rect.getBottom()-iSize,
						             rect.getRight(),
						             0, 
						             w  );
		}

	}
	
	private BackWall back;
	private BottomWall bottom;
	private LeftWall left;
	private RightWall right;

	public LeftWall getLeft() {
		return left;
	}

	public void setLeft(LeftWall value) {
		left = value;
	}

	public RightWall getRight() {
		return right;
	}

	public void setRight(RightWall value) {
		right = value;
	}

	public BackWall getBack() {
		return back;
	}

	public void setBack(BackWall value) {
		back = value;
	}

	public BottomWall getBottom() {
		return bottom;
	}

	public void setBottom(BottomWall value) {
		bottom = value;
	}
	
	
	private boolean visible=true;

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}


	private boolean view3D=true;

	public boolean getView3D() {
		return view3D;
	}

	public void setView3D(boolean value) {
		view3D = setBooleanProperty(view3D, value);
	}
	
	/**
	 * All four walls are built here, so the getters return non-null unless a setter replaces a
	 * wall with null.
	 */
	public Walls(IBaseChart c){
		
		super(c);
		left = new LeftWall(c,this);
		right = new RightWall(c,this);
		bottom = new BottomWall(c,this);
		back = new BackWall(c,this);
	}

	public void paint(IGraphics3D g, Rectangle r) {

		// Reads the chart aspect's 3D flag; the view3D field of Walls is read by Wall.shouldDraw
		// instead.
		boolean view3D = chart.getAspect().getView3D();
		
		if(visible) {
			
			if ((view3D) && (right.getVisible()) && (!chart.drawRightWallAfter())) { 
				right.paint(g, r);
			}

			// The back wall is the only one that can be drawn in 2D.
			if(back.getVisible())
				if(!chart.drawBackWallAfter(chart.getAspect().width3D)) 
					back.paint(g, r);

			if(view3D) {


				if((left.getVisible()) && 
						(!chart.drawLeftWallFirst())) { 
					left.paint(g,r);
				}
				
				if(bottom.getVisible()) { bottom.paint(g, r);} 
			}
		}
	}

	/**
	 * Returns the left or bottom wall thickness for those axes. Any other axis gets 0, as does any
	 * axis in 2D or while the walls are hidden.
	 */
	public int calcWallSize(Axis a) {
		
		if(chart.getAspect().getView3D() && visible) {	
				if(a == chart.getAxes().getLeft())
					return left.getSize();
				else
					if(a == chart.getAxes().getBottom())
						return bottom.getSize();
		}
		
		return 0;
	}

	/**
	 * Gives all four walls the same thickness.
	 */
	public void setSize(int value){
		left.setSize(value); 
		right.setSize(value); 
		bottom.setSize(value); 
		back.setSize(value);
	}
	
	@Override
	public void setChart(IBaseChart value){
		super.setChart(value);
		if(left!=null) left.setChart(value); 
		if(right!=null) right.setChart(value); 
		if(bottom!=null) bottom.setChart(value); 
		if(back!=null) back.setChart(value);
	}		
}
