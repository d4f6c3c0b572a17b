/*
 * Checks each gauge series in two ways: as a whole chart drawn to bitmaps before and after its
 * value changes, and through the calculations behind the drawing, which map a value to a hand
 * angle, a point or a track position and clamp it to the limits. chartWith builds every chart, and
 * draw fills the pictures. The angle and position checks read iCenter and iTrack only after a
 * draw, and compare calcValue, calcPoint and calcPosValue against them. The limits test builds
 * gauges with no chart and never draws.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.HEIGHT;
import static com.talverex.lorvidex.styles.ChartPictures.WIDTH;
import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chart;
import static com.talverex.lorvidex.styles.ChartPictures.differentPixels;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gauges: each drawn as ChartView.selectSerie sets it up, at two values as its timer moves
 * them, then the rules the drawing rests on (hand angle or position from the value, minimum and
 * maximum, the value clamp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GaugesTest {

    /**
     * Builds a one-series chart for the named type and styles it for that type. The type-specific
     * styling runs after the sample values are filled, so the gauge already holds its value when
     * it is dressed.
     */
    private static TChart chartWith(String name) throws Exception {
        TChart chart = chart();
        Series s = addSeries(chart, name);
        chart.getHeader().setText(name + " Series");
        // Asks for 8 values, but a gauge holds one: the first test asserts getCount() is 1 right
        // after this.
        s.fillSampleValues(8);
        if (s instanceof LinearGauge) {
            ((LinearGauge) s).getHand().getGradient().setVisible(true);
            ((LinearGauge) s).getHand().getGradient().setStartColor(Color.GREEN);
            ((LinearGauge) s).getHand().getGradient().setEndColor(Color.YELLOW);
            ((LinearGauge) s).getHand().getGradient().setDirection(GradientDirection.HORIZONTAL);
        }
        if (s instanceof Circular) {
            ((Circular) s).setCircled(true);
        }
        return chart;
    }

    /** With -Dgauges.png=true the drawings are kept in target/screens/gauge-NAME.png to look at. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        // The folder defaults to target/screens and can be changed with -Dgauges.dir. Each drawing
        // is saved under gauge- plus its name, so the two drawings of one gauge, NAME0 and NAME1,
        // sit side by side.
        ChartPictures.save(bitmap, "gauges.png", System.getProperty("gauges.dir", "target/screens"), "gauge-" + name);
    }

    /**
     * Looks only at every 4th column of every 4th row, about a sixteenth of the WIDTH x HEIGHT
     * picture. It counts the samples whose colour differs from the given background, so the
     * threshold of 1000 used below is a count of samples, not of all pixels.
     */
    private static int paintedPixels(Bitmap a, int background) {
        int n = 0;
        for (int y = 0; y < HEIGHT; y += 4) {
            for (int x = 0; x < WIDTH; x += 4) {
                if (a.getPixel(x, y) != background) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Each gauge draws, and drawing it again a few timer ticks later shows the hand or digits moved. */
    @Test
    public void eachGaugeDrawsAndFollowsItsValue() throws Exception {
        String[] names = { "Gauges", "CircularGauge", "KnobGauge", "LinearGauge", "VerticalLinearGauge", "NumericGauge" };
        for (String name : names) {
            TChart chart = chartWith(name);
            CustomGauge g = (CustomGauge) chart.getSeries(0);
            assertEquals(name, 1, g.getCount());
            // Writes the single value at index 0 directly: 20 now and 27.5 for the second picture.
            // On the default 0..100 scale that is a 7.5% step, enough to move a hand or change the
            // digits.
            g.getMandatory().setValue(0, 20);
            Bitmap first = draw(chart);
            save(first, name + "0");
            g.getMandatory().setValue(0, 27.5);
            chart.refreshControl();
            Bitmap second = draw(chart);
            save(second, name + "1");
            // The pixel at (2, HEIGHT/2) on the left edge is taken as the background colour, so
            // anything else counts as painted.
            assertTrue(name + " draws", paintedPixels(first, first.getPixel(2, HEIGHT / 2)) > 1000);
            assertTrue(name + " moves with its value", differentPixels(first, second) > 50);
        }
    }

    /** The hand angle grows with the value over totalAngle degrees, clockwise from the lower left. */
    @Test
    public void circularHandAngleFromValue() throws Exception {
        TChart chart = chartWith("CircularGauge");
        CircularGauge g = (CircularGauge) chart.getSeries(0);
        draw(chart);
        // a0 is the angle at the minimum, and every angle below is read relative to it. The full
        // sweep is 270 degrees, so 50 of 0..100 lands halfway, at a0 + 135.
        double a0 = g.calcValue(g.getMinimum());
        assertEquals(270, g.calcValue(g.getMaximum()) - a0, 1e-9);
        assertEquals(135, g.calcValue(50) - a0, 1e-9);
        // out of range values stay on the scale
        assertEquals(a0, g.calcValue(-40), 1e-9);
        assertEquals(a0 + 270, g.calcValue(1000), 1e-9);
        Point c = g.iCenter;
        // calcPoint takes radians and the same radius, 100, on both axes. Value 50 points straight
        // up, so mid has the centre's x and sits 100 pixels above it. min and max lie below the
        // centre on opposite sides, which leaves the dial open at the bottom.
        Point min = g.calcPoint(Math.toRadians(a0), c, 100, 100);
        Point mid = g.calcPoint(Math.toRadians(g.calcValue(50)), c, 100, 100);
        Point max = g.calcPoint(Math.toRadians(g.calcValue(100)), c, 100, 100);
        assertTrue(min.x < c.x && min.y > c.y);
        assertEquals(c.x, mid.x);
        assertEquals(c.y - 100, mid.y);
        assertTrue(max.x > c.x && max.y > c.y);
        // Gauges: a half dial from left to right over the top
        TChart chart2 = chartWith("Gauges");
        Gauges m = (Gauges) chart2.getSeries(0);
        draw(chart2);
        // For Gauges, value 0 lands exactly 100 pixels left of the centre at the centre's height:
        // the left end of the half dial.
        Point left = m.calcPoint(Math.toRadians(m.calcValue(0)), m.iCenter, 100, 100);
        assertEquals(m.iCenter.x - 100, left.x);
        assertEquals(m.iCenter.y, left.y);
    }

    /** The linear hand ends at the value's place: minimum at the left (bottom), maximum at the right (top). */
    @Test
    public void linearHandPositionFromValue() throws Exception {
        TChart chart = chartWith("LinearGauge");
        LinearGauge g = (LinearGauge) chart.getSeries(0);
        // A -50..50 range puts 0 in the middle, so calcPosValue(0) can be checked against the
        // track's midpoint within one pixel of rounding.
        g.setMinimum(-50);
        g.setMaximum(50);
        draw(chart);
        assertEquals(g.iTrack.x, g.calcPosValue(-50));
        assertEquals(g.iTrack.getRight(), g.calcPosValue(50));
        assertEquals(g.iTrack.x + g.iTrack.width / 2, g.calcPosValue(0), 1);
        // 80 is above the maximum of 50 and clamps to the track's right end.
        assertEquals(g.iTrack.getRight(), g.calcPosValue(80));
        TChart chart2 = chartWith("VerticalLinearGauge");
        VerticalLinearGauge v = (VerticalLinearGauge) chart2.getSeries(0);
        draw(chart2);
        // The vertical gauge runs the other way: the minimum sits at the track's bottom and the
        // maximum at its top y.
        assertEquals(v.iTrack.getBottom(), v.calcPosValue(v.getMinimum()));
        assertEquals(v.iTrack.y, v.calcPosValue(v.getMaximum()));
        assertTrue(v.iTrack.height > v.iTrack.width);
    }

    /** Limits and the clamp: 0..100 by default, NumericGauge unbounded above; setValue keeps inside. */
    @Test
    public void minimumMaximumAndClamp() {
        CircularGauge c = new CircularGauge();
        assertEquals(0, c.getMinimum(), 0);
        assertEquals(100, c.getMaximum(), 0);
        // setValue clamps into the limits: 150 is stored as 100 and -3 as 0.
        c.setValue(150);
        assertEquals(100, c.getValue(), 0);
        c.setValue(-3);
        assertEquals(0, c.getValue(), 0);
        c.setMinimum(10);
        c.setMaximum(20);
        // After the range is narrowed to 10..20, sample values still give a single value, and it
        // stays inside the new limits.
        c.fillSampleValues(8);
        assertEquals(1, c.getCount());
        assertTrue(c.getValue() >= 10 && c.getValue() <= 20);

        NumericGauge n = new NumericGauge();
        // NumericGauge has no upper limit, so 1e9 is kept, while -1 still clamps to the minimum of
        // 0.
        assertEquals(Double.POSITIVE_INFINITY, n.getMaximum(), 0);
        n.setValue(1e9);
        assertEquals(1e9, n.getValue(), 0);
        n.setValue(-1);
        assertEquals(0, n.getValue(), 0);
        n.setValue(1234.5);
        // The value text groups thousands with a comma and keeps the decimal: 1234.5 becomes
        // 1,234.5.
        assertEquals("1,234.5", n.getValueText());

        KnobGauge k = new KnobGauge();
        assertTrue(k instanceof Circular);
        assertFalse(k.getLabelsInside());
        assertFalse(k.getFrame().getVisible());
        assertEquals(100, k.getHandDistance());
    }
}
