package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Aspect;
import com.talverex.lorvidex.Cursor;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.misc.MathUtils;
import com.talverex.lorvidex.styles.ISeries;
import com.talverex.lorvidex.styles.Pie;

/**
 * Tool that changes the chart's 3D rotation and elevation while the mouse is dragged with the
 * configured button.
 */
public class Rotate extends Tool {
	private static final long serialVersionUID = 1L;

	private int button = FrameworkMouseEvent.BUTTON1;
	private RotateStyle style = RotateStyle.ALL;
	
	private boolean inverted;
	private int iOldX, iOldY;
	private boolean dragging;
	private boolean iFirstTime;
	private boolean iOldRepaint;

	public Rotate() {
		this(null);
	}
	
	/**
	 * Creates a new instance of Rotate passing parent chart parameter
	 * 
	 * @param c Parent chart
	 */
	public Rotate(IBaseChart c) {
		super(c);
	}

	/**
	 * Controls the direction to rotate (clockwise or counter clockwise)
	 * 
	 * @return true if rotation should be inverted
	 */
	public boolean getInverted() {
		return inverted;
	}

	/**
	 * Controls the direction to rotate (clockwise or counter clockwise)
	 * 
	 * @param value
	 *            set to true if rotation is inverted
	 */
	public void setInverted(boolean value) {
		inverted = value;
	}

	/**
	 * Determines the direction of 3d rendering
	 * 
	 * @return rotating style (rotation, elevation or both)
	 */
	public RotateStyle getStyle() {
		return style;
	}

	/**
	 * Determines the direction of 3d rendering
	 * 
	 * @param value
	 *            sets rotating style (rotation, elevation or both)
	 */
	public void setStyle(RotateStyle value) {
		style = value;
	}

	/**
	 * Controls mouse button used for changing 3D properties
	 * 
	 * @return button to use (by default it's mouse_button 1, which is the left
	 *         button of the mouse).
	 */
	public int getButton() {
		return button;
	}

	/**
	 * Controls mouse button used for changing 3D properties
	 * 
	 * @param value button index to use
	 */
	public void setButton(int value) {
		button = value;
	}

	private Point calcPoint(IGraphics3D g, int x, int y, int z) {
		return g.calc3DPoint(x, y, z);
	}

	private void drawCubeOutline() {
		Point p0, p1, p2, p3, p4, p5, p6, p7;
		IGraphics3D g = chart.getGraphics3D();		
		g.setPen(getPen());

		int w = chart.getAspect().getWidth3D();
		Rectangle r = chart.getChartRect();

		p0 = calcPoint(g, r.getLeft(), r.getTop(), 0);
		p1 = calcPoint(g, r.getLeft(), r.getBottom(), 0);
		p2 = calcPoint(g, r.getRight(), r.getBottom(), 0);
		p3 = calcPoint(g, r.getRight(), r.getTop(), 0);
		p4 = calcPoint(g, r.getLeft(), r.getTop(), w);
		p5 = calcPoint(g, r.getLeft(), r.getBottom(), w);
		p6 = calcPoint(g, r.getRight(), r.getBottom(), w);
		p7 = calcPoint(g, r.getRight(), r.getTop(), w);

		g.line(p0, p1);
		g.line(p1, p2);
		g.line(p2, p3);
		g.line(p3, p0); // front frame
		g.line(p4, p5);
		g.line(p5, p6);
		g.line(p6, p7);
		g.line(p7, p4); // back frame
		g.line(p0, p4);
		g.line(p1, p5);
		g.line(p2, p6);
		g.line(p3, p7); // sides frame
	}

	/**
	 * Wraps by one turn only, so 370 becomes 10 and -20 becomes 340. Exactly 360 is kept, and
	 * values beyond one extra turn stay out of range.
	 */
	private static int correctAngle(int angle) {
		int result = angle;
		if (result > 360)
			result = result - 360;
		else if (result < 0)
			result = result + 360;
		return result;
	}

	private int calcAngleChange(int angle, int change) {
		return correctAngle(angle + change);
	}

	public String getDescription() {
		return Language.getString("RotateTool");
	}

	public String getSummary() {
		return Language.getString("RotateSummary");
	}

	/**
	 * Returns the first active Pie in series order, or null when there is none.
	 */
	public static Pie firstSeriesPie(IBaseChart c) {
		for (int t = 0; t < c.getSeriesCount(); t++) {
			ISeries s = c.getSeries(t);
			if (s instanceof Pie && s.getActive())
				return (Pie) s;
		}
		return null;
	}

