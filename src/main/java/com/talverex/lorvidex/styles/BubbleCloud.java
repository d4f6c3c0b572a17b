/*
 * Lays values out as a cloud of touching circles. Before drawing, the values are sorted largest
 * first. The first center sits in the middle of a layout rectangle built from the axis positions.
 * The second touches it at the angle set by rotation, and each later circle is made tangent to the
 * previous circle and to a reference circle. Radii come from each value's place in the value
 * range. Drawing, marks, positions and hit-testing all read the centers and offset that
 * doBeforeDrawValues computes, so that method must run first.
 */
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PositionUnits;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.Utils;

/**
 * BubbleCloud
 */
public class BubbleCloud extends Custom3DPalette {
	private static final long serialVersionUID = 1L;

	/**
	 * rotation is in degrees and is turned into radians with TeePiStep. separation pads every
	 * radius, in percent or pixels according to separationUnits.
	 */
	private int rotation = 0, separation = 0;

	private PositionUnits separationUnits = PositionUnits.PERCENT;

	Double sizeRatio = 1.2;;

	/**
	 * Centers by sorted value index, before iOffset is applied.
	 */
	private Point[] iCenters;

	/**
	 * For each index from 2, the index of the circle its center was finally made tangent to.
	 */
	private int[] iTangents;

	/**
	 * Added to centers in bubbleRect, and its y is also added in drawMark, so the cloud is
	 * centered vertically.
	 */
	private Point iOffset;

	/**
	 * iRect is the layout area; iBounds encloses all padded circles.
	 */
	private Rectangle iBounds, iRect;

	private float iScale;

	private final double TeePiStep = (Math.PI / 180);

	/**
	 * Constructs a BubbleCloud series.
	 */
	public BubbleCloud() {
		this(null);
	}

	public BubbleCloud(IBaseChart c) {
		super(c);

		useAxis = false;

		sizeRatio = 1.2;

		getMarks().setAutoSize(true);
		getMarks().setVisible(true);
		getMarks().setTransparent(true);

		getMarks().getFont().setColor(Color.WHITE);
		getMarks().getArrow().setVisible(false);
	}

	public void prepareForGallery(boolean isEnabled) {
		super.prepareForGallery(isEnabled);
		getChart().getHeader().setVisible(true);
	}

	protected void addSampleValues(int numValues) {
		super.addSampleValues(numValues);
	}

	/**
	 * Controls the dynamic range of the bubble sizes. At 1.0 sizes scale
	 * linearly from the minimum to the maximum value; higher values reduce
	 * the difference between the smallest and the largest bubbles.
	 */

	public Double getSizeRatio() {
		return sizeRatio;
	}

	public void setSizeRatio(Double value) {
		sizeRatio = setDoubleProperty(sizeRatio, value);
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int value) {
		rotation = setIntegerProperty(rotation, value);
	}

	public int getSeparation() {
		return separation;
	}

	public void setSeparation(int value) {
		separation = setIntegerProperty(separation, value);
	}

	public PositionUnits getSeparationUnits() {
		return separationUnits;
	}

	public void setSeparationUnits(PositionUnits value) {
		if (separationUnits != value) {
			separationUnits = value;
			invalidate();
		}
	}

	/**
	 * A zero half height gives a square, which is the bounding box of a circle.
	 */
	private Rectangle rectFromCenter(Point p, int aHalfWidth, int aHalfHeight) {
		if (aHalfHeight == 0)
			aHalfHeight = aHalfWidth;

		return Rectangle.fromLTRB(p.x - aHalfWidth, p.y - aHalfHeight, p.x
				+ aHalfWidth, p.y + aHalfHeight);
	}

	private Rectangle bubbleRect(int valueIndex) {
		Point p = new Point();

		p.x = iCenters[valueIndex].x + iOffset.x;
		p.y = iCenters[valueIndex].y + iOffset.y;

		return rectFromCenter(p, (int) Math.round(radius(valueIndex)), 0);
	}

