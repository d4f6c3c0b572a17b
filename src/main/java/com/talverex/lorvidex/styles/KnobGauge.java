/*
 * Configures a circular gauge as a knob with a hidden frame, a blue palette and a hand pushed
 * fully out, and by default draws its scale outside the dial. When no custom bounds are set and
 * every series in the chart is a knob gauge, calcOrigRectangle gives each one an equal slice of
 * the chart area along its longer side. drawAxis runs either the parent's axis drawing or its own
 * outside path, which walks the value range in axis increments and maps each value to an angle on
 * the arc. setValues sizes the center cap and hand from the circle, and drawCenter then paints two
 * gradient crescents over the cap and records its bounds in innerEllipse.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;

public class KnobGauge extends CircularGauge{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * When true, drawAxis hands all axis drawing to the parent class; when false it uses its own
	 * outside tick and label path.
	 */
	private boolean axisInside;
	/**
	 * Bounds of the center cap, rebuilt by updateInnerEllipse on each draw while the center is
	 * visible.
	 */
	private Rectangle innerEllipse;
	private boolean centerActive = false;
	int oldX = -1, oldY = -1;
	/**
	 * Created on first use by getHighLightBrush and reused afterwards.
	 */
	private ChartBrush highLightBrush;

	public KnobGauge(){
		this(null);
	}	
	
	public KnobGauge(IBaseChart chart){
		super(chart);
		setHandDistance(100);
		getHand().getGradient().setVisible(false);
		axisInside = false;
		setLabelsInside(false);
		setGaugeColorPalette(CustomGauge.BluesPalette);
		getFrame().setVisible(false);
	}
	
	protected void adjustCircleRect( ) {
		// The major tick length replaces the minor tick length rather than adding to it. With
		// minor ticks 3, ticks 5 and a 12-pixel label font all visible, height is 5 + 12 = 17.
		int height = getAxis().getMinorTicks().getVisible()? getAxis().getMinorTicks().getLength() : 0;
		height = getAxis().getTicks().getVisible()? getAxis().getTicks().getLength() : height;
		//is there enough space for text?
		height = getAxis().getLabels().getVisible()? 
				height + getChart().getGraphics3D().fontTextHeight(getAxis().getLabels().getFont()) : height;
		// Shrinks the circle rectangle by that margin so outside ticks and labels fit before the
		// parent adjusts it further.
		rCircleRect.inflate(-height, -height);
		super.adjustCircleRect();
	}
	
	protected void calcOrigRectangle(){
		// Slicing applies only when no custom bounds are set; otherwise the existing rectangle is
		// kept.
		if(getCustomBounds().equals(Rectangle.EMPTY)){
			boolean canMix = true;
			Rectangle tmpR = getChart().getChartRect();
			
			// A square chart area counts as vertical, because the test needs width strictly
			// greater than height.
			boolean horizontal = true; // figure this out from the dimensions
			if ( tmpR.getWidth() > tmpR.getHeight() ) 
		         horizontal = true;
			else 
		         horizontal = false;
			int top, left, bottom, right;
			
			int seriesCount = getChart().getSeriesCount();
			// One-based position of this series; a series not found in the list gets 0.
			int seriesIndex = getChart().getSeries().indexOf(this) + 1;
			
			// series can only share the chart area when all of them are knob gauges
			for ( int t = 0; t<seriesCount; t++ ) {
				if (!(super.getChart().getSeries(t) instanceof KnobGauge)) {
					canMix = false;
					break;
				}
			}
			
			if ( canMix ) {

				// With a 600x200 area and three gauges, horizontal layout gives 200-wide slots.
				// Index 1 takes the rightmost slot and index 3 the leftmost. In vertical layout
				// index 1 takes the bottom slot.
				int maxWidth = tmpR.getWidth() / seriesCount;
				int maxHeight = tmpR.getHeight() / seriesCount;

				if ( horizontal ) {
					left = tmpR.getRight() - (maxWidth*seriesIndex);
					top = tmpR.getTop();
					bottom = top + tmpR.getHeight();
					right = left + maxWidth;
				} else {
					left = tmpR.getLeft();
					bottom = tmpR.getBottom() - (maxHeight*(seriesIndex-1));
					top = bottom - maxHeight;
					right = left + tmpR.getWidth();
				}

				// When any series is not a knob gauge, rCircleRect keeps its previous value.
				rCircleRect = Rectangle.fromLTRB(left, top, right, bottom);
			}

		}	
		
		reCalcCircleRect();
		
		super.calcOrigRectangle();
	}

	public String getDescription(){
		return Language.getString("GalleryKnobGauge");
	}

	protected void drawAxis( Graphics3D g ) {
		//draw ticks ourself
		if ( getAxisInside() )
			super.drawAxis(g);
		//custom code for outside
		else if ( getAxis() != null && getAxis().getVisible() ) {

			//draw circle
			g.arc( iNewRectangle, iStartAngle - 90.0f, calcSweepAngle() );

			// A zero increment is replaced by 10 so the tick loop below still advances.
			double tmpStep = getAxis().getIncrement();
			if ( tmpStep == 0 ) 
		         tmpStep = 10;
			
			if ( getAxis().getTitle().getVisible() 
					&& !isNullOrEmpty(getAxis().getTitle().getCaption()) ) {
				g.setFont(getAxis().getTitle().getFont() );

				float width = g.textWidth(getAxis().getTitle().getCaption());
				float height = g.getFontHeight();

				//draw caption
				int x = iCenter.x - Utils.round( (iNewRectangle.getWidth()/2)/2.5 
						+ width/2);
				int y = iCenter.y - Utils.round(height/2);

				g.textOut(x, y, getAxis().getTitle().getCaption());

			}

			if (getAxis().getTicks().getVisible() || getAxis().getLabels().getVisible() ) {

				// Copies the gauge's tick height and pen into the axis ticks so the radii below
				// and the drawn ticks agree.
				getAxis().getTicks().setLength(getTicks().getVertSize());
				getAxis().getTicks().assign(getTicks().getPen());

				g.setFont(getAxis().getLabels().getFont());
				g.setPen(getTicks().getPen());

				// Outer end of each tick: the dial radius plus the tick length.
				double tmpXRad = (iNewRectangle.getWidth() / 2) + getAxis().getTicks().getLength();
				double tmpYRad = (iNewRectangle.getHeight() / 2) + getAxis().getTicks().getLength();

				int tmpFontH = g.getFontHeight();

				// A zero range would divide by zero in the angle formula, and a zero step would
				// never end the loop.
				if ( ( iRange != 0 ) && ( tmpStep != 0 ) ) {
					double tmpValue = 0;                    
					do {                        
						// Maps a value to degrees as its share of the range times the total angle,
						// starting from the start angle minus 90. With start 0, total 270, range
						// 100 and value 50 this gives -90 + 135 = 45.
						double tmpAngle = (iStartAngle - 90f) + (tmpValue * getTotalAngle()/iRange);
						double tmp = (Math.PI / 180) * tmpAngle;                        
						Point P3 = calcPoint(tmp, iCenter, tmpXRad, tmpYRad);                        
						Point P4 = calcPoint(tmp, iCenter, (iNewRectangle.getWidth() / 2), (iNewRectangle.getHeight() / 2));                        
						// Tick width comes from the horizontal size: the outer ends sit at plus or
						// minus 0.1 times it in degrees and the inner ends at plus or minus 0.2. A
						// size of 10 gives a tick 2 degrees wide outside and 4 degrees wide at the
						// dial.
						double tmp2 = ( Math.PI / 180) * ( tmpAngle + (getTicks().getHorizSize() * .1));
						Point P3Plus = calcPoint(tmp2, iCenter, tmpXRad, tmpYRad);
						tmp2 = ( Math.PI / 180) * ( tmpAngle - (getTicks().getHorizSize() * .1));
						Point P3Minus = calcPoint(tmp2, iCenter, tmpXRad, tmpYRad);
						tmp2 = ( Math.PI / 180) * ( tmpAngle + (getTicks().getHorizSize() * .2));
						Point P4Plus = calcPoint(tmp2, iCenter, (iNewRectangle.getWidth() / 2), (iNewRectangle.getHeight() / 2));
						tmp2 = ( Math.PI / 180) * ( tmpAngle - (getTicks().getHorizSize() * .2));
						Point P4Minus = calcPoint(tmp2, iCenter, (iNewRectangle.getWidth() / 2), (iNewRectangle.getHeight() / 2));                        
						drawAxisTick(g, P3, P3Plus, P3Minus, P4, P4Plus, P4Minus);
						if ( getAxis().getLabels().getVisible() ) {
							// Labels show the offset plus the minimum, formatted by
							// Double.toString, so 20 appears as "20.0".
							String tmpS = Double.toString( tmpValue + getMinimum() );                            
							double tmpWidth = g.textWidth( tmpS );

							if ( getRotateLabels() ) {
		                         if ( getLabelsInside() ) {
		                        	// Steps back by the angle spanned by half the text width (a
		                        	// third when outside) so the rotated text sits roughly centred
		                        	// on its tick.
		                        	double tmpAngle2 = calcAngleFromLength( P4, tmpWidth )/2;
		                        	P3 = calcPoint(tmp - tmpAngle2, iCenter, tmpXRad-(tmpFontH / 4)- getAxis().getTicks().getLength(), tmpYRad-(tmpFontH / 4) - getAxis().getTicks().getLength());
		                         } else {
		                        	 double tmpAngle2 = calcAngleFromLength( P4, tmpWidth )/3;
		                        	 P3 = calcPoint(tmp - tmpAngle2, iCenter, (iNewRectangle.getWidth() / 2) + tmpFontH + getAxis().getTicks().getLength(), (iNewRectangle.getHeight() / 2) + tmpFontH + getAxis().getTicks().getLength());
		                         }
		                    
		                        g.rotateLabel( P3.x, P3.y, tmpS, 90 - tmpAngle );
							}
		                     else {
		                    	 if ( getLabelsInside() ) {
		                    		 P3 = calcPoint( tmp, iCenter, tmpXRad-(tmpFontH / 2), tmpYRad-(tmpFontH / 2));
		                    		 // Raises inside labels by a share of the font height that
		                    		 // grows with distance from 90 degrees: none at 90 and a full
		                    		 // font height at 270.
		                    		 double tmpAngle2 = tmpAngle-90d;
		                    		 if ( tmpAngle2 < 0 ) 
				                         tmpAngle2 = tmpAngle2 * -1;
		                    		 P3.y = P3.y - Utils.round(tmpFontH * (tmpAngle2 * (1d/180)));
		                    	 } else {
		                    		 P3 = calcPoint(tmp, iCenter, (iNewRectangle.getWidth() / 2)+tmpFontH, (iNewRectangle.getHeight() / 2)+tmpFontH);
		                    	 }
		                    	 // Folds the angle into 0 to 180, then shifts the label left by
		                    	 // that fraction of its width. There is no shift at 0, half the
		                    	 // width at 90 and the full width at 180, which right-aligns
		                    	 // labels on the far side.
		                    	 double tmpAngle2 = tmpAngle;
		                    	 if ( tmpAngle2 > 180 ) 
		                    		 tmpAngle2 = 180 - (tmpAngle2 - 180);
		                    	 if ( tmpAngle2 < 0 ) 
			                         tmpAngle2 = tmpAngle2 * -1;
		                    	 P3.x -= Utils.round(tmpWidth * (tmpAngle2 * (1d/180)));
		                    	 g.textOut( P3.x, P3.y, tmpS );
		                     }
						}

						// Up to 360 degrees in total the value equal to the range is included.
						// Beyond 360 it is excluded, so the last label does not land on top of the
						// first.
						tmpValue += tmpStep;
					
					} while ( (tmpValue <= iRange && totalAngle <= 360) || 
						( tmpValue < iRange && getTotalAngle() > 360) );
				}
			}
		  
			// Minor ticks need a non-zero range and at least one tick per interval.
			if (( iRange != 0 ) && ( getAxis().getMinorTicks().getVisible() && ( getAxis().getMinorTickCount() > 0 ) )) {

				getAxis().getMinorTicks().setLength(getMinorTicks().getVertSize());
				getAxis().getMinorTicks().assign(getMinorTicks().getPen());
				g.setPen(getMinorTicks().getPen() );

				// Minor ticks are offset outward from the dial by the minor tick distance.
				double tmpXRad = iNewRectangle.getWidth() / 2 + getAxis().getMinorTicks().getLength() + getMinorTickDistance();
				double tmpYRad = iNewRectangle.getHeight() / 2 + getAxis().getMinorTicks().getLength() + getMinorTickDistance();

				if ( tmpStep != 0 ) {
				
					// Divides each major interval evenly. A step of 10 with four minor ticks gives
					// 2, placing ticks at 2, 4, 6 and 8 within each interval.
					double tmpStep2 = tmpStep / ( getAxis().getMinorTickCount() + 1 );
				
					double tmpValue = 0;

					do {

						for ( int t = 1; t<=getAxis().getMinorTickCount(); t++ ) {

							double tmpAngle = (iStartAngle - 90f) + 
							( (tmpValue + t*tmpStep2) * getTotalAngle()/iRange);
							
							double tmp = (Math.PI / 180) * tmpAngle;
							
							drawAxisMinorTick(g, calcPoint( tmp, iCenter, tmpXRad, tmpYRad), calcPoint( tmp, iCenter, iNewRectangle.getWidth() / 2 + getMinorTickDistance(), (iNewRectangle.getHeight() / 2) + getMinorTickDistance()) );
						
						}

						// With range 100 and step 10 the loop covers starts 0 to 90, so no minor
						// ticks are drawn past the last major tick.
						tmpValue += tmpStep;

					} while ( tmpValue <= iRange - tmpStep );

				}

			}

		}
	}

	
	protected void drawCenter( Graphics3D g ) {
		// The parent draws the cap first and the highlights are laid over it.
		super.drawCenter(g);
		if ( getCenter().getVisible() ) {
			
			Rectangle tmpR = Rectangle.fromLTRB(getCircleXCenter()-getCenter().getHorizSize(), 
				getCircleYCenter()-getCenter().getVertSize(), 
				getCircleXCenter()+getCenter().getHorizSize(), 
				getCircleYCenter()+getCenter().getVertSize());

			// Shrinks the highlight area by a fifteenth of the cap size on each side, so the
			// crescents stay inside the cap.
			tmpR.inflate(-(tmpR.getWidth()/15), -(tmpR.getHeight()/15));

			// Two opposing quarter arcs; only the second one uses the larger offset of the
			// far-side case.
			drawHighLight(g, tmpR, 90, 180, false);
			drawHighLight(g, tmpR, 270, 360, true);

			// innerEllipse is refreshed only while the center is visible, so it keeps stale bounds
			// when the center is hidden.
			updateInnerEllipse();
		}
	}
	
	/**
	 * Only the red and green bands are drawn here, each mapped from its start and end values
	 * through calcValue onto the dial rectangle.
	 */
	protected void drawColorLines(Graphics3D g) {
		
		if (getRedLine().getVisible() ) 
	         getRedLine().drawColorLine(g, calcValue(getRedLineStartValue()), calcValue(getRedLineEndValue()), iNewRectangle, false);
		
		if (getGreenLine().getVisible() ) 
	         getGreenLine().drawColorLine(g, calcValue(getGreenLineStartValue()), calcValue(getGreenLineEndValue()), iNewRectangle, false);
		
	}
	
	/**
	 * Builds a crescent polygon from two edges. The first edge runs along the given ellipse in
	 * 1-degree steps from start to end. The second runs backwards along an ellipse 1.25 times
	 * larger, trimmed by 20 degrees at each end so the crescent tapers. For 90 to 180 that is 91
	 * points out and 51 back. The shared iPoints list is cleared first, and the pen is hidden so
	 * the shape has no outline, then restored.
	 */
	private void drawHighLight( Graphics3D g, Rectangle rect, int startAngle, int endAngle, boolean farSide ) {
		
		iPoints.clear();
		boolean oldVisible = g.getPen().getVisible();
		
		g.getPen().setVisible(false);

		Rectangle tmpR = rect.copy();

		for ( int i = startAngle; i<= endAngle; i++ ) 
	         iPoints.add( g.pointFromEllipse(tmpR, i, 0));
		
		tmpR.width = Utils.round(tmpR.getWidth()*1.25d);
		tmpR.height = Utils.round(tmpR.getHeight()*1.25d);

		if ( farSide ) {
			// The far-side crescent shifts its larger ellipse by 19 percent of its size, against 1
			// percent for the near side.
			tmpR.x = Utils.round(tmpR.x - (tmpR.getWidth() * .19));
			tmpR.y = Utils.round(tmpR.y - (tmpR.getHeight() * .19));			
		} else {
			tmpR.x = Utils.round(tmpR.x - (tmpR.getWidth() * .01));
			tmpR.y = Utils.round(tmpR.y - (tmpR.getHeight() * .01));
		}

		for ( int i = endAngle - 20; i>= startAngle + 20; i-- ) 
	         iPoints.add( g.pointFromEllipse(tmpR, i, 0));

		g.setBrush(getHighLightBrush());
		
		PointDouble[] p = new  PointDouble[iPoints.size()];
		iPoints.toArray(p);
		
		g.polygon(p);
		g.getPen().setVisible(oldVisible);
	}
	
	/**
	 * Runs after the parent so the circle size is current. A 300-wide circle gives a 100-wide
	 * center and a 30-wide hand, and the coloured bands take the tick length as their thickness.
	 */
	protected void setValues( ) {
		super.setValues();
		getCenter().setHorizSize(super.getCircleWidth()/3);
		getCenter().setVertSize(super.getCircleHeight()/3);
		getHand().setHorizSize(super.getCircleWidth()/10);
		getRedLine().setVertSize(getAxis().getTicks().getLength());
		getGreenLine().setVertSize(getAxis().getTicks().getLength());
	}
	
	private void updateInnerEllipse( ) {
		// Centred on the circle center, spanning twice the center's horizontal and vertical sizes.
		innerEllipse = new Rectangle(getCenterPoint().x-getCenter().getHorizSize(), 
			getCenterPoint().y - getCenter().getVertSize(), 
			getCenter().getHorizSize()*2, getCenter().getVertSize()*2);
	}

	public boolean getAxisInside() {
		return axisInside;
	}
	
	public void setAxisInside( boolean value ) {
		axisInside = value;
	}
	
	public Point getCenterPoint( ) {
		return new Point(getCircleXCenter(), getCircleYCenter());
	}
	
	public ChartBrush getHighLightBrush( ) {
		// Takes the center colour only once, at creation, so later center colour changes do not
		// reach an existing brush.
		if ( highLightBrush == null ) {
			highLightBrush = new ChartBrush(getChart());
			Gradient grad = highLightBrush.getGradient();
			grad.setVisible(true);
			grad.setStartColor(getCenter().getColor());
			grad.setMiddleColor(Color.fromArgb(255, 253, 245, 230));
			grad.setEndColor(getCenter().getColor());
			grad.setDirection(GradientDirection.BACKDIAGONAL);
			grad.setUseMiddle(true);
		}
		return highLightBrush;
	}
	
	/**
	 * Null and zero-length strings count as empty; whitespace alone does not.
	 */
	public boolean isNullOrEmpty(String value) {
		if (value != null)
			{
				if (value.length() == 0)
					return true;
				else
					return false;
			}
			else
				return true;
	}

	/**
	 * Reads two hex digits each for alpha, red, green and blue in that order, so "FF0000FF" gives
	 * opaque blue. Fewer than eight characters throws StringIndexOutOfBoundsException, and non-hex
	 * digits throw NumberFormatException.
	 */
	public Color hexToColor(String color) {
		int A = Integer.parseInt(color.substring(0, 2), 16);
		int R = Integer.parseInt(color.substring(2, 4), 16);
		int G = Integer.parseInt(color.substring(4, 6), 16);
		int B = Integer.parseInt(color.substring(6, 8), 16);
		Color result = Color.fromArgb(A,R,G,B);
		return result;
	}
	
	
	
}
