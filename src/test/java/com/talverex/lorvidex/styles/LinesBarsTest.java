/*
 * Draws each cartesian series type on a 2D chart from ChartPictures and counts the pixels in the
 * series colours inside the chart rectangle. It then checks the bar layout modes, horizontal bars,
 * 3D bar offsets, the area base, Gantt and arrow geometry against axis positions. Every geometry
 * test adds its series and calls draw before reading any pixel position, so the positions it
 * compares come from that drawing. The shared helpers are selectSerie, twoBars, slot and
 * seriesPixels, and each test builds its own chart, so no state carries from one test to the next.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.HEIGHT;
import static com.talverex.lorvidex.styles.ChartPictures.WIDTH;
import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chartIn2D;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static com.talverex.lorvidex.styles.ChartPictures.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The line, area, bar, point, shape, arrow and Gantt series types: each drawn by a chart set up
 * as ChartView.selectSerie sets it up, then the geometry their drawing rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LinesBarsTest {

    /** With -Dlinesbars.png=true the drawings are kept in target/screens/series-NAME.png to look at. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        // The picture name is "series-" plus the given name, and ChartPictures.save receives the
        // "linesbars.png" property name along with it.
        ChartPictures.save(bitmap, "linesbars.png", "target/screens", "series-" + name);
    }

    /** Pixels inside r painted in (or very near) one of the colours of the series points. */
    private static int seriesPixels(Bitmap bitmap, Series s, Rectangle r) {
        // The array holds one colour per point, because selectSerie turns on colorEach for almost
        // every type. A series with no points gives an empty array and a count of zero.
        int[] colours = new int[s.getCount()];
        for (int t = 0; t < colours.length; t++) {
            colours[t] = s.getValueColor(t).getRGB();
        }
        int result = 0;
        // Both loops clip r to the bitmap, so a chart rectangle reaching past WIDTH or HEIGHT
        // never reads outside it. For example, r.y = -5 starts at row 0.
        for (int y = Math.max(0, r.y); y < Math.min(HEIGHT, r.y + r.height); y++) {
            for (int x = Math.max(0, r.x); x < Math.min(WIDTH, r.x + r.width); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The break counts a pixel once, even when it is near more than one point colour.
                for (int c : colours) {
                    if (near(pixel, c)) {
                        result++;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** Makes the series as selectSerie does: theme 13, 8 sample values, per-type settings. */
    private static Series selectSerie(TChart chart, Class type) throws Exception {
        Series s = addSeries(chart, type);
        s.fillSampleValues(8);
        if (type == Bar3D.class) {
            chart.getAspect().setView3D(true);
        }
        if ((type != HorizLine.class)) {
            s.setColorEach(true);
        }
        if (s instanceof CustomPoint) {
            ((CustomPoint) s).getPointer().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((CustomPoint) s).getPointer().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }
        // The else keeps a BarJoin from also having its line pen set. HorizLine and Volume are
        // both reached through CustomPoint's line pen.
        if (s instanceof BarJoin) {
            ((BarJoin) s).getJoinPen().setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
        } else if ((s instanceof HorizLine) || (s instanceof Volume)) {
            ((CustomPoint) s).getLinePen().setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
        }
        return s;
    }

    @Test
    public void eachTypeDrawsInThePlot() throws Exception {
        Class[] types = { Area.class, HorizArea.class, HorizLine.class, Bar.class, HorizBar.class, Bar3D.class,
                BarJoin.class, ImageBar.class, LinePoint.class, Volume.class, Shape.class, Arrow.class, Gantt.class };
        // Each type gets a fresh chart, so Bar3D's 3D view does not carry into the types after it.
        for (Class type : types) {
            TChart chart = chartIn2D();
            Series s = selectSerie(chart, type);
            assertTrue(type.getSimpleName() + " has points", s.getCount() > 0);
            assertTrue(type.getSimpleName() + " has a description", s.getDescription().length() > 0);

            Bitmap bitmap = draw(chart);
            save(bitmap, type.getSimpleName());
            Rectangle r = chart.getChart().getChartRect();
            int painted = seriesPixels(bitmap, s, r);
            // The 1000-pixel floor fails a type that draws nothing, or that draws outside
            // getChartRect.
            assertTrue(type.getSimpleName() + " drew " + painted + " pixels in the plot", painted > 1000);
        }
    }

    /** Two Bar series of 4 points each, drawn, with the given MultiBars. */
    private static Bar[] twoBars(TChart chart, MultiBars mode) {
        Bar a = new Bar(chart.getChart());
        Bar b = new Bar(chart.getChart());
        a.add(new double[] { 10, 20, 30, 40 });
        b.add(new double[] { 5, 15, 25, 35 });
        a.setMultiBar(mode);
        b.setMultiBar(mode);
        // Drawing after both series carry their mode lets calcXPos, getBarSize and the end values
        // reflect the MultiBars setting.
        draw(chart);
        return new Bar[] { a, b };
    }

    private static int slot(Bar a) {
        // This is the pixel distance between X 0 and X 1, the room one index takes on the axis.
        return a.getHorizAxis().calcXPosValue(1) - a.getHorizAxis().calcXPosValue(0);
    }

    @Test
    public void sideBarsShareTheSlot() {
        Bar[] bars = twoBars(chartIn2D(), MultiBars.SIDE);
        int size = bars[0].getBarSize();
        assertEquals(size, bars[1].getBarSize());
        // The two side series split 70 percent of the slot. For example, a 100 px slot gives 100 *
        // 70 / 100 / 2 = 35, with integer division rounding down at each step.
        assertEquals(slot(bars[0]) * 70 / 100 / 2, size);
        for (int t = 0; t < 4; t++) {
            assertEquals(bars[0].calcXPos(t) + size, bars[1].calcXPos(t));
            int centre = bars[0].getHorizAxis().calcXPosValue(t);
            // The first bar starts one bar width left of the index's axis position and the second
            // starts at that position, so the pair is centred on it.
            assertEquals(centre - size, bars[0].calcXPos(t));
        }
    }

    @Test
    public void noneBarsOverlapAtFullWidth() {
        Bar[] bars = twoBars(chartIn2D(), MultiBars.NONE);
        // With NONE each bar takes the full 70 percent and both series start at the same x, so
        // they overlap.
        assertEquals(slot(bars[0]) * 70 / 100, bars[0].getBarSize());
        for (int t = 0; t < 4; t++) {
            assertEquals(bars[0].calcXPos(t), bars[1].calcXPos(t));
        }
    }

    @Test
    public void stackedBarsStandOnThePreviousSeries() {
        Bar[] bars = twoBars(chartIn2D(), MultiBars.STACKED);
        for (int t = 0; t < 4; t++) {
            Rectangle lower = bars[0].calcBarBounds(t);
            Rectangle upper = bars[1].calcBarBounds(t);
            // The lower bar's top pixel row is the upper bar's bottom row.
            assertEquals(lower.y, upper.y + upper.height);
            // The end value is the running sum. At index 0 it is 10 + 5 = 15, and calcYPos gives
            // that end value's pixel, not the raw value's.
            assertEquals(bars[0].getYValues().value[t] + bars[1].getYValues().value[t], bars[1].getEndValue(t), 1e-9);
            assertEquals(bars[1].calcYPosValue(bars[1].getEndValue(t)), bars[1].calcYPos(t));
        }
        // The largest column is 40 + 35 = 75.
        assertEquals(75, bars[1].getMaxYValue(), 1e-9);
    }

    @Test
    public void stacked100BarsReachTheTop() {
        Bar[] bars = twoBars(chartIn2D(), MultiBars.STACKED100);
        for (int t = 0; t < 4; t++) {
            // Each column is scaled to 100 whatever its sum. For example, 10 + 5 = 15 still ends
            // at 100.
            assertEquals(100, bars[1].getEndValue(t), 1e-9);
        }
        // The first series also reports 100 as its maximum, so the vertical range is the percent
        // range.
        assertEquals(100, bars[0].getMaxYValue(), 1e-9);
    }

    @Test
    public void sideAllBarsFollowEachOther() {
        Bar[] bars = twoBars(chartIn2D(), MultiBars.SIDEALL);
        // The second series takes the X positions after the first series' 0..3, so it runs from 4
        // to 7, with a reported maximum of 7.5, half a slot past 7.
        assertEquals(4, bars[1].getPositionValue(0), 1e-9);
        assertEquals(7.5, bars[1].getMaxXValue(), 1e-9);
    }

    @Test
    public void selfStackPilesTheSeriesValues() {
        TChart chart = chartIn2D();
        Bar a = new Bar(chart.getChart());
        a.add(new double[] { 10, 20, 30 });
        a.setMultiBar(MultiBars.SELFSTACK);
        draw(chart);
        // Point 2 starts on the sum of the points before it (10 + 20 = 30) and ends at 30 + 30 =
        // 60. Every point shares the X of point 0.
        assertEquals(30, a.getOriginValue(2), 1e-9);
        assertEquals(60, a.getEndValue(2), 1e-9);
        assertEquals(a.calcXPos(0), a.calcXPos(2));
    }

    @Test
    public void horizBarRowsAndCaptionPosition() {
        TChart chart = chartIn2D();
        HorizBar h = new HorizBar(chart.getChart());
        h.setBarHeightPercent(59);
        h.setMultiBar(MultiBars.NONE);
        h.add(new double[] { 60, 85, 40, 55, 50 });
        draw(chart);
        for (int t = 0; t < 5; t++) {
            Rectangle r = h.calcBarBounds(t);
            // Each bar grows from the pixel of value 0 to calcXPos. Its top row is calcYPos, and
            // its middle is on the row's axis position within 1 px, because r.height / 2 rounds
            // down.
            assertEquals(h.getHorizAxis().calcXPosValue(0), r.x);
            assertEquals(h.calcXPos(t), r.x + r.width);
            assertEquals(h.calcYPos(t), r.y);
            assertEquals(h.getVertAxis().calcYPosValue(t), r.y + r.height / 2, 1);
        }
        // DashboardServerStatus asks for the position one past the last bar.
        h.calcYPos(5);
    }

    @Test
    public void bar3DStandsOnItsOffset() {
        TChart chart = chartIn2D();
        Bar3D b = new Bar3D(chart.getChart());
        // Each add gives X, top value and bottom value, so point 0 spans 20 to 50 and the series
        // minimum is 20 rather than 0.
        b.add(0, 50, 20);
        b.add(1, 80, 30);
        draw(chart);
        Rectangle r = b.calcBarBounds(0);
        assertEquals(b.calcYPosValue(20), r.y + r.height);
        assertEquals(b.calcYPosValue(50), r.y);
        assertEquals(20, b.getMinYValue(), 1e-9);
    }

    @Test
    public void areaBase() {
        TChart chart = chartIn2D();
        Area a = new Area(chart.getChart());
        a.add(new double[] { 30, 50, 40 });
        draw(chart);
        // Without an origin the base is the pixel of the vertical axis minimum. In the segment
        // polygon, p[1] is point 1's top and p[2] lies on that base.
        assertEquals(a.calcYPosValue(a.getVertAxis().getMinimum()), a.getBasePos());
        Point[] p = a.segmentPolygon(0, 1);
        assertEquals(a.getBasePos(), p[2].y);
        assertEquals(a.calcYPos(1), p[1].y);

        // With useOrigin and origin 0 the range reaches down to 0, and the base moves to the pixel
        // of value 0.
        a.setUseOrigin(true);
        a.setOrigin(0);
        draw(chart);
        assertEquals(0, a.getMinYValue(), 1e-9);
        assertEquals(a.calcYPosValue(0), a.getBasePos());
    }

    @Test
    public void ganttStartEndAndRow() {
        TChart chart = chartIn2D();
        Gantt g = new Gantt(chart.getChart());
        // Each add gives start, end, row and label. Bar A spans 100..105 on row 0, and bar B spans
        // 102..110 on row 1.
        g.add(100, 105, 0, "A");
        g.add(102, 110, 1, "B");
        draw(chart);
        for (int t = 0; t < 2; t++) {
            Rectangle r = g.calcBarBounds(t);
            assertEquals(g.calcXPosValue(g.getStartValues().value[t]), r.x);
            assertEquals(g.calcXPosValue(g.getEndValues().value[t]), r.x + r.width);
            // The bar is centred on its row's pixel, using integer halving of its height.
            assertEquals(g.calcYPosValue(t), r.y + r.height / 2);
        }
        // The maximum X is the largest end value, 110, not a start value.
        assertEquals(110, g.getMaxXValue(), 1e-9);
    }

    @Test
    public void arrowEndPoints() {
        TChart chart = chartIn2D();
        Arrow a = new Arrow(chart.getChart());
        // Each add gives the start X and Y, then the end X and Y. Point 0 runs from (1, 10) to (3,
        // 40).
        a.add(1, 10, 3, 40);
        a.add(2, 30, 5, 5);
        draw(chart);
        assertEquals(new Point(a.calcXPosValue(3), a.calcYPosValue(40)).x, a.getEndPoint(0).x);
        assertEquals(a.calcYPosValue(40), a.getEndPoint(0).y);
        assertEquals(a.calcXPosValue(1), a.getStartPoint(0).x);
        // Both extremes come from point 1's end (5, 5), so the range covers end points as well as
        // start points.
        assertEquals(5, a.getMaxXValue(), 1e-9);
        assertEquals(5, a.getMinYValue(), 1e-9);
    }
}