	private void offsetPoint(Point p, Point aOffset) {
		p.x += aOffset.x;
		p.y += aOffset.y;
	}

	private double getYCenter(Rectangle r) {
		return (r.getBottom() + r.getTop()) / 2;
	}

	private double distance(int a, int b) {
		return Utils.hypot(iCenters[a].x - iCenters[b].x, iCenters[a].y
				- iCenters[b].y);
	}

	private final Rectangle TeeZeroRect = new Rectangle(0, 0, 0, 0);

	private final Point TeeZeroPoint = new Point(0, 0);

	/**
	 * Pads the radius for layout only, not for drawing. For a radius of 40 and separation 10,
	 * PERCENT gives 44 and any other unit gives 50.
	 */
	private double calcRadius(int index) {
		if (separationUnits == PositionUnits.PERCENT)
			return radius(index) * (1.0 + (double) separation * 0.01);
		else
			return radius(index) + (double) separation;
	}

	/**
	 * Grows a box from circle 0 by the padded extent of each later circle; no values gives an
	 * empty rectangle.
	 */
	private void calcBounds() {
		if (getCount() != 0) {

			int r = (int) Math.round(calcRadius(0));

			iBounds = rectFromCenter(iCenters[0], r, 0);

			for (int t = 1; t < getCount(); t++) {
				r = (int) Math.round(calcRadius(t));

				Point p = iCenters[t];

				iBounds = Rectangle.fromLTRB(Math.min(iBounds.getLeft(), p.x
						- r), Math.min(iBounds.getTop(), p.y - r), Math.max(iBounds
						.getRight(), p.x + r),
						Math.max(iBounds.getBottom(), p.y + r));

			}

		} else
			iBounds = TeeZeroRect;

	}

	/**
	 * Returns the lowest earlier index whose padded circle overlaps this one by more than 2
	 * pixels, or -1 if there is none.
	 */
	private int circleIntersect(int index) {
		double tmpR = calcRadius(index);

		for (int t = 0; t < index; t++) {
			double d = distance(t, index);
			double tmp = calcRadius(t);

			if (d < tmp + tmpR - 2.0)
				return t;
		}

		return -1;
	}

	/**
	 * Intersects two circles so the new center lies tmpR0+tmpR2 from tmp0 and tmpR1+tmpR2 from
	 * t-1. a is the distance along that line to the foot point p2, and h is the perpendicular step
	 * to one fixed side. For d=10 with sums 6 and 8: a=(36-64+100)/20=3.6 and h=4.8. Math.abs
	 * keeps sqrt defined when the circles cannot reach each other.
	 */
	private void calcOneCenter(int t, int tmp0, double tmpR0, double tmpR1,
			double tmpR2) {
		Point p2 = new Point();

		double d = distance(tmp0, t - 1);
		if (d == 0.0)
			iCenters[t] = iCenters[t - 1];
		else {
			double a = (Math.pow(tmpR0 + tmpR2, 2.0) - Math.pow(tmpR1 + tmpR2,
					2.0) + Math.pow(d, 2.0))
					/ (2.0 * d);
			double difX = iCenters[t - 1].x - iCenters[tmp0].x;
			double difY = iCenters[t - 1].y - iCenters[tmp0].y;
			p2.x = (int) Math.round((double) iCenters[tmp0].x + a * difX / d);
			p2.y = (int) Math.round((double) iCenters[tmp0].y + a * difY / d);
			double h = Math.sqrt(Math.abs(Math.pow(tmpR0 + tmpR2, 2.0)
					- Math.pow(a, 2.0)));

			if (iCenters[t] == null)
				iCenters[t] = new Point();

			iCenters[t].x = (int) Math.round((double) p2.x + h * difY / d);
			iCenters[t].y = (int) Math.round((double) p2.y - h * difX / d);
		}
	}

