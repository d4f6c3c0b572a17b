/*
 * Cuts a value range out of an axis by installing the inner BreakResolver as the axis'
 * value-to-pixel conversion. The cut is clamped to the axis minimum and maximum, every value
 * inside it lands on one pixel, and the remaining values are stretched over the full axis length.
 * cutting() is asked on every conversion, so the tool can be switched off or the cut emptied while
 * the resolver stays installed. In that case the axis' own conversion is used. After the series
 * are painted, two lines GAP pixels apart mark where the cut sits.
 */
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.axis.AxisCalcResolver;
import com.talverex.lorvidex.axis.AxisLabelValueEventArgs;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.languages.Language;

/**
 * Cuts the value range startValue..endValue out of an axis: the values on both sides of it are
 * drawn next to each other, over the whole axis length, and two lines across the chart
 * rectangle mark the cut. Logarithmic and depth axes are left as they are.
 */
public class AxisBreaksTool extends Tool {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixels between the two lines that mark the cut.
	 */
	private static final int GAP = 4;

	private Axis axis;
	private double startValue;
	private double endValue;

	public AxisBreaksTool() {
		this((IBaseChart) null);
	}

	public AxisBreaksTool(IBaseChart c) {
		super(c);
	}

	public ChartPen getPen() {
		if (pPen == null)
			pPen = new ChartPen(chart, Color.BLACK, true);
		return pPen;
	}

	public Axis getAxis() {
		return axis;
	}

	/**
	 * The cut axis gets this tool's value-to-pixel conversion; the axis left loses it.
	 */
	public void setAxis(Axis value) {
		// Returning early for the same axis keeps the installed resolver instead of making a new
		// one.
		if (axis == value)
			return;
		if (axis != null)
			axis.setCalcPosValue();
		axis = value;
		if (axis != null)
			axis.setAxisCalcResolver(new BreakResolver());
		invalidate();
	}

	public double getStartValue() {
		return startValue;
	}

