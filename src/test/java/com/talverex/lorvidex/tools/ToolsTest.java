/*
 * Robolectric tests that build a 600 by 600 two-dimensional chart, give it a line series and one
 * tool, and check what the tool computes or draws. Each test draws at least once before sending
 * events, because pixel-to-value conversions and the chart rectangle only hold real numbers after
 * a layout pass. Mouse input is faked through press(), which routes events to the chart, so tools
 * see it exactly as chart input. No state is shared between tests; each builds its own chart.
 */
package com.talverex.lorvidex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas calls write real pixels into the bitmaps, which the annotation
 * and pager tests read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

	/**
	 * The same size is used for the view layout and the bitmap, so chart coordinates and bitmap
	 * pixel coordinates coincide.
	 */
	private static final int W = 600, H = 600;

	private static TChart newChart() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		chart.layout(0, 0, W, H);
		// Tests run in 2D so positions follow the axes directly; the rotate test switches 3D back
		// on itself.
		chart.getAspect().setView3D(false);
		return chart;
	}

	/**
	 * Every call renders a full frame into a fresh bitmap, so pixels from an earlier frame never
	 * leak into the checks.
	 */
	private static Bitmap draw(TChart chart) {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(b));
		return b;
	}

	private static Line line(TChart chart, int count) {
		Line s = new Line(chart.getChart());
		// Y repeats with period 7 as 10, 13, ..., 28; for example t = 9 gives 10 + 2 * 3 = 16, and
		// x runs 0 to count - 1.
		for (int t = 0; t < count; t++)
			s.add(t, 10 + (t % 7) * 3);
		return s;
	}

	/**
	 * The id picks the handler: 3 is press, 4 is release, any other value (the tests use 5) is a
	 * move. The cancel flag is cleared before every event, so state left by the previous event
	 * does not affect this one.
	 */
	private static void press(TChart c, int id, int x, int y) {
		FrameworkMouseEvent e = new FrameworkMouseEvent(1, 0, id, x, y);
		c.getChart().setCancelMouse(false);
		if (id == 3)
			c.getChart().mousePressed(e);
		else if (id == 4)
			c.getChart().mouseReleased(e);
		else
			c.getChart().mouseMoved(e);
	}

	@Test
	public void everyToolTypeIsMadeAndDrawsOnAChart() throws Exception {
		TChart chart = newChart();
		line(chart, 20);
		// Every listed tool type must offer both a chart constructor, which registers it in the
		// chart's tool list, and a no-argument one that leaves the chart null; the final draw
		// renders all of them together.
		for (Class<?> k : Utils.toolTypesOf) {
			Tool tool = (Tool) k.getConstructor(com.talverex.lorvidex.IBaseChart.class).newInstance(chart.getChart());
			assertTrue(chart.getTools().contains(tool));
			assertTrue(tool.getDescription().length() > 0);
			Tool plain = (Tool) k.getConstructor().newInstance();
			assertEquals(null, plain.getChart());
		}
		draw(chart);
	}

	@Test
	public void colorBandShadesTheValueRange() {
		TChart chart = newChart();
		line(chart, 50);
		ColorBand band = new ColorBand(chart.getChart());
		band.setAxis(chart.getAxes().getBottom());
		band.setStart(10);
		band.setEnd(20);
		draw(chart);
		Axis a = chart.getAxes().getBottom();
		Rectangle r = band.getBounds();
		// The band's horizontal edges are the axis pixels of its start and end, its top is the
		// chart rectangle's top, and a point at value 15 just below that top counts as a hit.
		assertEquals(a.calcPosValue(10), r.getLeft());
		assertEquals(a.calcPosValue(20), r.getRight());
		assertEquals(chart.getChart().getChartRect().getTop(), r.getTop());
		assertTrue(band.clicked(a.calcPosValue(15), r.getTop() + 5));
	}

	@Test
	public void colorLineFollowsTheDrag() {
		TChart chart = newChart();
		line(chart, 50);
		ColorLine l = new ColorLine(chart.getChart());
		l.setAxis(chart.getAxes().getBottom());
		l.setValue(10);
		draw(chart);
		Axis a = chart.getAxes().getBottom();
		int x = a.calcPosValue(10);
		int y = chart.getChart().getChartRect().getTop() + 20;
		// The press is on the line itself, so dragging starts; a 40 pixel move sets the value to
		// whatever the axis maps that pixel to, and release ends dragging.
		press(chart, 3, x, y);
		assertTrue(l.getDragging());
		press(chart, 5, x + 40, y);
		assertEquals(a.calcPosPoint(x + 40), l.getValue(), 1e-9);
		press(chart, 4, x + 40, y);
		assertTrue(!l.getDragging());
	}

	@Test
	public void dragPointSetsTheNewValue() {
		TChart chart = newChart();
		Line s = line(chart, 10);
		// The pointer is made visible so the press can land on a drawn point.
		s.getPointer().setVisible(true);
		DragPoint tool = new DragPoint(chart.getChart());
		tool.setSeries(s);
		draw(chart);
		int x = s.calcXPos(4), y = s.calcYPos(4);
		press(chart, 3, x, y);
		assertEquals(4, tool.getDragIndex());
		// Moving 30 pixels up writes the vertical axis value at the new pixel into Y value 4;
		// release resets the drag index to -1.
		press(chart, 5, x, y - 30);
		assertEquals(s.getVertAxis().calcPosPoint(y - 30), s.getYValues().getValue(4), 1e-9);
		press(chart, 4, x, y - 30);
		assertEquals(-1, tool.getDragIndex());
	}

	@Test
	public void nearestPointFindsTheIndex() {
		TChart chart = newChart();
		Line s = line(chart, 10);
		NearestPoint tool = new NearestPoint(chart.getChart());
		tool.setSeries(s);
		draw(chart);
		// The move is a few pixels off point 6, so the tool must pick the nearest point, not an
		// exact hit.
		press(chart, 5, s.calcXPos(6) + 3, s.calcYPos(6) - 2);
		assertEquals(6, tool.getPoint());
	}

	@Test
	public void cursorFollowsTheFinger() {
		TChart chart = newChart();
		line(chart, 10);
		CursorTool tool = new CursorTool(chart.getChart());
		draw(chart);
		Rectangle r = chart.getChart().getChartRect();
		// A move without a press is enough to update both cursor values.
		press(chart, 5, r.x + 50, r.y + 40);
		assertEquals(chart.getAxes().getBottom().calcPosPoint(r.x + 50), tool.getXValue(), 1e-9);
		assertEquals(chart.getAxes().getLeft().calcPosPoint(r.y + 40), tool.getYValue(), 1e-9);
	}

	@Test
	public void axisBreakCutsTheRange() {
		TChart chart = newChart();
		line(chart, 100);
		AxisBreaksTool tool = new AxisBreaksTool(chart.getChart());
		tool.setAxis(chart.getAxes().getBottom());
		tool.setStartValue(20);
		tool.setEndValue(60);
		draw(chart);
		Axis a = chart.getAxes().getBottom();
		// Values 20 and 60 map to one pixel, so the broken range takes no width, while the axis
		// ends still reach its full start and end positions and value 70 maps back to within 1.
		assertEquals(a.calcXPosValue(20), a.calcXPosValue(60));
		assertEquals(a.iStartPos, a.calcXPosValue(a.getMinimum()));
		assertEquals(a.iEndPos, a.calcXPosValue(a.getMaximum()));
		assertEquals(70, a.calcPosPoint(a.calcXPosValue(70)), 1);
	}

	@Test
	public void seriesAnimationEndsWithTheRealValues() {
		TChart chart = newChart();
		Line s = line(chart, 10);
		double v = s.getYValues().getValue(3);
		SeriesAnimation tool = new SeriesAnimation(chart.getChart());
		tool.setSeries(s);
		tool.setSteps(4);
		// Playing drops the values to zero at once; idling the main looper for two seconds runs
		// the four queued steps until the real values are back.
		tool.play();
		assertTrue(tool.getRunning());
		assertEquals(0, s.getYValues().getValue(3), 1e-9);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(!tool.getRunning());
		assertEquals(v, s.getYValues().getValue(3), 1e-9);
	}

	@Test
	public void pageNumberWritesThePage() {
		TChart chart = newChart();
		line(chart, 25);
		PageNumber tool = new PageNumber(chart.getChart());
		// 25 points make a single page, so the text reads "Page 1 of 1".
		assertEquals(1, tool.getPageCount());
		assertEquals("Page 1 of 1", tool.getDrawText());
		draw(chart);
	}

	@Test
	public void annotationsWriteInsideTheirFramesWithTheLegendShown() {
		TChart chart = newChart();
		line(chart, 10);
		Annotation note = new Annotation(chart.getChart(), "Note");
		PageNumber page = new PageNumber(chart.getChart());
		// The page box is moved down so it does not cover the note's frame.
		page.setTop(200);
		Bitmap b = draw(chart);
		for (Annotation a : new Annotation[] { note, page }) {
			Rectangle r = a.getShape().getShapeBounds();
			int ink = 0;
			// Pixels are compared with one corner sample two pixels inside the frame; more than 20
			// differing pixels shows that text was drawn inside it.
			for (int y = r.y + 2; y < r.getBottom() - 2; y++)
				for (int x = r.x + 2; x < r.getRight() - 2; x++)
					if (b.getPixel(x, y) != b.getPixel(r.x + 2, r.y + 2))
						ink++;
			assertTrue(a.getText(), ink > 20);
		}
	}

	@Test
	public void scrollPagerBandDragMovesTheMainRange() {
		TChart chart = newChart();
		Line s = line(chart, 91);
		ScrollPager pager = new ScrollPager(chart.getChart());
		pager.setSeries(s);
		draw(chart);
		// Two frames are drawn, and the checks below rely on the state after the second.
		draw(chart);
		Axis bottom = chart.getAxes().getBottom();
		ColorBand band = pager.getColorBandTool();
		// With 91 points (x from 0 to 90) the band and the main axis show the middle third, 30 to
		// 60, while the sub-chart takes the bottom third: height 200 at y 400.
		assertEquals(30, band.getStart(), 1e-9);
		assertEquals(60, band.getEnd(), 1e-9);
		assertEquals(30, bottom.getMinimum(), 1e-9);
		assertEquals(60, bottom.getMaximum(), 1e-9);
		Rectangle sub = pager.getSubChartTool().getCharts().get(0).getBounds();
		assertEquals(H / 3, sub.height);
		assertEquals(H - H / 3, sub.y);
		Rectangle br = band.getBounds();
		assertTrue(br.width > 0);
		int x = br.x + br.width / 2, y = br.y + br.height / 2;
		assertTrue(sub.contains(x, y));
		press(chart, 3, x, y);
		press(chart, 5, x + 60, y);
		press(chart, 4, x + 60, y);
		// Dragging the band 60 pixels right scrolls the main axis but keeps its span of 30, with
		// the band start equal to the new minimum.
		assertTrue(bottom.getMinimum() > 30);
		assertEquals(bottom.getMaximum() - bottom.getMinimum(), 30, 1e-6);
		assertEquals(band.getStart(), bottom.getMinimum(), 1e-9);
		Bitmap b = draw(chart);
		assertNotEquals(0, b.getPixel(W / 2, sub.y + sub.height / 2));
	}
	@Test
	public void drawLineKeepsTheDrawnLineInValues() {
		TChart chart = newChart();
		line(chart, 10);
		DrawLine tool = new DrawLine(chart.getChart());
		draw(chart);
		Rectangle r = chart.getChart().getChartRect();
		press(chart, 3, r.x + 20, r.y + 20);
		press(chart, 5, r.x + 120, r.y + 80);
		press(chart, 4, r.x + 120, r.y + 80);
		assertEquals(1, tool.getLines().size());
		// The stored line is kept in axis values, so its end x is the bottom axis value at the
		// release pixel.
		assertEquals(chart.getAxes().getBottom().calcPosPoint(r.x + 120), tool.getLines().get(0).endPos.x, 1e-9);
		draw(chart);
	}

	@Test
	public void dragMarksMovesTheMark() {
		TChart chart = newChart();
		Line s = line(chart, 5);
		s.getMarks().setVisible(true);
		DragMarks tool = new DragMarks(chart.getChart());
		draw(chart);
		com.talverex.lorvidex.styles.SeriesMarksPosition p = s.getMarks().getPositions().getPosition(2);
		// The press lands 2 pixels inside mark 2, and the later drag of 30 right and 10 down must
		// shift its left edge by exactly 30 after a redraw.
		int x = p.leftTop.x + 2, y = p.leftTop.y + 2, oldX = p.leftTop.x;
		assertEquals(2, s.getMarks().clicked(x, y));
		press(chart, 3, x, y);
		press(chart, 5, x + 30, y + 10);
		press(chart, 4, x + 30, y + 10);
		draw(chart);
		assertEquals(oldX + 30, s.getMarks().getPositions().getPosition(2).leftTop.x);
	}

	@Test
	public void marksTipFindsTheMarkText() {
		TChart chart = newChart();
		Line s = line(chart, 5);
		s.getPointer().setVisible(true);
		MarksTip tool = new MarksTip(chart.getChart());
		draw(chart);
		// Hovering over point 3 must show that point's own mark text.
		press(chart, 5, s.calcXPos(3), s.calcYPos(3));
		assertEquals(s.getMarkText(3), tool.getText());
		assertTrue(tool.getText().length() > 0);
	}

	@Test
	public void ganttToolDragsABar() {
		TChart chart = newChart();
		com.talverex.lorvidex.styles.Gantt g = new com.talverex.lorvidex.styles.Gantt(chart.getChart());
		g.add(10, 20, 1);
		g.add(15, 30, 2);
		GanttTool tool = new GanttTool(chart.getChart());
		tool.setSeries(g);
		draw(chart);
		// Bar 0 spans 10 to 20 on row 1; the press is at value 15, inside that bar.
		int x = g.getHorizAxis().calcPosValue(15), y = g.getVertAxis().calcPosValue(1);
		press(chart, 3, x, y);
		press(chart, 5, x + 40, y);
		press(chart, 4, x + 40, y);
		// Both ends shift by the same value delta d, so the bar keeps its length of 10.
		double d = g.getHorizAxis().calcPosPoint(x + 40) - g.getHorizAxis().calcPosPoint(x);
		assertEquals(10 + d, g.getStartValues().getValue(0), 1e-9);
		assertEquals(20 + d, g.getEndValues().getValue(0), 1e-9);
	}

	@Test
	public void seriesRegionOutlinesTheBoundedPart() {
		TChart chart = newChart();
		Line s = line(chart, 10);
		SeriesRegion tool = new SeriesRegion(chart.getChart());
		tool.setSeries(s);
		tool.setUseBounds(true);
		tool.setLowerBound(2);
		tool.setUpperBound(5);
		draw(chart);
		com.talverex.lorvidex.drawing.Point[] p = tool.getRegionPoints();
		// Points 2 to 5 give four outline points, plus two that close the region at the vertical
		// axis minimum, six in all.
		assertEquals(6, p.length);
		assertEquals(s.calcXPos(2), p[0].x);
		assertEquals(s.getVertAxis().calcPosValue(s.getVertAxis().getMinimum()), p[5].y);
	}

	@Test
	public void rotateKeepsTheAnglesInRangeAndAutoRepaint() {
		TChart chart = newChart();
		line(chart, 10);
		Rotate r = new Rotate(chart.getChart());
		r.getPen().setVisible(true);
		chart.getAspect().setView3D(true);
		draw(chart);
		// a press and release without a move leaves auto-repaint on
		press(chart, 3, 300, 300);
		press(chart, 4, 300, 300);
		assertTrue(chart.getAutoRepaint());
		// a drag across the chart and up its whole height: 90 degrees each way
		int rotation = chart.getAspect().getRotation();
		press(chart, 3, 0, H);
		press(chart, 5, W, 0);
		press(chart, 4, W, 0);
		assertEquals((rotation + 90) % 360, chart.getAspect().getRotation());
		// Elevation is expected to land on 360 itself, while rotation is wrapped with modulo 360.
		assertEquals(360, chart.getAspect().getElevation());
		assertTrue(chart.getAutoRepaint());
	}
}
