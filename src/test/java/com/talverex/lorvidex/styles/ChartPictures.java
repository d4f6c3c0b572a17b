/*
 * Shared helpers for the series-type tests. They build a TChart under Robolectric, add a series of
 * a given type with a theme applied, set the header and panel, lay a view out at a fixed size and
 * paint it into an ARGB bitmap. They can also write that bitmap as a PNG and compare pixels. Tests
 * call chart or chartIn2D, then addSeries and dress, then draw; save, differentPixels and near
 * inspect the bitmap that comes back.
 */
package com.talverex.lorvidex.styles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.themes.ThemesList;

import org.robolectric.RuntimeEnvironment;

/**
 * What the series type tests share: a chart with a series set up as ChartView.selectSerie
 * begins to set it up, drawn at phone size into a bitmap, kept as a PNG to look at when a
 * system property asks for it.
 */
final class ChartPictures {

    /**
     * The default drawing size; differentPixels walks this whole area, so both bitmaps passed to
     * it must be at least this large.
     */
    static final int WIDTH = 1080;
    static final int HEIGHT = 1500;

    /**
     * Holds static helpers only, so it has no instances.
     */
    private ChartPictures() {
    }

    static TChart chart() {
        return new TChart(RuntimeEnvironment.getApplication());
    }

    /** A chart without the 3D view. */
    static TChart chartIn2D() {
        TChart chart = chart();
        chart.getAspect().setView3D(false);
        return chart;
    }

    /** A new series of the type on the chart, in theme 13: how ChartView.selectSerie begins. */
    static Series addSeries(TChart chart, Class type) throws Exception {
        Series s = Series.createNewSeries(chart.getChart(), type, null);
        chart.addSeries(s);
        ThemesList.applyTheme(chart.getChart(), 13);
        return s;
    }

    /** The same for a type named by the simple name of its class, as ChartView names them. */
    static Series addSeries(TChart chart, String name) throws Exception {
        // Class.forName throws for an unknown name, and the throws clause passes that on to the
        // test.
        return addSeries(chart, Class.forName("com.talverex.lorvidex.styles." + name));
    }

    /** ChartView.selectSerie's panel corners, header and left axis label separation. */
    static void dress(TChart chart, String name) {
        chart.getPanel().setBorderRound(7);
        chart.getHeader().setText(name + " Series");
        chart.getHeader().getFont().setSize(14);
        chart.getAxes().getLeft().getLabels().setSeparation(150);
    }

    /** Lays the view out at width by height and draws it into a bitmap. */
    static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size; layout has to run before draw, or the view has no
        // size to paint into.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lays the chart out at phone size and draws it into a bitmap. */
    static Bitmap draw(TChart chart) {
        return draw(chart, WIDTH, HEIGHT);
    }

    /** With -DswitchProperty=true the bitmap is kept in directory/fileName.png to look at. */
    static void save(Bitmap bitmap, String switchProperty, String directory, String fileName) throws Exception {
        // Boolean.getBoolean reads a system property, and only the text "true" (in any case) turns
        // it on, so by default nothing is written.
        if (Boolean.getBoolean(switchProperty)) {
            File dir = new File(directory);
            // mkdirs creates any missing parent directories, and a directory that already exists
            // is left as it is.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect;
                // try-with-resources closes the file even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Pixels that differ between two drawings at phone size, every second one across and down. */
    static int differentPixels(Bitmap a, Bitmap b) {
        int n = 0;
        // Stepping by 2 both ways samples a quarter of the pixels: 540 by 750 gives 405000
        // comparisons.
        for (int y = 0; y < HEIGHT; y += 2) {
            for (int x = 0; x < WIDTH; x += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Whether the red, green and blue of pixel are each within 24 of those of argb. */
    static boolean near(int pixel, int argb) {
        // Shifts 0, 8 and 16 take blue, green and red from the packed int, and alpha is never
        // compared. For example 0xFF102030 and 0xFF283838 differ by 8, 24 and 24, so they count as
        // near.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((pixel >> shift) & 0xFF) - ((argb >> shift) & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }
}
