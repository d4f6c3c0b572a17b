/*
 * Base for drag tools: it holds transient drag corners and an active flag. activate puts both
 * corners on the start point, and check swaps them so corner 0 is top-left. ZoomSnapshot stores
 * saved axis ranges.
 */
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Point;

public class ZoomScroll extends TeeBase {
	
	public class ZoomSnapshot
    {
           //new axis model
           public double[] AxesMinMax;
          
           //custom axis model
           public int CustomCount;
           public double[][] CustomMinMax;

           public ZoomSnapshot()
           {
              
           }       
    }

	private static final long serialVersionUID = 1L;

	private transient boolean active;

	public ZoomScroll(IBaseChart value) {
		super(value);
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = value;
	}

	public transient int x0, y0, x1, y1;

	public void check() {
		// Example: x0=90 and x1=30 are swapped to x0=30 and x1=90; y is handled the same way.
		if (x0 > x1) {
			int tmp = x0;
			x0 = x1;
			x1 = tmp;
		}
		if (y0 > y1) {
			int tmp = y0;
			y0 = y1;
			y1 = tmp;
		}
	}

	public final void activate(Point p) {

		activate(p.x, p.y);
	}

	public void activate(int x, int y) {
		x0 = x;
		y0 = y;
		x1 = x;
		y1 = y;
		active = true;
	}
}
