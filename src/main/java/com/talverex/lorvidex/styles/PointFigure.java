/*
 * Turns the high and low of each non-null point into X and O columns of whole boxes in
 * calcColumns. draw and getMaxXValue both call it, so the columns are rebuilt on every call and
 * always follow the current values and settings. draw puts column k at X = k and box b at price b
 * * boxSize, drawing crosses for rising columns and circles for falling ones in the up or down
 * colour.
 */
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * Point and figure chart of the prices: the prices are counted in boxes of getBoxSize(), and
 * rises are drawn as columns of X, falls as columns of O. A column goes on while the price
 * moves its way by at least one box; it turns (a new column, one box on) when the price moves
 * back by getReversalAmount() boxes or more. The columns stand at 0, 1, 2... of the
 * horizontal axis; the dates of the points are not shown.
 */
public class PointFigure extends OHLC {

	private static final long serialVersionUID = 1L;

	/** One column: its direction and its lowest and highest box (in boxes). */
	public static class Column {
		public boolean up;
		public int bottom;
		public int top;

		Column(boolean up, int bottom, int top) {
			this.up = up;
			this.bottom = bottom;
			this.top = top;
		}
	}

	private double boxSize = 1;
	private double reversalAmount = 3;
	private Color upColor = new Color(38, 166, 91);
	private Color downColor = Color.RED;
	private ChartPen pen;

	public PointFigure() {
		this(null);
	}

