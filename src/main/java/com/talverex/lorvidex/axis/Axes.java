/*
 * Holds a chart's six built-in axes (left, top, right, bottom and two depth axes) plus a growable
 * list of custom axes, and gives them one flat index: 0 to 5 are the built-ins in a fixed order
 * and 6 onward map into the custom list. The bulk operations adjustMaxMin, internalCalcPositions,
 * setChart and draw each visit the six built-ins first and then every custom axis. indexOf and
 * getAxis use the same order, so an index from one works with the other.
 */
package com.talverex.lorvidex.axis;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.TeeBase;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

public class Axes extends TeeBase {
	private static final long serialVersionUID = 1L;

	protected CustomAxes custom;

	/**
	 * Offset for custom axes in the flat index, so custom axis 0 has overall index 6.
	 */
	public final static int STANDARD_AXES = 6;

	private Axis bottom;
	protected DepthAxis depth;
	protected DepthAxis depthTop;
	private boolean drawBehind;
	private Axis left;
	private Axis right;
	private Axis top;
	private boolean visible;

	/**
	 * Creates a new (not added) axis for the given chart.
	 */

	static public Axis createNewAxis(IBaseChart ichart) {
		return new Axis(ichart);
	}

	public Axes() {
		this(null);
	}

	/**
	 * Uses the chart field inherited from TeeBase. Right and top get Z position 100 for themselves
	 * and their grids, while left and bottom keep the default. The left title is turned to 90 and
	 * the right title to 270.
	 */
	public Axes(IBaseChart ichart) {
		super(ichart);

		visible = true;
		drawBehind = true;

		custom = new CustomAxes();
		custom.setChart(chart);

		left = new Axis(chart);
		left.getTitle().setInitialAngle(90);

		right = new Axis(false, true, chart);
		right.zPosition = 100;
		right.getGrid().setZPosition(100);

		right.getTitle().setInitialAngle(270);
		top = new Axis(true, true, chart);

		top.zPosition = 100;
		top.getGrid().setZPosition(100);
		bottom = new Axis(true, false, chart);
		depth = new DepthAxis(false, true, chart);
		depthTop = new DepthAxis(false, false, chart);
	}

	public String[] stringItems() {
		// Names only left, top, right and bottom, so custom names start at position 4 here, not at
		// the offset of 6 used by indexOf. With two custom axes the array has six entries and ends
		// with "Custom 0" and "Custom 1".
		String[] result = new String[4 + custom.size()];

		result[0] = Language.getString("LeftAxis"); 
		result[1] = Language.getString("TopAxis"); 
		result[2] = Language.getString("RightAxis"); 
		result[3] = Language.getString("BottomAxis"); 

		for (int t = 0; t < custom.size(); t++)
			result[4 + t] = new StringBuilder().append("Custom ").append(Integer.toString(t)).toString();

		return result;
	}

	/**
	 * Compares by identity. A custom axis at list position 2 gives 2 + 6 = 8.
	 */
	public int indexOf(Axis a) {
		if (a == left)
			return 0;
		else if (a == top)
			return 1;
		else if (a == right)
			return 2;
		else if (a == bottom)
			return 3;
		else if (a == depth)
			return 4;
		else if (a == depthTop)
			return 5;
		else
			return custom.indexOf(a) + STANDARD_AXES;
	}

	/**
	 * Returns null for any index at or past getCount. Negative indices pass the first test but
	 * match no case, so they also return null. With one custom axis the count is 7: index 6 gives
	 * custom axis 0 and index 7 gives null.
	 */
	public Axis getAxis(int index) {

		if (index < getCount()) {
			if (index >= STANDARD_AXES)
				return custom.getAxis(index - STANDARD_AXES);
			else
				switch (index) {
				case 0:
					return left;
				case 1:
					return top;
				case 2:
					return right;
				case 3:
					return bottom;
				case 4:
					return depth;
				case 5:
					return depthTop;
				}
		}

		return null;
	}

	/**
	 * If no custom axes have been created, returns 6.
	 */

	public int getCount() {
		return custom.size() + STANDARD_AXES;
	}

	public boolean getDrawBehind() {
		return drawBehind;
	}

	public void setDrawBehind(boolean value) {
		drawBehind = setBooleanProperty(drawBehind, value);
	}