	private void calcCenters() {
		double tmpSin, tmpCos;

		Point tmpCenter = new Point();

		// Half the width and height of iRect, not offset by its left and top; only y is corrected
		// later through iOffset.
		tmpCenter.x = (iRect.getRight() - iRect.getLeft()) / 2;
		tmpCenter.y = (iRect.getBottom() - iRect.getTop()) / 2;

		iCenters = new Point[getCount()];
		iTangents = new int[getCount()];

		if (getCount() > 0) {

			iCenters[0] = tmpCenter;

			double tmpR0 = calcRadius(0);
			int tmp0 = 0;

			if (getCount() > 1) {

				double tmpR1 = calcRadius(1);

				// With sin for x and cos for y, rotation 0 puts the second center straight along
				// +y from the first.
				tmpSin = Math.sin(rotation * TeePiStep);
				tmpCos = Math.cos(rotation * TeePiStep);

				float tmpDist = (float) (tmpR0 + tmpR1);

				iCenters[1] = new Point();
				iCenters[1].x = (int) (tmpCenter.x + Math.round(tmpSin * tmpDist));
				iCenters[1].y = (int) (tmpCenter.y + Math.round(tmpCos * tmpDist));

				if (getCount() > 2)
					for (int t = 2; t != getCount(); ++t) {

						double tmpR2 = calcRadius(t);

						calcOneCenter(t, tmp0, tmpR0, tmpR1, tmpR2);

						int n = circleIntersect(t);

						// If the first placement overlaps an earlier circle, that circle becomes
						// the new reference and the center is recomputed.
						if (n != -1) {
							tmpR0 = calcRadius(n);
							tmp0 = n;

							calcOneCenter(t, tmp0, tmpR0, tmpR1, tmpR2);

						}

						iTangents[t] = tmp0;

						// The chain goes on from the circle just placed.
						tmpR1 = tmpR2;
					}
			}
		}
	}

	protected void doBeforeDrawValues() {
		Point tmpS = new Point();
		Point tmpC = new Point();
		super.doBeforeDrawValues();

		// Descending order puts the largest value at the center with index 0.
		getYValues().setOrder(ValueListOrder.DESCENDING);
		getYValues().sort();

		tmpC.x = (getHorizAxis().iEndPos + getHorizAxis().iStartPos) / 2;
		tmpC.y = (getVertAxis().iEndPos + getVertAxis().iStartPos) / 2;

		tmpS.x = (getHorizAxis().iEndPos - getHorizAxis().iStartPos) / 2;
		tmpS.y = (getVertAxis().iEndPos - getVertAxis().iStartPos) / 2;

		// The vertical half-size is halved, so the layout area is as wide as the axes but half as
		// tall.
		double HorizScale = 1.0, VertScale = 0.5;

		iRect = Rectangle.fromLTRB(
				(int) Math.round((double) tmpC.x - HorizScale * tmpS.x),
				(int) Math.round((double) tmpC.y - VertScale * tmpS.y),
				(int) Math.round((double) tmpC.x + HorizScale * tmpS.x),
				(int) Math.round((double) tmpC.y + VertScale * tmpS.y));

		iOffset = TeeZeroPoint;
		iScale = 1.0f;

		calcCenters();
		calcBounds();

		// Moves the cloud so the middle of its bounds matches the middle of iRect vertically.
		iOffset.y = (int) (getYCenter(iRect) - getYCenter(iBounds));
	}

	public int calcXPos(int valueIndex) {
		// Indexes past the computed centers fall back to the inherited position.
		if (iCenters.length > valueIndex)
			return (int) Math.round(iCenters[valueIndex].x * 1.0);
		else
			return super.calcXPos(valueIndex);
	}

	public int calcYPos(int valueIndex) {
		if (iCenters.length > valueIndex)
			return (int) Math.round(iCenters[valueIndex].y * 1.0);
		else
			return super.calcYPos(valueIndex);
	}