	public void setStartValue(double value) {
		startValue = setDoubleProperty(startValue, value);
	}

	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double value) {
		endValue = setDoubleProperty(endValue, value);
	}

	/**
	 * True while the cut applies: active, linear axis and a cut inside the axis range.
	 */
	private boolean cutting() {
		if (!getActive() || (axis == null) || axis.getLogarithmic() || axis.getIsDepthAxis())
			return false;
		double lo = Math.max(Math.min(startValue, endValue), axis.getMinimum());
		double hi = Math.min(Math.max(startValue, endValue), axis.getMaximum());
		// The clamped cut must have width and must leave some range shown, so that the shown width
		// used as a divisor in calcPosValue stays positive. On an axis of 0..100, a cut of
		// 120..150 clamps to 120..100 and is off. A cut of -10..200 clamps to 0..100, leaves
		// nothing shown, and is off too.
		return (hi > lo) && ((axis.getMaximum() - axis.getMinimum()) - (hi - lo) > 0);
	}

	private double cutStart() {
		return Math.max(Math.min(startValue, endValue), axis.getMinimum());
	}

	private double cutEnd() {
		return Math.min(Math.max(startValue, endValue), axis.getMaximum());
	}

	/**
	 * Pixel of value on the cut axis.
	 */
	private int calcPosValue(double value) {
		double min = axis.getMinimum();
		double s = cutStart();
		double e = cutEnd();
		// Example: axis 0..100 with cut 30..50 leaves 80 shown.
		double shown = (axis.getMaximum() - min) - (e - s);
		double v = value - min;
		// Values past the cut move down by the cut width, and values inside it all sit at the cut
		// start. So 70 becomes 50, 40 becomes 30, and 20 stays 20.
		if (value >= e)
			v -= e - s;
		else if (value > s)
			v = s - min;
		// Scaled over the whole pixel length. With iStartPos 100 and iEndPos 500, a value of 50
		// out of 80 shown gives 250.
		double tmp = v * (axis.iEndPos - axis.iStartPos) / shown;
		// Horizontal non-inverted axes and vertical inverted axes count from iStartPos; the others
		// count from iEndPos. So on a plain vertical axis the minimum is at iEndPos. In the
		// example, the horizontal pixel is 100 + 250 = 350.
		boolean fromStart = axis.getHorizontal() != axis.getInverted();
		tmp = fromStart ? axis.iStartPos + tmp : axis.iEndPos - tmp;
		return (int) Math.max(-Axis.MAXPIXELPOS, Math.min(Axis.MAXPIXELPOS, tmp));
	}

	/**
	 * Value at a pixel of the cut axis.
	 */
	private double calcPosPoint(int pos) {
		double min = axis.getMinimum();
		double s = cutStart();
		double e = cutEnd();
		double shown = (axis.getMaximum() - min) - (e - s);
		int size = axis.iEndPos - axis.iStartPos;
		// A zero-length axis returns the minimum instead of dividing by zero.
		if (size == 0)
			return min;
		boolean fromStart = axis.getHorizontal() != axis.getInverted();
		double offset = fromStart ? pos - axis.iStartPos : axis.iEndPos - pos;
		double v = min + offset * shown / size;
		// This is the inverse of calcPosValue. Pixel 350 in the example gives offset 250 and v =
		// 50, which is not below the cut start 30, so it returns 70. The cut pixel itself, 250,
		// maps to the cut end 50, not the start.
		return (v < s) ? v : v + (e - s);
	}

	public void chartEvent(ChartDrawEvent ev) {
		// Drawn once per paint, over the series.
		if ((ev.getID() != ChartDrawEvent.PAINTED) || (ev.getDrawPart() != ChartDrawEvent.SERIES))
			return;
		if (!cutting() || (chart == null) || !getPen().getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		Rectangle r = chart.getChartRect();
		// Every value in the cut converts to this one pixel, so the two lines sit GAP / 2 = 2
		// pixels to each side of it.
		int pos = calcPosValue(cutStart());
		g.setPen(getPen());
		if (axis.getHorizontal()) {
			g.verticalLine(pos - GAP / 2, r.getTop(), r.getBottom());
			g.verticalLine(pos + GAP / 2, r.getTop(), r.getBottom());
		} else {
			g.horizontalLine(r.getLeft(), r.getRight(), pos - GAP / 2);
			g.horizontalLine(r.getLeft(), r.getRight(), pos + GAP / 2);
		}
	}

	public String getDescription() {
		return Language.getString("AxisBreaksTool");
	}

	public String getSummary() {
		return Language.getString("AxisBreaksSummary");
	}

	/**
	 * The axis conversion while the tool is set on it: the cut one while cutting, else the axis'
	 * own.
	 */
	private class BreakResolver implements AxisCalcResolver, java.io.Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Label events are left untouched, and the label position handler always returns 0.
		 */
		public void AxisLabelValueDelegate(Axis sender, AxisLabelValueEventArgs args) {
		}

		public int AxisCalcPosLabelsEventHandler(Axis sender, int height) {
			return 0;
		}

		public int AxisCalcXPosValueDelegate(double value) {
			// When not cutting, these fall back to the axis' own conversions. This lets the tool
			// stay set while inactive or with an empty cut.
			return cutting() ? calcPosValue(value) : axis.setAxisCalcXPosValueDelegate(value);
		}

		public int AxisCalcYPosValueDelegate(double value) {
			return cutting() ? calcPosValue(value) : axis.setAxisCalcYPosValueDelegate(value);
		}

		public int AxisCalcPosValueDelegate(double value) {
			return cutting() ? calcPosValue(value) : axis.setAxisCalcPosValueDelegate(value);
		}

		public double AxisCalcPosPointDelegate(int value) {
			return cutting() ? calcPosPoint(value) : axis.internalCalcPosPoint(value);
		}

		/**
		 * The old* entries forward to the current ones, so both paths give the same results.
		 */
		public double oldCalcPosPointDelegate(int value) {
			return AxisCalcPosPointDelegate(value);
		}

		public int oldCalcXDelegate(double value) {
			return AxisCalcXPosValueDelegate(value);
		}

		public int oldCalcYDelegate(double value) {
			return AxisCalcYPosValueDelegate(value);
		}
	}
}
