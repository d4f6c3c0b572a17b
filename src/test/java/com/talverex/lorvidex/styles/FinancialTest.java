/*
 * Draws each financial, statistical and calendar series type into a phone-size bitmap and checks
 * that the plot was painted. It then drives the Server Status dashboard activity with synthetic
 * taps and checks the numeric rules behind Box, Candle, PointFigure, Histogram and Calendar
 * drawing. selectSerie adds a series through ChartPictures and then sizes its pointers, pens and
 * candles with sizeToDIP. The pixel helpers here count painted or coloured pixels inside
 * rectangles. NATIVE graphics mode and the fixed screen qualifier make Robolectric really
 * rasterise at a known density, so pixel probes have meaning.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.HEIGHT;
import static com.talverex.lorvidex.styles.ChartPictures.WIDTH;
import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chartIn2D;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static com.talverex.lorvidex.styles.ChartPictures.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import android.lorvidex.talverex.com.androiddemo.DashboardServerStatus;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.tools.Rotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The financial, statistical and calendar series types: each drawn as ChartView.selectSerie sets
 * it up, the Server Status dashboard (a tap on a calendar day re-randomises the bars), then the
 * rules their drawing rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FinancialTest {

    /** With -Dfinancial.png=true the drawings are kept in target/screens/series-NAME.png. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        ChartPictures.save(bitmap, "financial.png", "target/screens", "series-" + name);
    }

    /** Pixels inside r painted in (or very near) the colour argb. */
    private static int pixels(Bitmap bitmap, int argb, Rectangle r) {
        int result = 0;
        // The rectangle is clamped to the bitmap, so one that reaches past an edge only counts the
        // pixels that exist.
        for (int y = Math.max(0, r.y); y < Math.min(bitmap.getHeight(), r.y + r.height); y++) {
            for (int x = Math.max(0, r.x); x < Math.min(bitmap.getWidth(), r.x + r.width); x++) {
                if (near(bitmap.getPixel(x, y), argb)) {
                    result++;
                }
            }
        }
        return result;
    }

    /** Pixels inside r that differ from the most common colour there (the background). */
    private static int drawnPixels(Bitmap bitmap, Rectangle r) {
        java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                // Builds a count for each colour found in the rectangle.
                counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
            }
        }
        // Despite the name, this holds the count of the most common colour, not the colour itself;
        // a 100 by 10 area with 900 pixels of that colour gives 100.
        int background = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getValue();
        return r.width * r.height - background;
    }

    /** Makes the series as selectSerie does for these types. */
    private static Series selectSerie(TChart chart, Class type) throws Exception {
        Series s = addSeries(chart, type);
        // Eight sample points for every type.
        s.fillSampleValues(8);
        if (type == ErrorPoint3D.class) {
            // ErrorPoint3D alone gets a Rotate tool and the 3D view back, although every chart in
            // the loop starts in 2D.
            new Rotate(chart.getChart());
            chart.getAspect().setView3D(true);
        }
        if (s instanceof Box) {
            ((Box) s).getMildOut().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) s).getMildOut().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) s).getExtrOut().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) s).getExtrOut().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }
        // Every type except Candle gets per-point colours; Candle keeps the up and down close
        // colours tested in candleUpAndDownColours.
        if (type != Candle.class) {
            s.setColorEach(true);
        }
        if (s instanceof CustomPoint) {
            ((CustomPoint) s).getPointer().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((CustomPoint) s).getPointer().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }
        ChartPen pen = null;
        if (type == Error.class) {
            pen = ((Error) s).getErrorPen();
        } else if (type == HighLow.class) {
            pen = ((HighLow) s).getPen();
        }
        // Only Error and HighLow have a pen picked here, so every other type keeps its default pen
        // width.
        if (pen != null) {
            pen.setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
        }
        if (type == Candle.class) {
            ((Candle) s).setCandleWidth(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Candle) s).getPen().setWidth(1);
        }
        return s;
    }

    @Test
    public void eachTypeDrawsInThePlot() throws Exception {
        Class[] types = { Candle.class, HighLow.class, PointFigure.class, Box.class, HorizBox.class, Error.class,
                ErrorBar.class, ErrorPoint.class, ErrorPoint3D.class, Histogram.class, HorizHistogram.class,
                Calendar.class };
        for (Class type : types) {
            TChart chart = chartIn2D();
            Series s = selectSerie(chart, type);
            assertTrue(type.getSimpleName() + " has points", s.getCount() > 0);
            assertTrue(type.getSimpleName() + " has a description", s.getDescription().length() > 0);
            Bitmap bitmap = draw(chart, WIDTH, HEIGHT);
            save(bitmap, type.getSimpleName());
            // Only the plot rectangle is counted, so the axes, header and panel outside it do not
            // help a type pass.
            int painted = drawnPixels(bitmap, chart.getChart().getChartRect());
            assertTrue(type.getSimpleName() + " drew " + painted + " pixels in the plot", painted > 1500);
        }
    }

    /** Finds the TChart views under v, in layout order. */
    private static void charts(View v, ArrayList<TChart> result) {
        // The search is depth-first and follows child order, so the list is in layout order.
        if (v instanceof TChart) {
            result.add((TChart) v);
        } else if (v instanceof ViewGroup) {
            for (int t = 0; t < ((ViewGroup) v).getChildCount(); t++) {
                charts(((ViewGroup) v).getChildAt(t), result);
            }
        }
    }

    private static void tap(View v, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up at the same point 50 ms apart, sent straight to the view, act as a tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }

    @Test
    public void serverStatusDayTapChangesTheBars() throws Exception {
        // setup takes the activity through its start-up lifecycle, so its views are in place
        // before drawing.
        DashboardServerStatus activity = Robolectric.buildActivity(DashboardServerStatus.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap before = draw(root, root.getWidth(), root.getHeight());
        save(before, "ServerStatus");

        ArrayList<TChart> found = new ArrayList<>();
        charts(root, found);
        // The first chart holds the bars and the second the calendar, in layout order.
        assertEquals(2, found.size());
        TChart bars = found.get(0);
        TChart cal = found.get(1);
        assertEquals(2, bars.getSeriesCount());
        HorizBar values = (HorizBar) bars.getSeries(1);
        double[] old = Arrays.copyOf(values.getXValues().value, values.getCount());
        // Before any tap the first bar value is 60.
        assertEquals(60, old[0], 0);

        Calendar calendar = (Calendar) cal.getSeries(0);
        DateTime oldDate = calendar.getDate();
        // a day cell other than today's: row 5, column 4 of the grid
        Rectangle cell = calendar.rectCell(4, 5);
        // The tap goes to the calendar's TChart view at the centre of the cell.
        tap(cal, cell.x + cell.width / 2, cell.y + cell.height / 2);

        assertNotEquals(oldDate, calendar.getDate());
        assertEquals(calendar.clickedDate(cell.x + cell.width / 2, cell.y + cell.height / 2).toDouble(),
                calendar.getDate().toDouble(), 0);
        double[] now = Arrays.copyOf(values.getXValues().value, values.getCount());
        assertTrue("the bars took new values", !Arrays.equals(old, now));
        Bitmap after = draw(root, root.getWidth(), root.getHeight());
        save(after, "ServerStatus-tapped");

        // the month buttons are drawn on the calendar chart and tapped through it too
        Rectangle next = calendar.getNextMonthButton().getShapeBounds();
        int month = calendar.getMonth();
        tap(cal, next.x + next.width / 2, next.y + next.height / 2);
        // The month wraps: from 12 the next button gives 12 % 12 + 1 = 1.
        assertEquals(month % 12 + 1, calendar.getMonth());
        Rectangle previous = calendar.getPreviousMonthButton().getShapeBounds();
        tap(cal, previous.x + previous.width / 2, previous.y + previous.height / 2);
        // The previous button undoes the step and returns to the starting month.
        assertEquals(month, calendar.getMonth());
    }

    @Test
    public void boxQuartilesWhiskersAndOutliers() {
        Box box = new Box(chartIn2D().getChart());
        // sorted: 1 2 3 4 5 6 7 8 9 20 40 -> median 6, Q1 = median(1..5) = 3, Q3 = median(7,8,9,20,40) = 9
        box.add(new double[] { 5, 1, 9, 3, 7, 2, 8, 4, 6, 20, 40 });
        assertEquals(6, box.getMedian(), 0);
        assertEquals(3, box.getQuartile1(), 0);
        assertEquals(9, box.getQuartile3(), 0);
        // The interquartile range is 9 - 3 = 6, so the inner fences are 1.5 * 6 = 9 from the
        // quartiles and the outer fence is 3 * 6 = 18 from Q3, which gives -6, 18 and 27.
        assertEquals(3 - 9, box.getInnerFence1(), 0);
        assertEquals(9 + 9, box.getInnerFence3(), 0);
        assertEquals(9 + 18, box.getOuterFence3(), 0);
        // The adjacent points are the extreme samples still inside the inner fences: 1 at the
        // bottom, and 9 at the top because 20 lies beyond 18.
        assertEquals(1, box.getAdjacentPoint1(), 0);
        assertEquals(9, box.getAdjacentPoint3(), 0);
        // 20 lies between 18 and 27, so it is mild; 40 is past 27, so it is extreme.
        assertTrue(box.isMildOutlier(20));
        assertTrue(box.isExtremeOutlier(40));
        assertTrue(!box.isMildOutlier(9) && !box.isExtremeOutlier(9));
        // every sample stands at the box position
        assertEquals(0, box.getXValues().getMaximum(), 0);
        // Although every X is 0, the minimum X reported is -0.5.
        assertEquals(-0.5, box.getMinXValue(), 0);
    }

    @Test
    public void candleUpAndDownColours() throws Exception {
        TChart chart = chartIn2D();
        Candle c = new Candle(chart.getChart());
        c.setCandleWidth(40);
        c.add(0, 100, 130, 90, 120); // up
        c.add(1, 120, 125, 80, 90); // down
        assertTrue(c.isUp(0));
        assertTrue(!c.isUp(1));
        assertEquals(c.getUpCloseColor(), c.getCandleColor(0));
        assertEquals(c.getDownCloseColor(), c.getCandleColor(1));
        // The Y range comes from the highs and lows, not from the opens and closes.
        assertEquals(130, c.getMaxYValue(), 0);
        assertEquals(80, c.getMinYValue(), 0);
        Bitmap b = draw(chart, WIDTH, HEIGHT);
        int x0 = c.calcXPos(0), x1 = c.calcXPos(1);
        // Probes the vertical middle of each body, between open and close, 5 pixels right of its
        // centre.
        int y0 = (c.calcYPosValue(100) + c.calcYPosValue(120)) / 2;
        int y1 = (c.calcYPosValue(120) + c.calcYPosValue(90)) / 2;
        assertTrue(near(b.getPixel(x0 + 5, y0), c.getUpCloseColor().getRGB()));
        assertTrue(near(b.getPixel(x1 + 5, y1), c.getDownCloseColor().getRGB()));
    }

    @Test
    public void pointFigureColumnsTurnOnReversal() {
        PointFigure p = new PointFigure(chartIn2D().getChart());
        p.add(0, 10, 15, 10, 15); // X from 10 up to 15
        p.add(1, 15, 12, 11, 11); // back 4 boxes: O from 14 down to 11
        p.add(2, 11, 13, 13, 13); // up 2 boxes only: no turn
        p.add(3, 13, 15, 14, 15); // up 4 boxes: X from 12 up to 15
        ArrayList<PointFigure.Column> c = p.calcColumns();
        assertEquals(3, c.size());
        assertTrue(c.get(0).up && (c.get(0).bottom == 10) && (c.get(0).top == 15));
        // The fall from 15 to 11 opens a down column topped one box below the last top, at 14.
        assertTrue(!c.get(1).up && (c.get(1).bottom == 11) && (c.get(1).top == 14));
        assertTrue(c.get(2).up && (c.get(2).bottom == 12) && (c.get(2).top == 15));
        // 2.5 differs from the last added X, 3, so the X range follows the three columns rather
        // than the four points.
        assertEquals(2.5, p.getMaxXValue(), 0);
    }

    @Test
    public void histogramSteps() {
        TChart chart = chartIn2D();
        Histogram h = new Histogram(chart.getChart());
        h.add(new double[] { 10, 30, 20 });
        // Drawing first gives the series a pixel mapping for the calcYPosValue checks below.
        draw(chart, WIDTH, HEIGHT);
        // bars meet half way between the points
        assertEquals(-0.5, h.getStartPosition(0), 0);
        assertEquals(0.5, h.getEndPosition(0), 0);
        assertEquals(0.5, h.getStartPosition(1), 0);
        assertEquals(2.5, h.getEndPosition(2), 0);
        Point[] p = h.getStepPoints(0, 2);
        // Eight points: a start on the zero line, two per bar for its flat top, and an end on the
        // zero line.
        assertEquals(8, p.length);
        assertEquals(h.calcYPosValue(0), p[0].y);
        for (int t = 0; t < 3; t++) {
            Point a = p[1 + 2 * t], b = p[2 + 2 * t];
            assertEquals(a.y, b.y); // flat top
            assertEquals(h.calcYPosValue(h.getYValues().value[t]), a.y);
            if (t > 0) {
                assertEquals(p[2 * t].x, a.x); // vertical step from the previous top
            }
        }
        assertEquals(h.calcYPosValue(0), p[7].y);
        // A point inside the middle bar below its top, at Y 15, hits index 1.
        assertTrue(h.clicked(h.calcXPosValue(1), h.calcYPosValue(15)) == 1);
    }

    @Test
    public void calendarDayFromPoint() {
        TChart chart = chartIn2D();
        Calendar c = new Calendar(chart.getChart());
        c.setDate(new DateTime(2024, 9, 10)); // September 2024 begins on a Sunday
        draw(chart, WIDTH, HEIGHT);
        // day 1 is the cell after (dayOneColumn, dayOneRow)
        int first = c.dayOneColumn + 1, row = c.dayOneRow;
        // If day 1 would fall past the seventh column, it wraps to column 1 of the next row.
        if (first > 7) {
            first = 1;
            row++;
        }
        Rectangle r = c.rectCell(first, row);
        DateTime d = c.clickedDate(r.x + r.width / 2, r.y + r.height / 2);
        assertNotNull(d);
        assertEquals(2024, d.getYear());
        assertEquals(9, d.getMonth());
        assertEquals(1, d.getDay());
        assertEquals(0, d.getDayOfWeek());
        // a week down and two columns right is day 10
        r = c.rectCell(first + 2, row + 1);
        // A row down adds 7 days and two columns right adds 2 more, so 1 + 7 + 2 = 10.
        assertEquals(10, c.clickedDate(r.x + r.width / 2, r.y + r.height / 2).getDay());
        // the header rows are not days
        Rectangle title = c.rectCell(4, 1);
        // clicked returns -1 for a cell that is not a day.
        assertEquals(-1, c.clicked(title.x + 2, title.y + 2));
    }

    @Test
    public void calendarOfAChartWithoutAViewHasNoButtonsToShow() {
        // This Chart has no view, and with the series inactive no month button exists even after
        // setShowButtons(true).
        Calendar c = new Calendar(new com.talverex.lorvidex.Chart());
        c.setActive(false);
        c.setShowButtons(true);
        assertNull(c.getNextMonthButton());
    }
}
