/*
 * Draws the Map and World series as the demo screen sets them up. At each polygon's mark position
 * it checks that clicked finds that polygon and that the pixel has that polygon's value colour.
 * The other tests check getValueColor's ramp from the lowest to the highest value and what
 * overrides it, clicked on a triangle and on a concave shape, and the country outlines World
 * loads. Map is drawn in 3D with a Rotate tool, so each mark point is moved by calc3DPoint onto
 * the front face before both checks; World stays flat with its legend at the bottom.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chart;
import static com.talverex.lorvidex.styles.ChartPictures.chartIn2D;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.List;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.tools.Rotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Map and World series: both drawn at phone size as ChartView.selectSerie sets them up,
 * then the rules they rest on (fill colour from value, the polygon under a point, the world
 * outlines read from the class path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapWorldTest {

    /** As ChartView.selectSerie: theme 13, 8 sample values, Map in 3D with the Rotate tool. */
    private static TChart select(String name) throws Exception {
        TChart chart = chart();
        Series series = addSeries(chart, name);
        chart.getHeader().setText(name + " Series");
        series.fillSampleValues(8);
        // An exact class comparison is used because World, which the test casts to Map, must not
        // get the 3D view and the Rotate tool.
        if (series.getClass() == com.talverex.lorvidex.styles.Map.class) {
            new Rotate(chart.getChart());
            chart.getAspect().setView3D(true);
        }
        if (series instanceof World) {
            chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        }
        return chart;
    }

    /** With -Dmaps.png=true the drawings are kept in target/screens/series-NAME.png. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        ChartPictures.save(bitmap, "maps.png", "target/screens", "series-" + name);
    }

    @Test
    public void drawsMapAndWorldWithTheirPolygonsColouredByValue() throws Exception {
        for (String name : new String[] { "Map", "World" }) {
            TChart chart = select(name);
            com.talverex.lorvidex.styles.Map map = (com.talverex.lorvidex.styles.Map) chart.getSeries(0);
            Bitmap bitmap = draw(chart);
            save(bitmap, name.toLowerCase());
            // World has one point per country name, whatever count fillSampleValues was asked for;
            // Map has the 8 sample points.
            assertEquals(name.equals("World") ? World.getCountryNames().size() : 8, map.getCount());
            // at the mark place of each polygon (in 3D: on its front face) the pixel has the
            // colour of its value, and the polygon under that point is that polygon
            int hits = 0;
            int checked = 0;
            for (int t = 0; t < map.getCount(); t++) {
                Point p = new Point(map.calcXPos(t), map.calcYPos(t));
                if (chart.getAspect().getView3D()) {
                    p = chart.getGraphics3D().calc3DPoint(p, map.getStartZ());
                }
                // Only points whose mark lands inside their own polygon are counted. A mark on a
                // small or oddly shaped polygon can fall elsewhere.
                if (map.clicked(p.x, p.y) == t) {
                    checked++;
                    // The pixel must match exactly, with no near(), so edge blending or the mark
                    // itself can cause misses; this is why the threshold is three quarters.
                    if (bitmap.getPixel(p.x, p.y) == map.getValueColor(t).getRGB()) {
                        hits++;
                    }
                }
            }
            // More than 3/4 of the checked points must match, and more than half the polygons must
            // be checked. For World that means over 177 / 2 = 88 checked.
            assertTrue(name + ": " + hits + " of " + checked, hits > checked * 3 / 4
                    && checked > map.getCount() / 2);
        }
    }

    @Test
    public void fillColourRunsFromPaleYellowAtMinimumToDarkRedAtMaximum() throws Exception {
        TChart chart = chart();
        com.talverex.lorvidex.styles.Map map = new com.talverex.lorvidex.styles.Map(chart.getChart());
        // Four unit squares side by side, with values 10, 30, 50 and 40, so 10 is the minimum and
        // 50 the maximum.
        map.add(new double[] { 0, 1, 1, 0 }, new double[] { 0, 0, 1, 1 }, 10, "low");
        map.add(new double[] { 1, 2, 2, 1 }, new double[] { 0, 0, 1, 1 }, 30, "mid");
        map.add(new double[] { 2, 3, 3, 2 }, new double[] { 0, 0, 1, 1 }, 50, "high");
        map.add(new double[] { 3, 4, 4, 3 }, new double[] { 0, 0, 1, 1 }, 40, "three quarters");
        assertEquals(Color.fromArgb(255, 237, 160).getRGB(), map.getValueColor(0).getRGB());
        assertEquals(Color.fromArgb(253, 141, 60).getRGB(), map.getValueColor(1).getRGB());
        assertEquals(Color.fromArgb(189, 0, 38).getRGB(), map.getValueColor(2).getRGB());
        // Value 40 lies halfway between 30 and 50, and its colour is the even blend of theirs:
        // (253 + 189) / 2 = 221, (141 + 0) / 2 = 70.5, rounded to 71, and (60 + 38) / 2 = 49.
        assertEquals(Color.fromArgb(221, 71, 49).getRGB(), map.getValueColor(3).getRGB());
        // a colour of its own wins; colorEach gives the palette colours instead
        map.getColors().set(1, Color.BLUE);
        assertEquals(Color.BLUE.getRGB(), map.getValueColor(1).getRGB());
        map.setColorEach(true);
        assertTrue(map.getValueColor(0).getRGB() != Color.fromArgb(255, 237, 160).getRGB());
        assertEquals("mid", map.getLabels().getString(1));
    }

    @Test
    public void clickedGivesThePolygonUnderThePoint() throws Exception {
        TChart chart = chartIn2D();
        com.talverex.lorvidex.styles.Map map = new com.talverex.lorvidex.styles.Map(chart.getChart());
        // a triangle, and a square with its top-left corner cut off
        map.add(new double[] { 0, 10, 0 }, new double[] { 0, 0, 10 }, 1, "triangle");
        // The square's corners are (20,0), (30,0), (30,10), (25,10) and (20,5), so the cut edge
        // runs from (25,10) to (20,5).
        map.add(new double[] { 20, 30, 30, 25, 20 }, new double[] { 0, 0, 10, 10, 5 }, 2, "square");
        draw(chart);
        // (2,2) is inside the triangle. (8,8) lies past its long side x + y = 10. (28,9) is in the
        // square. (21,9) lies above the cut line, which is at y = 6 when x = 21. (15,2) lies
        // between the two shapes.
        assertEquals(0, map.clicked(map.calcXPosValue(2), map.calcYPosValue(2)));
        assertEquals(-1, map.clicked(map.calcXPosValue(8), map.calcYPosValue(8)));
        assertEquals(1, map.clicked(map.calcXPosValue(28), map.calcYPosValue(9)));
        assertEquals(-1, map.clicked(map.calcXPosValue(21), map.calcYPosValue(9)));
        assertEquals(-1, map.clicked(map.calcXPosValue(15), map.calcYPosValue(2)));
    }

    @Test
    public void worldOutlinesAreReadFromTheClassPath() {
        List<String> names = World.getCountryNames();
        List<com.talverex.lorvidex.styles.Map.MapPolygon> polygons = World.getCountryPolygons();
        assertEquals(177, names.size());
        // Names and polygons are parallel lists, so indexOf on a name gives that country's
        // polygon.
        assertEquals(names.size(), polygons.size());
        com.talverex.lorvidex.styles.Map.MapPolygon france = polygons.get(names.indexOf("France"));
        // mainland France lies about 5W..8E, 42N..51N; the outline has French Guiana too
        assertTrue(france.x.length >= 2);
        // The label point is checked within 3 degrees of mainland France, so the outline's
        // separate parts must not pull it far away.
        assertEquals(2.5, france.labelX, 3);
        assertEquals(46.5, france.labelY, 3);
        for (com.talverex.lorvidex.styles.Map.MapPolygon p : polygons) {
            // Every bounding box stays inside the longitude range -180..180 and the latitude range
            // -90..90.
            assertTrue(p.minX >= -180 && p.maxX <= 180 && p.minY >= -90 && p.maxY <= 90);
        }
        // A World with no chart still fills all 177 countries when asked for 8, labelled with the
        // country names in list order.
        World world = new World();
        world.fillSampleValues(8);
        assertEquals(177, world.getCount());
        assertEquals("France", world.getLabels().getString(names.indexOf("France")));
    }
}