	private void mouseMove(FrameworkMouseEvent e) {
		Aspect a = chart.getAspect();
		if (getPen().getVisible()) {
			// The first move only saves the auto-repaint flag and turns auto-repaint off. Later
			// moves draw the outline at the angles still in effect before this move.
			if (iFirstTime) {
				iFirstTime = false;
				iOldRepaint = chart.getAutoRepaint();
				chart.setAutoRepaint(false);
			} else
				drawCubeOutline();
		}

		// Dragging always switches the chart to a non-orthogonal 3D view.
		a.setView3D(true);
		a.setOrthogonal(false);

		// A drag across the full chart width is 90 degrees, so moving 200 pixels on a
		// 400-pixel-wide chart gives 45.
		int tmpX = MathUtils.round(90.0 * (e.getX() - iOldX) / chart.getWidth());
		if (inverted)
			tmpX = -tmpX;

		// Screen y grows downward, so the subtraction makes an upward drag give a positive change.
		int tmpY = MathUtils.round(90.0 * (iOldY - e.getY()) / chart.getHeight());
		if (inverted)
			tmpY = -tmpY;

		// With full rotation support both angles wrap into range. Otherwise a pie turns its own
		// rotation angle while the chart rotation stays at 360, another chart's rotation wraps
		// and its elevation stays within 270..360.
		if (chart.getGraphics3D().getSupportsFullRotation()) {
			if ((style == RotateStyle.ROTATION) || (style == RotateStyle.ALL))
				a.setRotation(correctAngle(a.getRotation() + tmpX));

			if ((style == RotateStyle.ELEVATION) || (style == RotateStyle.ALL))
				a.setElevation(correctAngle(a.getElevation() + tmpY));
		} 
		else {
			if ((style == RotateStyle.ROTATION) || (style == RotateStyle.ALL)) {
				Pie tmpSeries = firstSeriesPie(chart);
				if (tmpSeries != null) {
					a.setRotation(360);
					if (!chart.getGraphics3D().getSupportsFullRotation())
						a.setPerspective(0);

					if (tmpX != 0)
						tmpSeries.setRotationAngle(correctAngle(tmpSeries.getRotationAngle() + tmpX));
				} 
				else
					a.setRotation(calcAngleChange(a.getRotation(), tmpX));
			}

			if ((style == RotateStyle.ELEVATION) || (style == RotateStyle.ALL))
				a.setElevation((int) elevationChange(false, a.getElevation(), tmpY));
		}

		// Deltas are measured from the previous event, not from the mouse-down point.
		iOldX = e.getX();
		iOldY = e.getY();
		chart.setCancelMouse(true);

		// Trig values and perspective are recomputed so the outline reflects the new angles.
		if (getPen().getVisible()) {
			chart.getGraphics3D().getAspect().setOrthogonal(false);
			chart.getGraphics3D().calcTrigValues();
			chart.getGraphics3D().calcPerspective(chart.getChartRect());
			drawCubeOutline();
		}
		chart.getParent().refreshControl();
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		// 4: mouse up, 5/29: mouse move or drag, 3: mouse down
		if (e.getID() == FrameworkMouseEvent.MOUSE_RELEASED) {
			// Auto-repaint is restored only when a move with the outline pen visible turned it off.
			if (dragging) {
				dragging = false;
				if (getPen().getVisible() && !iFirstTime) {
					chart.setAutoRepaint(iOldRepaint);
					chart.invalidate();
				}
			}
		} 
		else if ((e.getID() == FrameworkMouseEvent.MOUSE_DRAGGED) || (e.getID() == FrameworkMouseEvent.MOUSE_MOVED)) {
			if (dragging)
				mouseMove(e);
		} 
		else if (e.getID() == FrameworkMouseEvent.MOUSE_PRESSED) {
			// Only the configured button starts a drag. Other buttons leave the state unchanged.
			if (e.getButton() == button) {
				dragging = true;
				iOldX = e.getX();
				iOldY = e.getY();
				iFirstTime = true;
				chart.setCancelMouse(true);
			}
		}
		return c;
	}

	public ChartPen getPen() {
		if (pPen==null)
			pPen = new ChartPen(chart, Color.WHITE, false);
		
		return pPen;
	}

	/**
	 * A positive delta wraps past 360 once, so 350 + 20 gives 10. A negative delta clamps at 0
	 * under full rotation, so 10 - 20 gives 0. Otherwise it wraps, giving 350.
	 */
	public static double rotationChange(boolean fullRotation, double value, double delta) {
		if (delta == 0d)
			return value;

		double result = value;

		if (delta > 0d) {
			result = result + delta;
			if (result > 360d)
				result = result - 360d;
		} 
		else if (fullRotation)
			result = Math.max(0d, value + delta);
		else {
			result = value + delta;
			if (result < 0)
				result = result + 360d;
		}

		return result;
	}

	/**
	 * The result is capped at 360. A negative delta stops at 0 under full rotation, else at 270,
	 * so 280 - 30 gives 270.
	 */
	public static double elevationChange(boolean fullRotation, double value, double delta) {
		if (delta == 0d)
			return value;

		double result = value;

		if (delta > 0d)
			result = Math.min(360d, value + delta);
		else {
			int tmpMinAngle;
			if (fullRotation)
				tmpMinAngle = 0;
			else
				tmpMinAngle = 270;
			result = Math.max(tmpMinAngle, value + delta);
		}
		return result;
	}
}
