package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.languages.Language;

/**
 * Funnel series: the points are segments of equal height stacked from top to bottom in their
 * order, centred. The width of the top edge of each segment is proportional to its value (the
 * biggest value takes the whole width) and its bottom edge is as wide as the top of the next
 * segment, so decreasing values make a funnel; the last segment ends in a stem.
 * The series does not use the axes.
 */
public class Funnel extends Series {

	private static final long serialVersionUID = 1L;

	private static final String[] SAMPLE_LABELS = { "Visits", "Sign-ups", "Trials", "Quotes", "Orders",
			"Payments", "Deliveries", "Repeats", "Reviews", "Referrals" };

	private ChartPen pen;

	/**
	 * The rectangle of the funnel, calculated at each paint.
	 */
	protected transient Rectangle iBounds = new Rectangle();

	public Funnel() {
		this(null);
	}

	public Funnel(IBaseChart c) {
		super(c);
		useAxis = false;
		calcVisiblePoints = false;
		bColorEach = true;
		getPen();
		marks.setVisible(true);
		marks.setTransparent(true);
	}

	public void setChart(IBaseChart c) {
		super.setChart(c);
		if (pen != null) {
			pen.setChart(c);
		}
	}

	public String getDescription() {
		return Language.getString("GalleryFunnel");
	}

	/**
	 * The pen around each segment.
	 */
	public ChartPen getPen() {
		if (pen == null) {
			pen = new ChartPen(chart, Color.BLACK);
		}
		return pen;
	}

	public boolean associatedToAxis(com.talverex.lorvidex.axis.Axis a) {
		return false;
	}

	public Rectangle getBounds() {
		return iBounds;
	}

	/**
	 * Places the funnel in the chart rectangle, a margin inside it: centred, no wider than one
	 * and a half times its height.
	 */
	public void calcBounds(Rectangle r) {
		int m = (chart == null) ? 0 : chart.getGraphics3D().sizeToDIP(8.0f);
		int h = Math.max(0, r.height - 2 * m);
		int w = Math.min(Math.max(0, r.width - 2 * m), (int) Math.round(h * 1.5));
		iBounds = new Rectangle(r.x + (r.width - w) / 2, r.y + m, w, h);
	}

	private double maxAbs() {
		double result = 0;
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t)) {
				result = Math.max(result, Math.abs(mandatory.value[t]));
			}
		}
		return result;
	}

	/**
	 * Width of the top edge of segment index.
	 */
	public int segmentWidth(int index) {
		double max = maxAbs();
		if ((max == 0) || isNull(index)) {
			return 0;
		}
		return (int) Math.round(iBounds.width * Math.abs(mandatory.value[index]) / max);
	}

	/**
	 * Height of each segment: the funnel height shared equally.
	 */
	public int segmentHeight() {
		return (getCount() == 0) ? 0 : iBounds.height / getCount();
	}

	/**
	 * The four corners of segment index (top left, top right, bottom right, bottom left).
	 */
	public Point[] segmentPoints(int index) {
		int h = segmentHeight();
		int top = iBounds.y + index * h;
		int bottom = top + h;
		int cx = iBounds.x + iBounds.width / 2;
		int wTop = segmentWidth(index);
		int wBottom = (index < getCount() - 1) ? segmentWidth(index + 1) : wTop / 3;
		return new Point[] { new Point(cx - wTop / 2, top), new Point(cx + wTop / 2, top),
				new Point(cx + wBottom / 2, bottom), new Point(cx - wBottom / 2, bottom) };
	}

	protected void doBeforeDrawValues() {
		super.doBeforeDrawValues();
		calcBounds(chart.getChartRect());
	}

	public void drawValue(int valueIndex) {
		if (isNull(valueIndex)) {
			return;
		}
		IGraphics3D g = chart.getGraphics3D();
		g.setBrush(getBrush());
		g.getBrush().setColor(getValueColor(valueIndex));
		g.getBrush().setVisible(true);
		g.setPen(getPen());
		g.polygon(chart.getAspect().getView3D() ? getMiddleZ() : 0, segmentPoints(valueIndex));
	}

	/**
	 * Each mark in the middle of its segment.
	 */
	protected void drawMarks() {
		drawCentredMarks(this);
	}

	/**
	 * Draws the marks of s centred at the middle of the polygons of its points.
	 */
	static void drawCentredMarks(Series s) {
		IGraphics3D g = s.getChart().getGraphics3D();
		SeriesMarks marks = s.getMarks();
		g.setFont(marks.getFont());
		marks.zPosition = s.getChart().getAspect().getView3D() ? s.getMiddleZ() : 0;
		int every = Math.max(1, marks.getDrawEvery());
		for (int t = 0; t < s.getCount(); t++) {
			if ((t % every != 0) || s.isNull(t)) {
				continue;
			}
			String st = s.getMarkText(t);
			if ((st == null) || (st.length() == 0)) {
				continue;
			}
			Point[] p = (s instanceof Funnel) ? ((Funnel) s).segmentPoints(t) : ((Pyramid) s).layerPoints(t);
			int cx = 0;
			int cy = 0;
			for (int i = 0; i < p.length; i++) {
				cx += p[i].x;
				cy += p[i].y;
			}
			cx /= p.length;
			cy = (p[0].y + p[p.length - 1].y) / 2;
			SeriesMarksPosition pos = new SeriesMarksPosition();
			int lines = st.split(java.util.regex.Pattern.quote(Language.lineSeparator), -1).length;
			pos.width = marks.textWidth(t) + 6;
			pos.height = lines * g.getFontHeight() + 2;
			pos.arrowFrom = new Point(cx, cy);
			pos.arrowTo = new Point(cx, cy);
			pos.leftTop = new Point(cx - pos.width / 2, cy - pos.height / 2);
			s.drawMark(t, st, pos);
		}
	}

	/**
	 * Index of the segment under x,y, or -1.
	 */
	public int clicked(int x, int y) {
		for (int t = 0; t < getCount(); t++) {
			if (!isNull(t) && inside(segmentPoints(t), x, y)) {
				return t;
			}
		}
		return -1;
	}

	/**
	 * Whether x,y is inside the polygon p.
	 */
	static boolean inside(Point[] p, int x, int y) {
		boolean result = false;
		for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
			if (((p[i].y > y) != (p[j].y > y))
					&& (x < (p[j].x - p[i].x) * (double) (y - p[i].y) / (p[j].y - p[i].y) + p[i].x)) {
				result = !result;
			}
		}
		return result;
	}

	protected int numSampleValues() {
		return 8;
	}

	/**
	 * Sample segments: decreasing values (each a random 55..90 % of the one before) with the
	 * steps of a sales funnel as labels.
	 */
	protected void addSampleValues(int numValues) {
		SeriesRandom r = new SeriesRandom();
		double v = 1000;
		for (int t = 0; t < numValues; t++) {
			add(Math.round(v), SAMPLE_LABELS[t % SAMPLE_LABELS.length], Color.EMPTY);
			v *= 0.55 + 0.35 * r.Random();
		}
	}

	public void assign(Series source) {
		if (source instanceof Funnel) {
			getPen().assign(((Funnel) source).getPen());
		}
		super.assign(source);
	}

	protected Object readResolve() {
		iBounds = new Rectangle();
		return super.readResolve();
	}
}