	/**
	 * Maps a value to 0..1, then scales it by a quarter of the smaller side of iRect. With min 10,
	 * max 50 and sizeRatio 1.2, tmpMin is 8: value 50 gives 48/48=1 and value 10 gives 8/48≈0.17.
	 * Fewer than two values gives 1.
	 */
	private double radius(int valueIndex) {
		double tmp;

		double tmpRange = mandatory.getRange();

		if (getCount() < 2)
			tmp = 1.0;
		else {
			double tmpMin = (sizeRatio - 1.0) * tmpRange;
			if (tmpMin + tmpRange == 0.0)
				tmp = 0.0;
			else
				tmp = Math.max(0, tmpMin + mandatory.getValue(valueIndex)
						- mandatory.getMinimum())
						/ (tmpMin + tmpRange);
		}

		return iScale
				* 0.5
				* 0.5
				* tmp
				* Math.min((iRect.getRight() - iRect.getLeft()), iRect
						.getBottom()
						- iRect.getTop());

	}

	protected void drawMark(int valueIndex, String st,
			SeriesMarksPosition aPosition) {

		// The font size is the radius divided by the text length, at least 1. For radius 30 and
		// "abc" that gives 10.
		if (getMarks().getAutoSize()) {
			float tmpSize;
			int tmpL = st.length();
			if (tmpL == 0)
				tmpSize = 1.0f;
			else
				tmpSize = (float) (1.0 * radius(valueIndex) / tmpL);

			if (tmpSize < 1.0f)
				tmpSize = 1.0f;

			getMarks().getFont().setSize((int) tmpSize);
		}

		aPosition.leftTop = new Point(iCenters[valueIndex]);
		aPosition.leftTop.x -= aPosition.width / 2;
		chart.getGraphics3D().setFont(getMarks().getFont());

		aPosition.leftTop.y = (iOffset.y + 8 + aPosition.leftTop.y - getChart()
				.getGraphics3D().getFontHeight() / 2);

		Color Old = getMarks().getFont().getColor();
		// When the bubble color is the same object as the font color, the text is drawn black for
		// that call and the old color is restored afterwards.
		if (getValueColor(valueIndex) == Old)
			getMarks().getFont().setColor(Color.BLACK);

		super.drawMark(valueIndex, st, aPosition);
		getMarks().getFont().setColor(Old);
	}

	public void drawValue(int valueIndex) {
		super.drawValue(valueIndex);

		IGraphics3D g = getChart().getGraphics3D();

		Color oldColor = g.getBrush().getColor();
		Color tmpColor = getValueColor(valueIndex);

		g.setPen(getPen());

		// A brush transparency above zero blends the value color; the brush color is put back at
		// the end.
		if (getBrush().getTransparency() > 0)
			g.getBrush().setColor(
					Graphics3D.transparentColor(getBrush().getTransparency(),
							tmpColor));
		else
			g.getBrush().setColor(tmpColor);

		Rectangle tmpR = bubbleRect(valueIndex);

		// In 3D views the ellipse is drawn at the series startZ depth.
		if (getChart().getAspect().getView3D())
			g.ellipse(tmpR, startZ);
		else
			g.ellipse(tmpR);

		g.getBrush().setColor(oldColor);
	}

	public int clicked(int x, int y) {
		Point p = new Point(x, y);

		int result;

		// No hit is reported until a layout exists for the current number of values.
		if ((iCenters == null) || (iCenters.length != getCount()))
			result = -1;
		else {
			// Scans from the highest index down, so among overlapping bubbles the higher index
			// wins.
			for (int t = getCount() - 1; t >= 0; t--)
				if (Graphics3D.pointInEllipse(p, bubbleRect(t))) {
					result = t;
					return result;
				}

			result = -1;
		}

		return result;
	}

	public String getDescription() {
		return Language.getString("BubbleCloud");
	}

}
