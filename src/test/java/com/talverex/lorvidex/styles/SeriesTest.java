/*
 * Exercises Series without a chart for point order, deletion, nulls, function series, cloning and
 * Java serialization. It also uses a TChart drawn at 800 by 600 for chart membership, line pixels,
 * clicking and mark callouts. The drawn tests turn 3D off and read positions only after draw. Each
 * test builds its own series and chart.
 */
package com.talverex.lorvidex.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.functions.MovingAverage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The series base: its point lists, nulls, sample values, data sources and functions,
 * serialization, and the drawing and clicking of lines and points on a chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesTest {

	/**
	 * realTimeLinesAreDrawn scans this whole area, so the bitmap size and the scan limits must
	 * stay the same.
	 */
	private static final int WIDTH = 800;
	private static final int HEIGHT = 600;

	private static Bitmap draw(TChart chart) {
		return ChartPictures.draw(chart, WIDTH, HEIGHT);
	}

	@Test
	public void pointsStaySortedByX() {
		Line s = new Line();
		s.add(3);
		s.add(5);
		s.add(4);
		// add(value) puts each value at the next X: 0, 1, 2
		assertEquals(2, s.getXValues().value[2], 0);
		s.add(1.5, 10.0);
		// X 1.5 goes between X 1 and X 2
		assertEquals(4, s.getCount());
		// Sorting by X puts the new point at index 2, Y moves with it, and the last Y is still 4,
		// at X 2. The range is 10 - 3 = 7.
		assertEquals(1.5, s.getXValues().value[2], 0);
		assertEquals(10, s.getYValues().value[2], 0);
		assertEquals(4, s.getYValues().getLast(), 0);
		assertEquals(7, s.getYValues().getRange(), 0);
	}

	@Test
	public void deleteKeepsTheLastPoints() {
		FastLine s = new FastLine();
		s.fillSampleValues(100);
		assertEquals(100, s.getCount());
		// what the Real Time dashboard does: keep the last 50
		s.delete(0, s.getCount() - 50);
		assertEquals(50, s.getCount());
		assertEquals(50, s.getXValues().value[0], 0);
		double last = s.getYValues().getLast();
		// Appending at the maximum X plus 1 puts the new point at X 100, at the end.
		s.add(s.getMaxXValue() + 1, last + 1);
		assertEquals(100, s.getMaxXValue(), 0);
		assertEquals(last + 1, s.getYValues().getLast(), 0);
	}

	@Test
	public void nullPointsAreSkippedInTheRange() {
		Line s = new Line();
		s.add(0, 3);
		s.add(1, 100);
		s.add(2, 5);
		s.setNull(1);
		assertTrue(s.isNull(1));
		assertFalse(s.isNull(0));
		// DONOTPAINT: the null point does not count in the vertical range
		assertEquals(5, s.getMaxYValue(), 0);
	}

	@Test
	public void functionFollowsItsSource() {
		Line source = new Line();
		source.add(new double[] { 1, 2, 3, 4, 5, 6 });
		Line average = new Line();
		average.setDataSource(source);
		MovingAverage f = new MovingAverage();
		f.setPeriod(2);
		average.setFunction(f);
		// averages of (1,2), (2,3), ... (5,6)
		assertEquals(5, average.getCount());
		// The first average is (1 + 2) / 2 = 1.5.
		assertEquals(1.5, average.getYValues().value[0], 1e-9);
		source.add(7);
		// a new source point recalculates the function series
		assertEquals(6, average.getCount());
		// The added point gives one more average, (6 + 7) / 2 = 6.5, making six in all.
		assertEquals(6.5, average.getYValues().getLast(), 1e-9);
	}

	@Test
	public void createCloneAndSerialize() throws Exception {
		// The series is created with no chart. The clone also copies the bubble radius list, 8
		// entries.
		Series s = Series.createNewSeries(null, Bubble.class, null);
		s.fillSampleValues(8);
		Bubble c = (Bubble) s.cloneSeries();
		assertEquals(8, c.getCount());
		assertEquals(8, c.getRadiusValues().getCount());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(s);
		Bubble back = (Bubble) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(8, back.getCount());
		// After readObject the marks refer back to the read series itself.
		assertSame(back, back.getMarks().getSeries());
	}

	@Test
	public void seriesJoinsItsChartOnce() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		Chart c = chart.getChart();
		FastLine s = new FastLine(c);
		// Creating the series with the chart already adds it to that chart.
		assertEquals(1, chart.getSeriesCount());
		// adding it again changes nothing
		chart.addSeries(s);
		assertEquals(1, chart.getSeriesCount());
		// a new series gets a palette colour
		assertFalse(s.getColor().isEmpty());
		// dispose removes the series from its chart again.
		s.dispose();
		assertEquals(0, chart.getSeriesCount());
	}

	@Test
	public void realTimeLinesAreDrawn() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		chart.getAspect().setView3D(false);
		chart.getLegend().setVisible(false);
		FastLine s = null;
		for (int t = 0; t < 3; t++) {
			s = new FastLine(chart.getChart());
			s.getLinePen().setWidth(3);
			s.fillSampleValues();
		}
		// Only the last of the three lines is red, so the count measures that series' drawing.
		s.setColor(Color.RED);
		Bitmap b = draw(chart);
		int red = 0;
		for (int x = 0; x < WIDTH; x += 2)
			for (int y = 0; y < HEIGHT; y += 2)
				if (b.getPixel(x, y) == 0xFFFF0000)
					red++;
		assertTrue("red line pixels: " + red, red > 50);
	}

	@Test
	public void clickedFindsThePointer() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		chart.getAspect().setView3D(false);
		Points p = new Points(chart.getChart());
		p.fillSampleValues(8);
		draw(chart);
		Point at = new Point(p.calcXPos(3), p.calcYPos(3));
		// A pixel one off the point centre still hits point 3.
		assertEquals(3, p.clicked(at.x + 1, at.y - 1));
		// the top-left corner of the view is outside the chart rectangle
		assertEquals(-1, p.clicked(1, 1));
	}

	@Test
	public void calloutTakesThePointColour() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		chart.getAspect().setView3D(false);
		Points p = new Points(chart.getChart());
		p.add(new double[] { 5, 5, 5 });
		p.setColor(Color.RED);
		// With the pointer hidden, any red at this spot can only come from the callout taking the
		// series colour.
		p.getPointer().setVisible(false);
		p.getMarks().setVisible(true);
		p.getMarks().getCallout().setVisible(true);
		Bitmap b = draw(chart);
		// inside the callout box at the point, below the mark's arrow
		assertEquals(0xFFFF0000, b.getPixel(p.calcXPos(1) + 2, p.calcYPos(1) + 2));
	}
}