	/**
	 * Converts a pixel rectangle to axis values. The left and right pixels go through the top and
	 * bottom axes. The vertical axes get the bottom pixel first and then the top, which is the
	 * reverse of the argument order.
	 */
	public void doZoom(int zoomLeft, int zoomTop, int zoomRight, int zoomBottom) {
		chart.doZoom(getTop().calcPosPoint(zoomLeft),
				getTop().calcPosPoint(zoomRight),
				getBottom().calcPosPoint(zoomLeft),
				getBottom().calcPosPoint(zoomRight),
				getLeft().calcPosPoint(zoomBottom),
				getLeft().calcPosPoint(zoomTop),
				getRight().calcPosPoint(zoomBottom),
				getRight().calcPosPoint(zoomTop));
	}

	/**
	 * A null slot gets a fresh Axis that is not stored, so each call returns a new object and
	 * changes to it do not stay in this collection.
	 */
	protected Axis checkAxis(Axis a) {
		return (a == null) ? new Axis(chart) : a;
	}

	public CustomAxes getCustom() {
		return custom;
	}

	public void setCustom(CustomAxes value) {
		custom = value;
	}

	/**
	 * Custom axes are adjusted after all six built-ins, the same order that internalCalcPositions
	 * uses.
	 */
	public void adjustMaxMin() {
		left.adjustMaxMin();
		top.adjustMaxMin();
		right.adjustMaxMin();
		bottom.adjustMaxMin();
		depth.adjustMaxMin();
		depthTop.adjustMaxMin();

		for (int t = 0; t < custom.size(); t++)
			custom.getAxis(t).adjustMaxMin();
	}

	public void internalCalcPositions() {

		left.internalCalcPositions();
		top.internalCalcPositions();
		right.internalCalcPositions();
		bottom.internalCalcPositions();
		depth.internalCalcPositions();
		depthTop.internalCalcPositions();

		for (int t = 0; t < custom.size(); t++)
			custom.getAxis(t).internalCalcPositions();
	}

	public Axis getLeft() {
		return checkAxis(left);
	}

	public void setLeft(Axis value) {
		left = value;
	}

	public Axis getTop() {
		return checkAxis(top);
	}

	public void setTop(Axis value) {
		top = value;
	}

	public Axis getRight() {
		return checkAxis(right);
	}

	public void setRight(Axis value) {
		right = value;
	}

	public Axis getBottom() {
		return checkAxis(bottom);
	}

	public void setBottom(Axis value) {
		bottom = value;
	}

	/**
	 * Unlike getLeft and the other side getters, this creates and stores a missing depth axis,
	 * using the same arguments as the constructor.
	 */
	public DepthAxis getDepth() {
		if (depth == null)
			depth = new DepthAxis(false, true, chart);

		return depth;
	}

	public void setDepth(DepthAxis value) {
		depth = value;
	}

	public Axis getDepthTop() {
		if (depthTop == null)
			depthTop = new DepthAxis(false, false, chart);

		return depthTop;
	}

	public void setDepthTop(DepthAxis value) {
		depthTop = value;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/**
	 * Passes the inherited chart field rather than value, so it relies on the base call having
	 * stored the new chart.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);

		left.setChart(chart);
		top.setChart(chart);
		right.setChart(chart);
		bottom.setChart(chart);
		depth.setChart(chart);
		depthTop.setChart(chart);

		custom.setChart(chart);
	}

	public void draw() {
		draw(chart.getGraphics3D());
	}

	/**
	 * The parent hook runs before any axis is drawn. The built-ins are drawn only if
	 * chart.isAxisVisible allows, and bottom is also skipped when drawBackWallAfter(0) is true.
	 * Custom axes are checked only by their own getVisible.
	 */
	public void draw(IGraphics3D g) {

		if (chart.getParent() != null)
			chart.getParent().doBeforeDrawAxes();

		if (chart.isAxisVisible(left))
			left.draw(true);

		if (chart.isAxisVisible(right))
			right.draw(true);

		if (chart.isAxisVisible(top))
			top.draw(true);

		if (chart.isAxisVisible(bottom) && !chart.drawBackWallAfter(0))
			bottom.draw(true);

		if (chart.isAxisVisible(depth))
			depth.draw(true);

		if (chart.isAxisVisible(depthTop))
			depthTop.draw(true);

		for (int t = 0; t < custom.size(); t++) {
			Axis a = custom.getAxis(t);
			if (a.getVisible())
				a.draw(true);
		}
	}
}
