/*
 * Builds TChart views at 1080 x 1500 under an xxhdpi phone configuration and checks what the
 * layout and paint pass computes: axis limits, increments, pixel positions and label text, and
 * where the legend sits next to the chart rectangle. Each test sets up a chart, calls draw() to
 * measure, lay out and paint it, then reads axis fields and label formatting. The exponent test
 * paints through a recording Graphics3DAndroid instead of the view, so that every drawn text can
 * be captured.
 */
package com.talverex.lorvidex.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talverex.lorvidex.DateTime;
import com.talverex.lorvidex.DateTimeStep;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.android.Graphics3DAndroid;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.themes.ThemesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Axis scales and labels, and the legend, on charts drawn at phone size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AxisLegendTest {

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1500;

    /**
     * Measures, lays out and paints into a throwaway bitmap; the assertions read the axis and
     * legend state this pass leaves behind.
     */
    private static void draw(TChart chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
    }

    /** The Real Time dashboard set-up: bottom axis in steps of 10, left labels "#,##0". */
    @Test
    public void realTimeDashboardScales() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        ThemesList.applyTheme(chart.getChart(), 11);
        chart.getLegend().setVisible(false);
        chart.getAspect().setView3D(false);
        chart.getWalls().setVisible(false);
        // Bottom labels are asked to step by 10, which the assertion on getCalcIncrement checks.
        chart.getAxes().getBottom().setIncrement(10);
        chart.getAxes().getLeft().getLabels().setSeparation(150);
        chart.getAxes().getLeft().getLabels().setValueFormat("#,##0");
        // Seven FastLine series with sample data.
        for (int t = 0; t < 7; t++) {
            new FastLine(chart.getChart()).fillSampleValues();
        }

        // Points appended and the oldest deleted, as the dashboard's timer does.
        java.util.Random r = new java.util.Random(1);
        for (int k = 0; k < 80; k++) {
            for (int t = 0; t < chart.getSeriesCount(); t++) {
                Series s = chart.getSeries(t);
                // Each new Y moves the last one by at most a tenth of the current Y range either
                // way: diff is range/5 and the offset lies in -diff/2..diff/2.
                double diff = s.getYValues().getRange() / 5;
                // Each new point has an X one more than the series' current maximum X.
                s.add(s.getMaxXValue() + 1, s.getYValues().getLast() + (r.nextDouble() * diff) - (diff / 2));
                // Keeps the newest 50 points by deleting from index 0.
                if (s.getCount() > 50) {
                    s.delete(0, s.getCount() - 50);
                }
            }
        }
        draw(chart);

        Axis bottom = chart.getAxes().getBottom();
        Axis left = chart.getAxes().getLeft();

        // The automatic bottom limits end exactly at the first series' X range.
        assertEquals(chart.getSeries(0).getMinXValue(), bottom.iMinimum, 0);
        assertEquals(chart.getSeries(0).getMaxXValue(), bottom.iMaximum, 0);
        // The increment must be a whole multiple of 10.
        assertEquals(0, bottom.getCalcIncrement() % 10, 0);
        assertTrue(bottom.iStartPos < bottom.iEndPos);
        // Both ends of the range map to the axis pixel ends within 1 px.
        assertEquals(bottom.iStartPos, bottom.calcXPosValue(bottom.iMinimum), 1);
        assertEquals(bottom.iEndPos, bottom.calcXPosValue(bottom.iMaximum), 1);
        // Vertical axes grow upwards (positions are whole pixels: one of rounding).
        assertEquals(left.iEndPos, left.calcYPosValue(left.iMinimum), 1);
        assertEquals(left.iStartPos, left.calcYPosValue(left.iMaximum), 1);
        // #,##0 rounds 1234.6 up and adds a grouping comma.
        assertEquals("1,235", left.getLabels().labelValue(1234.6));
        assertEquals("-100", left.getLabels().labelValue(-100));
    }

    /** Date-time axes step by calendar months; labels use dateTimeFormat. */
    @Test
    public void dateTimeAxis() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        chart.getAspect().setView3D(false);
        chart.getLegend().setVisible(false);
        FastLine f = new FastLine(chart.getChart());
        f.getXValues().setDateTime(true);
        // Twelve points 30.5 days apart, about a month, with Y equal to 10 + i squared.
        double d0 = new DateTime(2024, 1, 15).toDouble();
        for (int i = 0; i < 12; i++) {
            f.add(d0 + i * 30.5, 10 + i * i);
        }
        chart.getAxes().getBottom().getLabels().setDateTimeFormat("yyyy-MM-dd");
        draw(chart);

        Axis bottom = chart.getAxes().getBottom();
        double inc = bottom.getCalcIncrement();
        // Maps the computed increment to a DateTimeStep constant, which must lie between one week
        // and one year for the span of about eleven months.
        int step = Axis.findDateTimeStep(inc);
        assertTrue("step " + inc, (step >= DateTimeStep.ONEWEEK) && (step <= DateTimeStep.ONEYEAR));
        // The first point's value formatted with yyyy-MM-dd gives back its own date.
        assertEquals("2024-01-15", bottom.getLabels().labelValue(d0));
        assertEquals("2024-03-01", bottom.getLabels().labelValue(new DateTime(2024, 3, 1).toDouble()));
    }

    /** With exponent labels on, 1.5E3 is drawn as 1.5 with a raised 3. */
    @Test
    public void exponentLabels() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        chart.getLegend().setVisible(false);
        FastLine f = new FastLine(chart.getChart());
        f.add(0, 0);
        f.add(1, 3000);
        Axis left = chart.getAxes().getLeft();
        // Labels every 500 from 0 to 3000, so 1500 is one of them, and 0.0E0 formats it as 1.5E3.
        left.setIncrement(500);
        left.getLabels().setValueFormat("0.0E0");
        left.getLabels().setExponent(true);
        final java.util.List<String> texts = new java.util.ArrayList<>();
        // The subclass records every text passed to textOut before drawing it.
        Graphics3DAndroid g = new Graphics3DAndroid(chart.getChart()) {
            public void textOut(int x, int y, int z, String text) {
                texts.add(text);
                super.textOut(x, y, z, text);
            }
        };
        g.setGraphics(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
        // Paints the chart straight into the recording graphics, not through the view's draw.
        chart.getChart().paint(g, WIDTH, HEIGHT);
        assertTrue(texts.toString(), texts.contains("1.5"));
    }

    /** The legend lists the series, shrinks the chart rectangle and moves to the bottom, then left. */
    @Test
    public void legendItems() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        chart.getAspect().setView3D(false);
        for (int t = 0; t < 3; t++) {
            new FastLine(chart.getChart()).fillSampleValues(20);
        }
        chart.getLegend().getTitle().setText("Legend");
        draw(chart);

        assertEquals(3, chart.getLegend().getLegendItems().size());
        // By default the legend sits right of the chart rectangle.
        assertTrue(chart.getLegend().getShapeBounds().x >= chart.getChart().getChartRect().getRight());

        chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        draw(chart);
        assertTrue(chart.getLegend().getShapeBounds().y >= chart.getChart().getChartRect().getBottom());
        assertEquals(3, chart.getLegend().getLegendItems().size());

        // on the left the legend takes room from the left only
        int right = chart.getChart().getChartRect().getRight();
        // The right edge measured with the bottom legend must not move when the legend goes left.
        chart.getLegend().setAlignment(LegendAlignment.LEFT);
        draw(chart);
        assertTrue(chart.getLegend().getShapeBounds().getRight() <= chart.getChart().getChartRect().x);
        assertEquals(right, chart.getChart().getChartRect().getRight());
    }
}
