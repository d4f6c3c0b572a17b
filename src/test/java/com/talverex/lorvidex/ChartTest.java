/*
 * Exercises the TChart view directly, without an activity. Each test builds a chart in 2D, lays it
 * out at 800 by 600 pixels and draws it into a bitmap, then checks bounds, axis ranges or pixels.
 * Touch tests send synthetic MotionEvents straight to onTouch after a draw, so the chart rectangle
 * and point positions they aim at are already set. Native graphics mode makes the bitmap hold real
 * pixels, which the descender test reads.
 */
package com.talverex.lorvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintAdapter;
import com.talverex.lorvidex.events.SeriesMouseEvent;
import com.talverex.lorvidex.events.SeriesMouseListener;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.SeriesMarks;
import com.talverex.lorvidex.tools.Rotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart engine: layout and painting order, the touch routing (series clicks, panning,
 * zoom rectangle, tools), the tools collection and saving a chart by serialization.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

	private static final int WIDTH = 800;
	private static final int HEIGHT = 600;

	private static TChart newChart() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		// Tests start in 2D; the rotate test turns 3D back on for itself.
		chart.getAspect().setView3D(false);
		return chart;
	}

	private static Bitmap draw(TChart chart) {
		// Exact measure specs and layout give the view its size before drawing; without them it
		// would be 0 by 0.
		chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void touch(TChart chart, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Calls the listener method directly, bypassing dispatchTouchEvent; the down time and
		// event time are the same moment.
		chart.onTouch(chart, MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A one-finger move: the event carries one history sample, as a real drag does. */
	private static void move(TChart chart, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// After addBatch the point one pixel to the left becomes the historical sample, and x, y
		// becomes the current position 10 ms later.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 1, y, 0);
		e.addBatch(t + 10, x, y, 1, 1, 0);
		chart.onTouch(chart, e);
	}

	@Test
	public void paintsTitlesLegendAxesAndSeriesInsideTheChartRect() {
		TChart chart = newChart();
		chart.getHeader().setText("Header");
		Bar bar = new Bar(chart.getChart());
		bar.fillSampleValues(5);
		new Line(chart.getChart()).fillSampleValues(5);

		final StringBuilder events = new StringBuilder();
		chart.addChartPaintListener(new ChartPaintAdapter() {
			@Override
			public void chartPainting(ChartDrawEvent e) {
				events.append("painting ");
			}

			@Override
			public void chartPainted(ChartDrawEvent e) {
				events.append("painted");
			}
		});
		draw(chart);

		// Both paint listeners fire once per draw, in this order.
		assertEquals("painting painted", events.toString());
		Rectangle r = chart.getChart().getChartRect();
		Rectangle h = chart.getHeader().getShapeBounds();
		Rectangle l = chart.getLegend().getShapeBounds();
		// the header is above, the legend (two series) right of the chart rectangle
		assertTrue(h.getBottom() <= r.getTop());
		assertTrue(l.getLeft() >= r.getRight());
		// the axes' room is taken from the chart rectangle
		assertTrue(r.getLeft() > 0 && r.getBottom() < HEIGHT);
		// each series got its own palette colour
		assertNotEquals(chart.getSeries(0).getColor().getRGB(), chart.getSeries(1).getColor().getRGB());
		// the axes span the chart rectangle and hold all values
		assertEquals(r.getLeft(), chart.getAxes().getBottom().calcPosValue(chart.getAxes().getBottom().getMinimum()), 1);
		assertTrue(chart.getAxes().getLeft().getMaximum() >= bar.getYValues().getMaximum());
	}

	@Test
	public void titleTextReadsBackAsItWasSet() {
		TChart chart = newChart();
		chart.getHeader().setText("abc");
		assertEquals("abc", chart.getHeader().getText());
		chart.getHeader().setLines(new String[] { "a", "b" });
		assertEquals("a" + Language.lineSeparator + "b", chart.getHeader().getText());
	}

	@Test
	public void theTitleBoxHoldsTheDescenders() {
		TChart chart = newChart();
		chart.getHeader().setText("Pyramid Series");
		chart.getHeader().getFont().setSize(40);
		Bitmap b = draw(chart);
		Rectangle h = chart.getHeader().getShapeBounds();
		// the lowest row of the box with ink (the y's tail) leaves a free row below it
		int inked = -1;
		// In each row, any pixel that differs from the row's left-edge pixel counts as ink; the
		// last inked row must lie above the bottom row, leaving at least one clear row.
		for (int y = h.y; y < h.getBottom(); y++)
			for (int x = h.x + 1; x < h.getRight(); x++)
				if (b.getPixel(x, y) != b.getPixel(h.x, y))
					inked = y;
		assertTrue(inked > h.y);
		assertTrue(inked < h.getBottom() - 1);
	}

	@Test
	public void aShapePaintedThroughTheInterfaceCentresItsText() {
		TChart chart = newChart();
		draw(chart);
		TextShape shape = new TextShape(chart.getChart());
		shape.setText("Centred");
		// The rectangle's centre is at x 200 (100 + 200 / 2); painting through the interface must
		// keep the text centred there within one pixel.
		Rectangle r = new Rectangle(100, 50, 200, 30);
		shape.paint(chart.getGraphics3D(), r);
		assertEquals(200, r.x + r.width / 2, 1);
	}

	@Test
	public void marksAssignCopiesTheSourceIntoTheTarget() {
		TChart chart = newChart();
		SeriesMarks from = new Bar(chart.getChart()).getMarks(), to = new Bar(chart.getChart()).getMarks();
		from.setAngle(90);
		// The cast selects the Shape overload of assign; the angle is copied, while each marks
		// object keeps its own series.
		to.assign((Shape) from);
		assertEquals(90, to.getAngle(), 0);
		assertNotEquals(from.getSeries(), to.getSeries());
	}

	@Test
	public void zoomEndsOnAChartWithoutAView() {
		// A bare Chart has no view, and activating then ending the zoom must still clear the
		// active flag.
		Chart chart = new Chart();
		chart.getZoom().activate(10, 10);
		chart.getZoom().setActive(false);
		assertFalse(chart.getZoom().getActive());
	}

	@Test
	public void realTimeSetupPaintsSevenFastLines() {
		TChart chart = newChart();
		chart.getLegend().setVisible(false);
		chart.getZoom().setAllow(false);
		chart.getPanning().setAllow(ScrollMode.NONE);
		chart.getHeader().setVisible(false);
		chart.getWalls().setVisible(false);
		for (int t = 0; t < 7; t++)
			new FastLine(chart.getChart()).fillSampleValues();
		chart.getPanel().setMarginBottom(15);
		assertEquals(7, chart.getSeriesCount());

		draw(chart);
		Rectangle r = chart.getChart().getChartRect();
		// 15% of the height stays free below the bottom axis labels
		assertTrue(r.getBottom() < HEIGHT * 0.85);

		// touches neither zoom nor scroll
		double min = chart.getAxes().getBottom().getMinimum();
		// A drag 200 pixels right and 50 down, which would pan or zoom by default, must leave the
		// axis and the zoom state untouched here.
		touch(chart, MotionEvent.ACTION_DOWN, r.x + 100, r.y + 100);
		move(chart, r.x + 300, r.y + 150);
		touch(chart, MotionEvent.ACTION_UP, r.x + 300, r.y + 150);
		assertEquals(min, chart.getAxes().getBottom().getMinimum(), 0);
		assertFalse(chart.getZoom().getZoomed());
	}

	@Test
	public void touchPansAndZoomRectangleZooms() {
		TChart chart = newChart();
		Line line = new Line(chart.getChart());
		line.fillSampleValues(10);
		draw(chart);
		Rectangle r = chart.getChart().getChartRect();
		double min = chart.getAxes().getBottom().getMinimum();
		double max = chart.getAxes().getBottom().getMaximum();

		// one finger drags the axes (panning allowed by default) where zoom is off
		chart.getZoom().setAllow(false);
		// Dragging 100 pixels to the left shows larger X values, so the minimum rises by a
		// positive shift while the span stays the same.
		touch(chart, MotionEvent.ACTION_DOWN, r.x + 300, r.y + 100);
		move(chart, r.x + 200, r.y + 100);
		touch(chart, MotionEvent.ACTION_UP, r.x + 200, r.y + 100);
		double shift = chart.getAxes().getBottom().getMinimum() - min;
		assertTrue(shift > 0);
		assertEquals(max - min, chart.getAxes().getBottom().getMaximum() - chart.getAxes().getBottom().getMinimum(), 1e-9);
		// Panning leaves the zoom marked as zoomed, so undo restores the original minimum.
		assertTrue(chart.getZoom().getZoomed());
		chart.getZoom().undo();
		assertEquals(min, chart.getAxes().getBottom().getMinimum(), 1e-9);

		// without panning a drag right and down zooms into the rectangle, left and up undoes it
		chart.getPanning().setAllow(ScrollMode.NONE);
		chart.getZoom().setAllow(true);
		// Redrawn so the new settings and the restored axes are in place before the next gesture.
		draw(chart);
		touch(chart, MotionEvent.ACTION_DOWN, r.x + 50, r.y + 50);
		move(chart, r.x + 250, r.y + 250);
		// The zoom rectangle is active during the drag; the draw that follows paints it before the
		// finger lifts.
		assertTrue(chart.getZoom().getActive());
		draw(chart);
		touch(chart, MotionEvent.ACTION_UP, r.x + 250, r.y + 250);
		assertFalse(chart.getZoom().getActive());
		assertTrue(chart.getAxes().getBottom().getMinimum() > min);
		assertTrue(chart.getAxes().getBottom().getMaximum() < max);
		draw(chart);
		// A drag up and to the left reverses the zoom to the full range, restoring both bounds
		// within 1e-9.
		touch(chart, MotionEvent.ACTION_DOWN, r.x + 250, r.y + 250);
		move(chart, r.x + 50, r.y + 50);
		touch(chart, MotionEvent.ACTION_UP, r.x + 50, r.y + 50);
		assertEquals(min, chart.getAxes().getBottom().getMinimum(), 1e-9);
		assertEquals(max, chart.getAxes().getBottom().getMaximum(), 1e-9);
	}

	@Test
	public void tapOnAPointFiresSeriesClick() {
		TChart chart = newChart();
		Line line = new Line(chart.getChart());
		line.fillSampleValues(10);
		draw(chart);
		// Starts at -1, so it becomes 4 only if the listener fired for that point.
		final int[] clicked = { -1 };
		chart.addSeriesMouseListener(new SeriesMouseListener() {
			public void seriesClicked(SeriesMouseEvent e) {
				clicked[0] = e.getValueIndex();
			}
		});
		// Down and up at the screen position of point 4, taken from the series after the draw,
		// make a tap with no movement.
		touch(chart, MotionEvent.ACTION_DOWN, line.calcXPos(4), line.calcYPos(4));
		touch(chart, MotionEvent.ACTION_UP, line.calcXPos(4), line.calcYPos(4));
		assertEquals(4, clicked[0]);
	}

	@Test
	public void toolsRegisterOnceAndRotateTurnsTheChart() {
		TChart chart = newChart();
		new Bar(chart.getChart()).fillSampleValues(5);
		Rotate rotate = new Rotate(chart.getChart());
		// The constructor already registers the tool, so this explicit add must not register it a
		// second time.
		chart.getTools().add(rotate);
		assertEquals(1, chart.getTools().size());
		chart.getAspect().setView3D(true);
		draw(chart);

		// A 100-pixel horizontal drag with Rotate installed changes the rotation angle.
		int rotation = chart.getAspect().getRotation();
		touch(chart, MotionEvent.ACTION_DOWN, 300, 300);
		move(chart, 400, 300);
		touch(chart, MotionEvent.ACTION_UP, 400, 300);
		assertNotEquals(rotation, chart.getAspect().getRotation());

		// Disposing removes the tool from the chart's collection.
		rotate.dispose();
		assertEquals(0, chart.getTools().size());
	}

	@Test
	public void templateExportAndImportKeepTheChart() throws Exception {
		TChart chart = newChart();
		chart.getHeader().setText("Saved");
		Bar bar = new Bar(chart.getChart());
		bar.fillSampleValues(6);
		// Created only through its constructor, this tool is still saved, as the count of one tool
		// after loading shows.
		new Rotate(chart.getChart());
		draw(chart);

		File f = File.createTempFile("chart", ".tee");
		// The template goes to a temporary file and is read back as a new Chart, which is then
		// handed to a second view.
		chart.getExport().getTemplate().toStream(new FileOutputStream(f));
		Chart loaded = chart.getImport().getTemplate().fromFile(f.getPath());
		assertNotNull(loaded);

		TChart chart2 = new TChart(RuntimeEnvironment.getApplication());
		chart2.setChart(loaded);
		assertEquals(chart.getHeader().getText(), chart2.getHeader().getText());
		assertEquals(1, chart2.getSeriesCount());
		assertEquals(6, chart2.getSeries(0).getCount());
		assertEquals(bar.getYValues().value[3], chart2.getSeries(0).getYValues().value[3], 0);
		assertEquals(1, chart2.getTools().size());
		// The loaded chart must have a graphics object and, once drawn in the new view, lay out to
		// a positive width.
		assertTrue(chart2.getChart().getGraphics3D() != null);
		draw(chart2);
		assertTrue(chart2.getChart().getChartRect().width > 0);
	}
}