	public PointFigure(IBaseChart c) {
		super(c);
		// The X values here are plain numbers, not dates.
		vxValues.setDateTime(false);
		getMarks().setVisible(false);
		// the columns stand at 0, 1, 2..., whatever the dates of the points
		calcVisiblePoints = false;
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	/** Pen of the X and O marks (its colour is replaced by the up or down colour). */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
			pen.setWidth(2);
		}
		return pen;
	}

	/** Price amount of one box. */
	public double getBoxSize() {
		return boxSize;
	}

	public void setBoxSize(double value) {
		boxSize = setDoubleProperty(boxSize, value);
	}

	/** Number of boxes the price must move back to start a new column. */
	public double getReversalAmount() {
		return reversalAmount;
	}

	public void setReversalAmount(double value) {
		reversalAmount = setDoubleProperty(reversalAmount, value);
	}

	/** Colour of the X (rising) columns. */
	public Color getUpColor() {
		return upColor;
	}

	public void setUpColor(Color value) {
		upColor = setColorProperty(upColor, value);
	}

	/** Colour of the O (falling) columns. */
	public Color getDownColor() {
		return downColor;
	}

	public void setDownColor(Color value) {
		downColor = setColorProperty(downColor, value);
	}

	/**
	 * The columns of the points, in order.
	 */
	public ArrayList<Column> calcColumns() {
		ArrayList<Column> result = new ArrayList<Column>();
		int n = getCount();
		// No points, or a box size that is not positive, give no columns; the second check also
		// avoids dividing by zero.
		if ((n == 0) || (boxSize <= 0)) {
			return result;
		}
		double[] high = vHighValues.value;
		double[] low = vLowValues.value;
		Column c = null;
		for (int t = 0; t < n; t++) {
			if (isNull(t)) {
				continue;
			}
			// The high is floored and the low is ceiled, so only boxes the price fully reached
			// count. Example: box size 1, high 12.7 and low 9.2 give hb = 12 and lb = 10.
			int hb = (int) Math.floor(high[t] / boxSize);
			int lb = (int) Math.ceil(low[t] / boxSize);
			if (c == null) {
				// The first column is always up. min and max handle a range narrower than a box:
				// high 10.4 and low 10.2 give hb = 10 and lb = 11, so the column spans 10 to 11.
				c = new Column(true, Math.min(lb, hb), Math.max(lb, hb));
				result.add(c);
			} else if (c.up) {
				if (hb > c.top) {
					c.top = hb;
				} else if (lb <= c.top - reversalAmount) {
					c = new Column(false, lb, c.top - 1);
					result.add(c);
				}
			} else {
				if (lb < c.bottom) {
					c.bottom = lb;
				} else if (hb >= c.bottom + reversalAmount) {
					c = new Column(true, c.bottom + 1, hb);
					result.add(c);
				}
			}
		}
		return result;
	}

	protected void draw() {
		ArrayList<Column> cols = calcColumns();
		IGraphics3D g = chart.getGraphics3D();
		int z = getMiddleZ();
		// A copy of the pen is recoloured for each column, so getPen keeps its own colour.
		ChartPen p = new ChartPen(chart);
		p.assign(getPen());
		g.setPen(p);
		g.setBrush(new ChartBrush(chart, false));
		for (int col = 0; col < cols.size(); col++) {
			Column c = cols.get(col);
			p.setColor(c.up ? upColor : downColor);
			g.setPen(p);
			// Columns are 0.8 of an X unit wide.
			int x0 = calcXPosValue(col - 0.4);
			int x1 = calcXPosValue(col + 0.4);
			// square marks when the columns are wider than a box is high
			int boxPx = Math.abs(calcYPosValue(boxSize) - calcYPosValue(0));
			// Example: a 40 px column with a 20 px box is narrowed to 20 px around its centre, so
			// the marks stay square.
			if (x1 - x0 > boxPx) {
				int xc = calcXPosValue(col);
				x0 = xc - boxPx / 2;
				x1 = xc + boxPx / 2;
			}
			for (int b = c.bottom; b <= c.top; b++) {
				// Box b covers the prices from (b - 0.5) to (b + 0.5) times the box size.
				int y0 = calcYPosValue((b + 0.5) * boxSize);
				int y1 = calcYPosValue((b - 0.5) * boxSize);
				Rectangle r = Rectangle.fromLTRB(x0, Math.min(y0, y1), x1, Math.max(y0, y1));
				// a little room between neighbour marks
				r.grow(-Math.max(1, r.width / 10), -Math.max(1, r.height / 8));
				if (c.up) {
					g.line(r.x, r.y, r.getRight(), r.getBottom(), z);
					g.line(r.x, r.getBottom(), r.getRight(), r.y, z);
				} else {
					g.ellipse(r.x, r.y, r.getRight(), r.getBottom(), z);
				}
			}
		}
	}

	/** The columns stand at 0, 1, 2...: half a unit of room at each end. */
	public double getMinXValue() {
		return -0.5;
	}

	public double getMaxXValue() {
		// Example: 5 columns give a maximum of 4.5; no columns still gives 0.5.
		return Math.max(0, calcColumns().size() - 1) + 0.5;
	}

	public double getMinYValue() {
		// One extra box of margin is added above and below the prices.
		return super.getMinYValue() - boxSize;
	}

	public double getMaxYValue() {
		return super.getMaxYValue() + boxSize;
	}

	protected int countLegendItems() {
		// The series adds no items to the legend.
		return 0;
	}

	/**
	 * Sample prices that trend up and down by several boxes, so the columns turn.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = randomBounds(numValues);
		// The start is a whole number of boxes, from 20 to 40.
		double tmpOpen = Math.round(20 + 20 * r.Random()) * boxSize;
		int dir = 1;
		for (int t = 0; t < numValues; t++) {
			// Each step reverses direction with a 60% chance and moves 3 to 7 boxes, which is
			// enough to pass the default reversal of 3.
			if ((t > 0) && (r.Random() < 0.6)) {
				dir = -dir;
			}
			double tmpClose = tmpOpen + dir * boxSize * (3 + 4 * r.Random());
			double tmpHigh = Math.max(tmpOpen, tmpClose) + boxSize * r.Random();
			double tmpLow = Math.min(tmpOpen, tmpClose) - boxSize * r.Random();
			add(r.tmpX, tmpOpen, tmpHigh, tmpLow, tmpClose);
			r.tmpX += r.StepX;
			tmpOpen = tmpClose;
		}
	}

	public String getDescription() {
		return Language.getString("GalleryPointFigure");
	}
}
