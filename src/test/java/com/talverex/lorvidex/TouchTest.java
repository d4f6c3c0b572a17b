/*
 * Drives a TChart through dispatchTouchEvent with hand-built MotionEvents and checks zoom, pinch,
 * scroll, click listeners and tools against axis values and painted pixels. Every chart comes from
 * lineChart, which lays it out at 1080 x 1500 so the chart rectangle and axis pixel mappings exist
 * before any gesture. The gesture helpers share downTime: down() starts a gesture and stores it,
 * then move(), up() and twoFingers() stamp their events with it, so down must come first in each
 * gesture. press() sends the down and four moves, drag() adds the lift, and tap() is a down and up
 * at one spot; draw() re-lays out and paints, and darker() compares two paintings.
 */
package com.talverex.lorvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.events.ChartEvent;
import com.talverex.lorvidex.events.ChartMotionListener;
import com.talverex.lorvidex.events.ChartMouseEvent;
import com.talverex.lorvidex.events.ChartMouseListener;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseListener;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.themes.ThemesList;
import com.talverex.lorvidex.tools.CursorTool;
import com.talverex.lorvidex.tools.NearestPoint;
import com.talverex.lorvidex.tools.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Touch on a chart through the view's own touch handling: MotionEvents as Android delivers
 * them (down, moves carrying history samples, up) sent with dispatchTouchEvent to a TChart laid
 * out at phone size. Zoom rectangle, scroll, taps on each chart part, tools.
 * -Dtouch.png=true keeps the drawings in target/screens/touch-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {

	/**
	 * Phone-sized layout used for every measure, layout and bitmap in this class.
	 */
	private static final int WIDTH = 1080;
	private static final int HEIGHT = 1500;
	/**
	 * Y values of the eight-point Line; X is the index 0..7, so the largest value 70 sits at X 7.
	 */
	private static final double[] VALUES = { 10, 30, 20, 50, 40, 60, 30, 70 };

	/**
	 * Down time of the gesture under way, written by down() and read by every later event of that
	 * gesture, including those from twoFingers().
	 */
	private long downTime;

	/** A Line chart as ChartView sets it up (theme, header, zoom style; panning left allowed). */
	private static TChart lineChart(Zoom.ZoomStyle style) {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		Line line = new Line(chart.getChart());
		for (int t = 0; t < VALUES.length; t++)
			line.add(t, VALUES[t]);
		ThemesList.applyTheme(chart.getChart(), 13);
		chart.getHeader().setText("Line Series");
		chart.getZoom().setZoomStyle(style);
		// Measures, lays out and paints once so getChartRect and the axis pixel mappings are
		// filled before a test reads them.
		draw(chart, null);
		return chart;
	}

	private static Bitmap draw(TChart chart, String png) {
		// EXACTLY specs force the view to the full 1080 x 1500, whatever size the chart would ask
		// for.
		chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Callers paint again after changing the axes before they map pixels back to values, as
		// classicPinch and the inverted-axis test do.
		chart.draw(new Canvas(bitmap));
		// Boolean.getBoolean reads the system property, so a file is written only when a name is
		// given and touch.png is set to true.
		if ((png != null) && Boolean.getBoolean("touch.png"))
			try {
				// The result of mkdirs is not checked; if the folder cannot be made, the
				// FileOutputStream call throws instead.
				new File("target/screens").mkdirs();
				FileOutputStream out = new FileOutputStream("target/screens/touch-" + png + ".png");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				// Any write failure fails the test as an unchecked exception.
				throw new RuntimeException(e);
			}
		return bitmap;
	}

	private void down(TChart chart, int x, int y) {
		// a new gesture, well after the last one (no double tap)
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Kept for the whole gesture, because all MotionEvents of one gesture share their down
		// time.
		downTime = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** A move from x0,y0 to x1,y1: the first position is the event's history sample. */
	private void move(TChart chart, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		// The event starts at x0,y0 at time t; addBatch then appends x1,y1 at t+8, which becomes
		// the current position while x0,y0 stays as history sample 0.
		MotionEvent e = MotionEvent.obtain(downTime, t, MotionEvent.ACTION_MOVE, x0, y0, 0);
		// The batched sample has pressure 1, size 1 and meta state 0.
		e.addBatch(t + 8, x1, y1, 1, 1, 0);
		chart.dispatchTouchEvent(e);
	}

	private void up(TChart chart, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// The lift is stamped t+16, so when no time passes between calls it still comes after the
		// last batched sample at t+8.
		chart.dispatchTouchEvent(MotionEvent.obtain(downTime, t + 16, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** One finger from x0,y0 to x1,y1 in four moves, without lifting. */
	private void press(TChart chart, int x0, int y0, int x1, int y1) {
		down(chart, x0, y0);
		// px,py carry the last position, so each move's history sample is where the previous move
		// ended.
		int px = x0, py = y0;
		for (int s = 1; s <= 4; s++) {
			// Integer steps at quarters of the way: from 100 to 300 the moves end at 150, 200, 250
			// and 300, so the last one lands exactly on x1,y1.
			int x = x0 + (x1 - x0) * s / 4, y = y0 + (y1 - y0) * s / 4;
			move(chart, px, py, x, y);
			px = x;
			py = y;
		}
	}

	private void drag(TChart chart, int x0, int y0, int x1, int y1) {
		press(chart, x0, y0, x1, y1);
		up(chart, x1, y1);
	}

	private void tap(TChart chart, int x, int y) {
		down(chart, x, y);
		up(chart, x, y);
	}

	/** Pixels of row y, x0..x1, much darker in b than in before. */
	private static int darker(Bitmap b, Bitmap before, int y, int x0, int x1) {
		int n = 0;
		for (int x = x0; x <= x1; x++) {
			int c = b.getPixel(x, y), o = before.getPixel(x, y);
			// Counts a pixel when its blue plus green values (the low two bytes of the ARGB int)
			// dropped by more than 100 between the paintings; red and alpha are ignored.
			if ((o & 0xff) + ((o >> 8) & 0xff) - (c & 0xff) - ((c >> 8) & 0xff) > 100)
				n++;
		}
		return n;
	}

	/** A two-finger event: pointer 0 at x0,y, pointer 1 at x1,y. */
	private MotionEvent twoFingers(int action, int x0, int x1, int y) {
		// Pointer ids 0 and 1 match the indexes used in the pointer actions; no pressure or size
		// is set, so both pointers report a touch size of 0.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i].x = (i == 0) ? x0 : x1;
			c[i].y = y;
		}
		// Two pointers, meta state 0 and x and y precision 1; the event time is the current clock,
		// while the down time is the gesture's.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchInInchartChangesTheAspectZoom() {
		TChart chart = lineChart(Zoom.ZoomStyle.INCHART);
		int zoom = chart.getAspect().getZoom();
		down(chart, 400, 700);
		// Pointer index 1 is shifted into the action, so this pointer-down is for the second
		// finger, at x 600.
		chart.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 700));
		chart.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 400, 600, 700));
		// The previous move had the fingers 200 px apart; at 350 and 690 they are 340 px apart.
		chart.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 350, 690, 700));
		// the fingers moved 140 px apart: the zoom grows by half of it
		assertEquals(zoom + 70, chart.getAspect().getZoom());
	}

	/** A CLASSIC pinch of pointers 0 and 1 from x a0, a1 to b0, b1: the values first under them stay under them. */
	private void classicPinch(boolean touchSize, int a0, int a1, int b0, int b1) {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		Axis bottom = chart.getAxes().getBottom();
		// Axis values under the two starting x positions, read before any touch, which the fingers
		// must still hold after the pinch.
		double v0 = bottom.calcPosPoint(a0), v1 = bottom.calcPosPoint(a1);
		// The second finger's down, a move at the same spots, then a move to the end spots.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		down(chart, a0, 600);
		for (int t = 0; t < 3; t++) {
			// The first two events use the start positions a0,a1; only the third uses b0,b1.
			int x0 = (t < 2) ? a0 : b0, x1 = (t < 2) ? a1 : b1;
			// without touchSize the events report a touch size of 0
			chart.dispatchTouchEvent(touchSize ? twoFingers(actions[t], x0, 600, x1, 800) : twoFingers(actions[t], x0, x1, 700));
		}
		// Painting again refreshes the axis mapping before the end pixels are turned back into
		// values.
		draw(chart, null);
		// The tolerance is 0.05 in X units of the 0..7 axis.
		assertEquals(v0, bottom.calcPosPoint(b0), 0.05);
		assertEquals(v1, bottom.calcPosPoint(b1), 0.05);
	}

	@Test
	public void aClassicPinchWithTheSecondFingerLeftKeepsTheValuesUnderTheFingers() {
		// The second finger starts left of the first (400 against 600), and the pinch widens them
		// to 310 and 650.
		classicPinch(true, 600, 400, 650, 310);
	}

	@Test
	public void aClassicPinchZoomsOnADeviceWithoutTouchSize() {
		// The fingers go from 200 to 340 px apart, the same widening as in the INCHART pinch test.
		classicPinch(false, 400, 600, 350, 690);
	}

	@Test
	public void dragZoomsIntoTheRectangleAndTheReverseDragUndoesIt() {
		// Both rectangle-zoom styles must give the same result.
		for (Zoom.ZoomStyle style : new Zoom.ZoomStyle[] { Zoom.ZoomStyle.CLASSIC, Zoom.ZoomStyle.INCHART }) {
			TChart chart = lineChart(style);
			Axis bottom = chart.getAxes().getBottom();
			Rectangle r = chart.getChart().getChartRect();
			double min = bottom.getMinimum(), max = bottom.getMaximum();
			// The rectangle spans the middle half of the chart rectangle in each direction.
			int x0 = r.x + r.width / 4, x1 = r.x + r.width * 3 / 4;
			int y0 = r.y + r.height / 4, y1 = r.y + r.height * 3 / 4;
			// Axis values at the rectangle's left and right edges, which the zoom must turn into
			// the new minimum and maximum.
			double from = bottom.calcPosPoint(x0), to = bottom.calcPosPoint(x1);
			Bitmap before = draw(chart, null);

			// while the finger is down the rectangle is drawn (its dashed top edge)
			press(chart, x0, y0, x1, y1);
			assertTrue(style.toString(), chart.getZoom().getActive());
			Bitmap during = draw(chart, "zoom-rect-" + style);
			// More than a quarter of the rectangle's top row must be darker than before the press,
			// which shows the outline is painted while the finger is down.
			assertTrue(style.toString(), darker(during, before, y0, x0, x1) > (x1 - x0) / 4);
			up(chart, x1, y1);

			assertTrue(chart.getZoom().getZoomed());
			assertEquals(style.toString(), from, bottom.getMinimum(), 1e-9);
			assertEquals(style.toString(), to, bottom.getMaximum(), 1e-9);
			// Half the width is selected, so half the original X range must remain, within 2%.
			assertEquals(0.5, (bottom.getMaximum() - bottom.getMinimum()) / (max - min), 0.02);
			draw(chart, "zoomed-" + style);

			// A drag from bottom-right back to top-left, the reverse direction, must unzoom and
			// restore the exact earlier limits.
			drag(chart, x1, y1, x0, y0);
			assertFalse(chart.getZoom().getZoomed());
			assertEquals(min, bottom.getMinimum(), 1e-9);
			assertEquals(max, bottom.getMaximum(), 1e-9);
			draw(chart, "unzoomed-" + style);
		}
	}

	@Test
	public void undoWithHistoryRestoresTheCustomAxes() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		// A new custom axis with a fixed 0..100 range, not tied to any series.
		Axis custom = chart.getAxes().getCustom().getNew();
		custom.setMinMax(0, 100);
		// With history on, one undo after two zooms must give back the custom range set before the
		// first zoom, not the 20..40 in place before the second.
		chart.getZoom().setHistory(true);
		Rectangle r = chart.getChart().getChartRect();
		// Zooms directly through zoomRect, with no touch events.
		chart.getZoom().zoomRect(new Rectangle(r.x + 100, r.y + 100, 400, 400));
		custom.setMinMax(20, 40); // as a pinch rescales it
		chart.getZoom().zoomRect(new Rectangle(r.x + 150, r.y + 150, 200, 200));
		chart.getZoom().undo();
		assertEquals(0, custom.getMinimum(), 0);
		assertEquals(100, custom.getMaximum(), 0);
	}

	@Test
	public void withZoomOffOrFullChartADragScrollsTheAxesUnderTheFinger() {
		// DashboardServerStatus: zoom off, panning left as it is
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		// With zoom off, a one-finger drag can only scroll.
		chart.getZoom().setAllow(false);
		scrollsUnderTheFinger(chart);
		// FULLCHART zooms by pinch: one finger pans
		scrollsUnderTheFinger(lineChart(Zoom.ZoomStyle.FULLCHART));
	}

	private void scrollsUnderTheFinger(TChart chart) {
		// A one-element array, so the anonymous listener can count into it.
		final int[] scrolled = { 0 };
		chart.addChartMotionListener(new ChartMotionListener() {
			public void zoomed(ChartEvent e) {
			}

			public void unzoomed(ChartEvent e) {
			}

			public void scrolled(ChartEvent e) {
				scrolled[0]++;
			}
		});
		Axis bottom = chart.getAxes().getBottom(), left = chart.getAxes().getLeft();
		Rectangle r = chart.getChart().getChartRect();
		double width = bottom.getMaximum() - bottom.getMinimum();
		// The finger moves from the centre a quarter of the chart width to the left and a quarter
		// of its height down.
		int x0 = r.x + r.width / 2, y0 = r.y + r.height / 2, x1 = x0 - r.width / 4, y1 = y0 + r.height / 4;
		// The bottom and left axis values under the starting point, which must end up under x1,y1.
		double grabX = bottom.calcPosPoint(x0), grabY = left.calcPosPoint(y0);

		drag(chart, x0, y0, x1, y1);
		draw(chart, "scrolled");

		assertFalse(chart.getZoom().getActive());
		assertTrue(scrolled[0] > 0);
		// the values grabbed are now under the finger, the ranges keep their size
		assertEquals(grabX, bottom.calcPosPoint(x1), width / r.width);
		// As on the line above, the tolerance is the value one pixel spans on that axis.
		assertEquals(grabY, left.calcPosPoint(y1), (left.getMaximum() - left.getMinimum()) / r.height);
		assertEquals(width, bottom.getMaximum() - bottom.getMinimum(), 1e-9);
	}

	@Test
	public void tapsReachThePartUnderTheFinger() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		// The first series is the Line made by lineChart.
		final Line line = (Line) chart.getSeries(0);
		final StringBuilder hits = new StringBuilder();
		chart.addSeriesMouseListener(new SeriesMouseListener() {
			public void seriesClicked(SeriesMouseEvent e) {
				// Records which point index was hit, so a tap on the wrong point shows in the
				// failure message.
				hits.append("point" + e.getValueIndex() + " ");
			}
		});
		chart.addChartMouseListener(new ChartMouseListener() {
			public void titleClicked(ChartMouseEvent e) {
				hits.append("title ");
			}

			public void axesClicked(ChartMouseEvent e) {
				// Only the series' horizontal axis is recorded as bottom, so a tap that reached
				// another axis would not match.
				hits.append(e.getSource() == line.getHorizAxis() ? "bottom " : "axis ");
			}

			public void legendClicked(ChartMouseEvent e) {
				hits.append("legend ");
			}

			public void backgroundClicked(ChartMouseEvent e) {
				hits.append("background ");
			}
		});
		Rectangle r = chart.getChart().getChartRect();

		// Taps on the pixel of point 5 (X 5, value 60).
		tap(chart, line.calcXPos(5), line.calcYPos(5));
		// startsWith allows further entries after the point hit.
		assertTrue(hits.toString(), hits.toString().startsWith("point5 "));

		// Cleared so that the next three taps must give exactly the expected order.
		hits.setLength(0);
		tap(chart, chart.getLegend().getShapeBounds().center().x, chart.getLegend().getShapeBounds().center().y);
		// Four pixels below the chart rectangle's bottom edge, at its middle, where the bottom
		// axis must catch the tap.
		tap(chart, r.x + r.width / 2, r.getBottom() + 4);
		tap(chart, chart.getHeader().getShapeBounds().center().x, chart.getHeader().getShapeBounds().center().y);
		// There are no background entries, so each of these taps reached only its own part.
		assertEquals("legend bottom title ", hits.toString());
		// None of the taps may start a zoom.
		assertFalse(chart.getZoom().getZoomed());
	}

	@Test
	public void toolsReceiveTheWholeGesture() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		final StringBuilder ids = new StringBuilder();
		// The tool is not kept in a variable; the assertion expects it to receive events once it
		// is created on the chart.
		new Tool(chart.getChart()) {
			public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
				ids.append(e.getID()).append(' ');
				return c;
			}
		};
		Rectangle r = chart.getChart().getChartRect();
		drag(chart, r.x + 10, r.y + 10, r.x + 200, r.y + 200);
		// One ID for the down, one for each of press's four moves, and one for the lift.
		assertEquals("3 5 5 5 5 4 ", ids.toString());
	}

	@Test
	public void underTheDefaultZoomADragMovesTheCursorAndTheNearestPoint() {
		for (int k = 0; k < 2; k++) {
			TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
			Line line = (Line) chart.getSeries(0);
			// The first pass tests a CursorTool and the second a NearestPoint on the line; the
			// other stays null.
			CursorTool cursor = (k == 0) ? new CursorTool(chart.getChart()) : null;
			NearestPoint nearest = (k == 1) ? new NearestPoint(line) : null;
			int x = line.calcXPos(5), y = line.calcYPos(5);
			// The finger goes from point 2 to point 5 and stays down while the asserts run.
			press(chart, line.calcXPos(2), line.calcYPos(2), x, y);
			// no zoom rectangle: the tool is drawn where the finger is
			assertFalse(chart.getZoom().getActive());
			draw(chart, "tool-drag-" + k);
			// The cursor's X value must be the axis value under the finger's last x.
			if (k == 0)
				assertEquals(chart.getAxes().getBottom().calcPosPoint(x), cursor.getXValue(), 1e-9);
			else
				assertEquals(5, nearest.getPoint());
			up(chart, x, y);
			// After the lift, the drag must still not have zoomed.
			assertFalse(chart.getZoom().getZoomed());
		}
	}

	/** Two fingers at x0,y0 (pointer 0) and x1,y1 (pointer 1). */
	private MotionEvent twoFingers(int action, int x0, int y0, int x1, int y1) {
		// Unlike the three-coordinate overload, each pointer has its own y and a pressure and size
		// of 1.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = (i == 0) ? x0 : x1;
			c[i].y = (i == 0) ? y0 : y1;
			c[i].pressure = 1;
			c[i].size = 1;
		}
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerCancelsTheZoomRectangle() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		Rectangle r = chart.getChart().getChartRect();
		// Two points 400 px apart in both directions, far more than a short drag.
		int x0 = r.x + 100, y0 = r.y + 100, x1 = r.x + 500, y1 = r.y + 500;
		down(chart, x0, y0);
		// The second finger comes down while the first is still at its touch point.
		chart.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1));
		assertFalse(chart.getZoom().getActive());
		// The second finger lifts before the first.
		chart.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1));
		up(chart, x1, y1);
		// the lift far from the first touch does not zoom into a rectangle
		assertFalse(chart.getZoom().getZoomed());
		// The bottom axis is still automatic, so no zoom range was applied.
		assertTrue(chart.getAxes().getBottom().getAutomatic());
	}

	@Test
	public void aDragShorterThanTheMinimumDoesNotZoom() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		Rectangle r = chart.getChart().getChartRect();
		int m = chart.getZoom().getMinPixels();
		// A drag of exactly getMinPixels in each direction, which must count as too short.
		drag(chart, r.x + 100, r.y + 100, r.x + 100 + m, r.y + 100 + m);
		assertFalse(chart.getZoom().getZoomed());
		assertTrue(chart.getAxes().getBottom().getAutomatic());
	}

	@Test
	public void anInvertedAxisZoomsToTheValuesUnderTheRectangle() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		Axis bottom = chart.getAxes().getBottom();
		// Inverted before painting, so the next draw maps pixels the other way.
		bottom.setInverted(true);
		draw(chart, null);
		Rectangle r = chart.getChart().getChartRect();
		// x0 is near the left of the chart rectangle, x1 a third of the way across.
		int x0 = r.x + 50, x1 = r.x + r.width / 3;
		// inverted: the left of the rectangle holds its largest value
		double high = bottom.calcPosPoint(x0), low = bottom.calcPosPoint(x1);
		assertTrue(high > low);

		drag(chart, x0, r.y + 50, x1, r.getBottom() - 50);
		// The zoom takes the lower value as the minimum, even though it came from the rectangle's
		// right edge.
		assertEquals(low, bottom.getMinimum(), 1e-9);
		assertEquals(high, bottom.getMaximum(), 1e-9);
		draw(chart, "inverted-zoomed");
		// After painting again, the largest value must map back to the chart rectangle's left
		// edge, within 1 px.
		assertEquals(chart.getChart().getChartRect().x, bottom.calcPosValue(high), 1);
	}

	@Test
	public void aTapOffEveryPointReachesOnlyTheBackground() {
		TChart chart = lineChart(Zoom.ZoomStyle.CLASSIC);
		Line line = (Line) chart.getSeries(0);
		final StringBuilder hits = new StringBuilder();
		chart.addSeriesMouseListener(new SeriesMouseListener() {
			public void seriesClicked(SeriesMouseEvent e) {
				hits.append("point ");
			}
		});
		chart.addChartMouseListener(new ChartMouseListener() {
			// Among the chart parts only background is recorded, and any point tap is recorded as
			// point.
			public void titleClicked(ChartMouseEvent e) {
			}

			public void axesClicked(ChartMouseEvent e) {
			}

			public void legendClicked(ChartMouseEvent e) {
			}

			public void backgroundClicked(ChartMouseEvent e) {
				hits.append("background ");
			}
		});
		// above the first point (10), in the top of the chart (near 70)
		int x = line.calcXPos(0) + 5, y = chart.getChart().getChartRect().y + 5;
		// clicked returning -1 confirms the pixel is on no point before the tap is sent.
		assertEquals(-1, line.clicked(x, y));
		tap(chart, x, y);
		assertEquals("background ", hits.toString());
	}
}
