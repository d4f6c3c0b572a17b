/*
 * Draws each round series type as the demo screen sets it up, and checks that many colours appear
 * in the plot while the rectangular axes stay hidden. It then checks the geometry: pie slice
 * angles and the explode offset, polar, radar and clock positions, funnel and pyramid segment
 * sizes, and the PieTool reacting to press and move events. Every geometry test draws first and
 * then compares calcXPos, calcYPos or bounds against values worked out from the centre and radii.
 * setUp adds the PieTool as tool 0 for pies, and the finger test reads it back by that index.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chart;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static com.talverex.lorvidex.styles.ChartPictures.dress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.HashSet;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.FrameworkMouseEvent;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.tools.PieTool;
import com.talverex.lorvidex.tools.PieToolStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The round series (pies, polar grids, funnel, pyramid): each drawn as ChartView.selectSerie
 * sets it up, then the rules the drawing rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RoundSeriesTest {

    /**
     * These names go to addSeries and dress, which pick the series class and its styling.
     */
    private static final String[] TYPES = { "Pie", "Donut", "Polar", "Radar", "Clock", "WindRose", "Smith",
            "Funnel", "Pyramid" };

    /** The series set up as ChartView.selectSerie does for its type. */
    private static Series setUp(TChart chart, String name) throws Exception {
        Series s = addSeries(chart, name);
        // Dressing happens before the sample values are filled, and everything after it only
        // adjusts the series that was added.
        dress(chart, name);
        s.fillSampleValues(8);
        if (s instanceof Circular) {
            ((Circular) s).setCircled(true);
            if (s instanceof Pie) {
                ((Pie) s).setExplodeBiggest(10);
                PieTool tool = new PieTool(chart.getChart());
                tool.setSeries(s);
                tool.setStyle(PieToolStyle.EXPLODE);
            }
        }
        s.setColorEach(true);
        // An exact class comparison for Radar keeps its subclasses from getting the bottom legend.
        if ((s instanceof Pie) || (s instanceof Funnel) || (s.getClass() == Radar.class)) {
            chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        }
        if ((s instanceof Polar) || (s instanceof Radar)) {
            SeriesPointer p = (s instanceof Polar) ? ((Polar) s).getPointer() : ((Radar) s).getPointer();
            p.setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            p.setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
            s.getBrush().setTransparency(50);
            // The fixed minimum of 0 measures radii from value 0, which
            // polarPositionFromAngleAndRadius relies on when it expects getMinValue to be 0.
            s.getVertAxis().setAutomaticMinimum(false);
            s.getVertAxis().setMinimum(0);
        }
        return s;
    }

    /** With -Dround.png=true the drawings are kept in target/screens/round-NAME.png to look at. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        // The round.dir property can move the output folder; target/screens is the default.
        ChartPictures.save(bitmap, "round.png", System.getProperty("round.dir", "target/screens"), "round-" + name);
    }

    @Test
    public void eachTypeDrawsInManyColoursWithoutAxes() throws Exception {
        for (String name : TYPES) {
            TChart chart = chart();
            Series s = setUp(chart, name);
            Bitmap b = draw(chart);
            save(b, name);
            com.talverex.lorvidex.Rectangle r = chart.getChart().getChartRect();
            HashSet<Integer> colours = new HashSet<Integer>();
            // Sampling every fourth pixel in both directions is enough to find the slice and fill
            // colours.
            for (int x = r.x; x < r.x + r.width; x += 4) {
                for (int y = r.y; y < r.y + r.height; y += 4) {
                    colours.add(b.getPixel(x, y));
                }
            }
            // More than 8 distinct colours means at least nine, for example the eight point
            // colours plus the background.
            assertTrue(name + " draws its points in their colours", colours.size() > 8);
            assertTrue(name + " hides the rectangular axes", !chart.getChart().isAxisVisible(s.getHorizAxis()));
        }
    }

    @Test
    public void sliceAnglesFollowTheValues() {
        Pie pie = new Pie(chart().getChart());
        pie.add(1);
        pie.add(2);
        // Angles start at the rotation angle, and each slice takes |value| / sum of |values| of
        // 360. With 1, 2 and -1 the sum is 4, so slice 0 spans 90..180, slice 1 spans 180..360 and
        // slice 2 spans 360..450; the angles are not wrapped at 360.
        pie.add(-1);
        pie.setRotationAngle(90);
        pie.calcAngles();
        assertEquals(90, pie.getStartAngle(0), 1e-9);
        assertEquals(180, pie.getEndAngle(0), 1e-9);
        assertEquals(180, pie.getStartAngle(1), 1e-9);
        assertEquals(360, pie.getEndAngle(1), 1e-9);
        assertEquals(450, pie.getEndAngle(2), 1e-9);
    }

    @Test
    public void theBiggestSliceIsExploded() throws Exception {
        TChart chart = chart();
        Pie pie = (Pie) setUp(chart, "Pie");
        pie.clear();
        pie.add(10);
        pie.add(40);
        pie.add(20);
        draw(chart);
        // Slice 1, worth 40, is the biggest, so only it gets the explode of 10 set by setUp. Slice
        // 0 stays at 0 and has no offset.
        assertEquals(1, pie.biggestIndex());
        assertEquals(10, pie.getExplode(1));
        assertEquals(0, pie.getExplode(0));
        assertEquals(0, pie.calcExplodedOffset(0).x);
        // slice 1 takes 40/70 of the turn after 10/70: its middle is at 30/70 of 360 degrees,
        // up and to the left, and it moves that way by a tenth of the radius
        double mid = Math.toRadians(360.0 * 30 / 70);
        Point o = pie.calcExplodedOffset(1);
        // The y offset is negated because pixel rows grow downward, and each axis uses its own
        // radius.
        assertEquals(Math.round(Math.cos(mid) * pie.getXRadius() * 0.1), o.x);
        assertEquals(-Math.round(Math.sin(mid) * pie.getYRadius() * 0.1), o.y);
    }

    @Test
    public void polarPositionFromAngleAndRadius() throws Exception {
        TChart chart = chart();
        Polar polar = (Polar) setUp(chart, "Polar");
        polar.clear();
        polar.add(0, 50);
        polar.add(90, 100);
        draw(chart);
        // The minimum 0 comes from setUp's fixed axis minimum, and the maximum is the largest
        // radius value, 100.
        assertEquals(0, polar.getMinValue(), 1e-9);
        assertEquals(100, polar.getMaxValue(), 1e-9);
        int cx = polar.getCircleXCenter(), cy = polar.getCircleYCenter();
        // Angle 0 with radius 50 out of 0..100 lands half the X radius right of the centre, within
        // 1 px for rounding. Angle 90 with radius 100 lands straight up at the full Y radius.
        assertEquals(cx + Math.round(polar.getXRadius() * 0.5), polar.calcXPos(0), 1);
        assertEquals(cy, polar.calcYPos(0));
        assertEquals(cx, polar.calcXPos(1));
        assertEquals(cy - polar.getYRadius(), polar.calcYPos(1));
        // Clicking that top pixel finds point 1.
        assertEquals(1, polar.clicked(cx, cy - polar.getYRadius()));

        // a radar starts at 12 o'clock and goes clockwise: the second of four points is at 3
        TChart c2 = chart();
        Radar radar = (Radar) setUp(c2, "Radar");
        radar.clear();
        // All four values equal the maximum, so every point lies on the circle itself.
        radar.add(new double[] { 100, 100, 100, 100 });
        draw(c2);
        assertEquals(radar.getCircleYCenter() - radar.getYRadius(), radar.calcYPos(0));
        assertEquals(radar.getCircleXCenter() + radar.getXRadius(), radar.calcXPos(1));

        // a clock puts 3 am at 3 o'clock
        TChart c3 = chart();
        Clock clock = (Clock) setUp(c3, "Clock");
        clock.clear();
        // The fraction 3/24 of a day is 3 hours. The expected angle of 90 is 3/12 of 360, which is
        // a twelve-hour dial.
        clock.add(45000 + 3 / 24.0, 100);
        clock.add(45000 + 6 / 24.0, 50);
        draw(c3);
        assertEquals(90, clock.getPointAngle(0), 1e-6);
        assertEquals(clock.getCircleXCenter() + clock.getXRadius(), clock.calcXPos(0));
    }

    @Test
    public void funnelAndPyramidSegmentHeights() throws Exception {
        TChart chart = chart();
        Funnel funnel = (Funnel) setUp(chart, "Funnel");
        funnel.clear();
        funnel.add(new double[] { 100, 50, 25, 10 });
        draw(chart);
        // Each of the four segments gets a quarter of the bounds height, whatever its value.
        int h = funnel.getBounds().height / 4;
        for (int t = 0; t < 4; t++) {
            Point[] p = funnel.segmentPoints(t);
            assertEquals(h, p[3].y - p[0].y);
            assertEquals(funnel.getBounds().y + t * h, p[0].y);
        }
        // The first segment is the full width, and the second, at 50 of 100, is half the width
        // within 1 px. The bottom edge of segment 0, from p[3] to p[2], is as wide as segment 1.
        assertEquals(funnel.getBounds().width, funnel.segmentWidth(0));
        assertEquals(funnel.getBounds().width / 2, funnel.segmentWidth(1), 1);
        assertEquals(funnel.segmentWidth(1), funnel.segmentPoints(0)[2].x - funnel.segmentPoints(0)[3].x, 1);

        TChart c2 = chart();
        Pyramid pyramid = (Pyramid) setUp(c2, "Pyramid");
        pyramid.clear();
        pyramid.add(new double[] { 50, 30, 20 });
        draw(c2);
        int total = pyramid.getBounds().height;
        // Layer heights are value / total of the bounds height: 50, 30 and 20 out of 100.
        assertEquals(total * 0.5, pyramid.layerHeight(0), 1);
        assertEquals(total * 0.3, pyramid.layerHeight(1), 1);
        assertEquals(total * 0.2, pyramid.layerHeight(2), 1);
        // the first layer stands on the base, the last one ends in the apex
        assertEquals(pyramid.getBounds().y + total, pyramid.layerPoints(0)[3].y);
        Point[] top = pyramid.layerPoints(2);
        assertEquals(top[0].x, top[1].x, 1);
    }

    @Test
    public void pieToolExplodesTheSliceUnderTheFinger() throws Exception {
        TChart chart = chart();
        Pie pie = (Pie) setUp(chart, "Pie");
        draw(chart);
        PieTool tool = (PieTool) chart.getChart().getTools().getTool(0);
        // The slice after the biggest is chosen, so it is not already exploded by
        // setExplodeBiggest.
        int slice = (pie.biggestIndex() + 1) % pie.getCount();
        Point p = middleOf(pie, slice);
        assertEquals(slice, pie.clicked(p.x, p.y));

        chart.getChart().setCancelMouse(false);
        // A press at the slice middle selects it in the tool and gives it an explode.
        chart.getChart().mousePressed(new FrameworkMouseEvent(1, 0, FrameworkMouseEvent.MOUSE_PRESSED, p.x, p.y));
        assertEquals(slice, tool.getSlice());
        assertTrue(pie.getExplode(slice) > 0);
        draw(chart);

        // moving onto another slice puts the first one back
        int other = (slice + 2) % pie.getCount();
        if (other == pie.biggestIndex())
            other = (other + 1) % pie.getCount();
        Point q = middleOf(pie, other);
        chart.getChart().setCancelMouse(false);
        chart.getChart().mouseMoved(new FrameworkMouseEvent(1, 0, FrameworkMouseEvent.MOUSE_MOVED, q.x, q.y));
        assertEquals(other, tool.getSlice());
        assertEquals(0, pie.getExplode(slice));
        assertTrue(pie.getExplode(other) > 0);

        // the chart background outside the pie: no slice
        chart.getChart().setCancelMouse(false);
        // The point (2, 2) is in the view corner outside the pie: the tool selects no slice and
        // takes back the last slice's explode.
        chart.getChart().mouseMoved(new FrameworkMouseEvent(1, 0, FrameworkMouseEvent.MOUSE_MOVED, 2, 2));
        assertEquals(-1, tool.getSlice());
        assertEquals(0, pie.getExplode(other));
    }

    private static Point middleOf(Pie pie, int slice) {
        // The point lies on the slice's middle angle at 0.6 of the radius, moved by any explode
        // offset, so it sits well inside the slice and away from its edges.
        double mid = Math.toRadians((pie.getStartAngle(slice) + pie.getEndAngle(slice)) * 0.5);
        Point o = pie.calcExplodedOffset(slice);
        return new Point(pie.getCircleXCenter() + o.x + (int) Math.round(Math.cos(mid) * pie.getXRadius() * 0.6),
                pie.getCircleYCenter() + o.y - (int) Math.round(Math.sin(mid) * pie.getYRadius() * 0.6));
    }
}
