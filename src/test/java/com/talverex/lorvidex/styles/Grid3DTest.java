/*
 * Checks the 3D grid family of series in two ways. The first works on whole charts built by
 * select: each is drawn with and without its series, saved and reopened by Java serialization, or
 * turned by touch events. The second feeds small hand-made grids, cells and triangles to the
 * calculations the drawing uses, with results worked out by hand in the comments. The checks on
 * positions (depth axis, 3D points, bubble centres, clicks) call draw first and only then read
 * calcYPosValue, calc3DPoint, calcXPos or clicked. The two serialization checks write an object
 * with ObjectOutputStream and read it back from the same bytes.
 */
package com.talverex.lorvidex.styles;

import static com.talverex.lorvidex.styles.ChartPictures.HEIGHT;
import static com.talverex.lorvidex.styles.ChartPictures.WIDTH;
import static com.talverex.lorvidex.styles.ChartPictures.addSeries;
import static com.talverex.lorvidex.styles.ChartPictures.chart;
import static com.talverex.lorvidex.styles.ChartPictures.differentPixels;
import static com.talverex.lorvidex.styles.ChartPictures.chartIn2D;
import static com.talverex.lorvidex.styles.ChartPictures.draw;
import static com.talverex.lorvidex.styles.ChartPictures.dress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.Zoom;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.tools.Rotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 3D grid, surface, contour, tower, vector, point-in-depth and bubble-cloud series: each
 * drawn by a chart set up as ChartView.selectSerie sets it up, a drag with the Rotate tool, then
 * the rules the drawing rests on (grid indexing, palette colour of a value, contour level
 * crossings, 3D projection at a given rotation and elevation).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Grid3DTest {

    /** With -Dgrid3d.png=true the drawings are kept in target/screens/grid3d-NAME.png to look at. */
    private static void save(Bitmap bitmap, String name) throws Exception {
        // Unlike the gauge pictures, these always go to the fixed folder target/screens.
        ChartPictures.save(bitmap, "grid3d.png", "target/screens", "grid3d-" + name);
    }

    /**
     * Compares the exact runtime class rather than using instanceof, so a subclass of a listed
     * type does not match. select relies on this wherever a rule must not spread to subclasses.
     */
    private static boolean exactly(Series s, Class<?>... types) {
        return Arrays.asList(types).contains(s.getClass());
    }

    /** A chart with the series type name, set up as ChartView.selectSerie does for it. */
    static TChart select(String name) throws Exception {
        TChart chart = chart();
        // Leaves the series added next as the chart's only one, which every caller reads as series
        // 0.
        chart.removeAllSeries();
        Series series = addSeries(chart, name);
        dress(chart, name);
        chart.getZoom().setZoomStyle(Zoom.ZoomStyle.CLASSIC);
        // Picks the number of sample values by type: 10 for BubbleCloud, 100 for Vector3D and
        // FastLine, and 8 for the rest. For a grid series, 8 gives an 8 x 8 grid of 64 points, as
        // gridSampleValuesAndDepthAxis asserts.
        if (series instanceof BubbleCloud) {
            series.fillSampleValues(10);
        } else if (!(series instanceof Vector3D) && !(series instanceof FastLine)) {
            series.fillSampleValues(8);
        } else {
            series.fillSampleValues(100);
        }
        // Only these exact types get a Rotate tool on the chart and a 3D view. The drag test
        // depends on that tool being there for Surface.
        if (exactly(series, TriSurface.class, Vector3D.class, Points3D.class, Surface.class, IsoSurface.class,
                Tower.class, Waterfall.class)) {
            new Rotate(chart.getChart());
            chart.getAspect().setView3D(true);
        }
        // Uses instanceof, so subclasses of Contour or ColorGrid also get in-chart zooming.
        if (series instanceof Contour || series instanceof ColorGrid) {
            chart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        }
        // Every Custom3DPalette series is coloured by its start and end colour range instead of
        // palette entries. It is also shown in a perspective 3D view with fixed rotation,
        // elevation, zoom and depth percentage.
        if (series instanceof Custom3DPalette) {
            ((Custom3DPalette) series).setUseColorRange(true);
            ((Custom3DPalette) series).setUsePalette(false);
            chart.getAspect().setOrthogonal(false);
            chart.getAspect().setZoom(70);
            chart.getAspect().setRotation(320);
            chart.getAspect().setElevation(340);
            chart.getAspect().setPerspective(37);
            chart.getAspect().setChart3DPercent(90);
            chart.getAxes().getDepth().setVisible(true);
            chart.getAxes().getLeft().setIncrement(.2);
            // Vector3D puts its increment on the depth axis (20); the others put theirs on the
            // bottom axis (2).
            if (series instanceof Vector3D) {
                chart.getAxes().getDepth().setIncrement(20);
            } else {
                chart.getAxes().getBottom().setIncrement(2);
            }
        }
        // Every type except the listed ones colours each point separately.
        if (!exactly(series, BubbleCloud.class, Tower.class, Surface.class, IsoSurface.class, TriSurface.class,
                ColorGrid.class, Contour.class)) {
            series.setColorEach(true);
        }
        if (series instanceof BubbleCloud) {
            series.getMarks().setTransparent(true);
            series.getMarks().getFont().setColor(Color.WHITE);
        }
        // Contour and Vector3D draw with no legend, and BubbleCloud puts its legend at the bottom.
        if (exactly(series, Contour.class, Vector3D.class)) {
            chart.getLegend().setVisible(false);
        } else if (exactly(series, BubbleCloud.class)) {
            chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        }
        if (series instanceof Points3D) {
            SeriesPointer pointer = ((Points3D) series).getPointer();
            ((Points3D) series).setDepthSize(chart.getGraphics3D().sizeToDIP(4.0F));
            pointer.setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            pointer.setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }
        if (series instanceof Contour) {
            ((Contour) series).getPen().setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
        }
        return chart;
    }

    @Test
    public void eachTypeDrawsAsChartViewSetsItUp() throws Exception {
        for (String name : new String[] { "Surface", "ColorGrid", "Contour", "IsoSurface", "TriSurface", "Tower",
                "Waterfall", "Vector3D", "Points3D", "BubbleCloud" }) {
            TChart chart = select(name);
            Bitmap with = draw(chart);
            save(with, name);
            // The second picture differs from the first only by the series being inactive, so the
            // changed pixels are attributed to the series.
            chart.getSeries(0).setActive(false);
            Bitmap without = draw(chart);
            // the series itself covers a good part of the phone screen (counted on every 4th pixel)
            int n = differentPixels(with, without);
            // The threshold of 2000 counts sampled pixels, like the comment above says.
            assertTrue(name + " drew only " + n + " sample pixels", n > 2000);
        }
    }

    @Test
    public void eachTypeDrawsAgainAfterSavingAndOpening() throws Exception {
        for (String name : new String[] { "Surface", "ColorGrid", "Contour", "IsoSurface", "TriSurface", "Tower",
                "Waterfall", "Vector3D", "Points3D", "BubbleCloud" }) {
            TChart chart = select(name);
            Bitmap before = draw(chart);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                // Writes the Chart model behind the TChart, not the view, so the copy has to be
                // handed to a new TChart with setChart before it can be drawn.
                out.writeObject(chart.getChart());
            }
            com.talverex.lorvidex.Chart copy;
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                copy = (com.talverex.lorvidex.Chart) in.readObject();
            }
            TChart opened = chart();
            opened.setChart(copy);
            // The reopened series must keep its point count before the pictures are compared.
            assertEquals(name, chart.getSeries(0).getCount(), opened.getSeries(0).getCount());
            Bitmap after = draw(opened);
            save(after, name + "-opened");
            // the same picture, give or take a few pixels
            assertTrue(name + " differs after opening", differentPixels(before, after) < 500);
        }
    }

    @Test
    public void gridSampleValuesAndDepthAxis() throws Exception {
        TChart chart = select("Surface");
        Surface s = (Surface) chart.getSeries(0);
        // The 8 sample values from select make 8 X values by 8 Z values, 64 points, with Z running
        // 0..7.
        assertEquals(64, s.getCount());
        assertEquals(8, s.getNumXValues());
        assertEquals(8, s.getNumZValues());
        assertEquals(0, s.getMinZValue(), 0);
        assertEquals(7, s.getMaxZValue(), 0);
        assertTrue(s.associatedToAxis(chart.getAxes().getDepth()));
        draw(chart);
        // the depth axis spans the Z values: Z 0 at the front (0), Z 7 at the back (the 3D depth)
        assertEquals(0, chart.getAxes().getDepth().calcYPosValue(0));
        assertEquals(chart.getAspect().getWidth3D(), chart.getAxes().getDepth().calcYPosValue(7), 1);
    }

    @Test
    public void dragWithRotateToolTurnsTheChart() throws Exception {
        TChart chart = select("Surface");
        draw(chart);
        int r0 = chart.getAspect().getRotation();
        long t = SystemClock.uptimeMillis();
        // The drag starts at pixel (540, 800) and moves only along x.
        float x = 540, y = 800;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // a drag arrives as batched moves: one earlier sample and the current one
            MotionEvent m = MotionEvent.obtain(t, t + 20 * i - 10, MotionEvent.ACTION_MOVE, x + 15 * i - 7, y, 0);
            m.addBatch(t + 20 * i, x + 15 * i, y, 1, 1, 0);
            chart.dispatchTouchEvent(m);
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 150, y, 0));
        // Only a change of rotation is required, not its direction or size.
        assertNotEquals(r0, chart.getAspect().getRotation());
        save(draw(chart), "Surface-rotated");
    }

    @Test
    public void gridIndexMapsColumnsAndRowsToPoints() {
        // add takes x, y, z, so the six points below have indexes 0 to 5 in the order they are
        // added.
        Custom3DGrid g = new Custom3DGrid();
        // a 3 x 2 grid added in any order
        g.add(2, 10, 1);
        g.add(0, 11, 0);
        g.add(1, 12, 0);
        g.add(0, 13, 1);
        g.add(2, 14, 0);
        g.add(1, 15, 1);
        assertEquals(3, g.getNumXValues());
        assertEquals(2, g.getNumZValues());
        // column x and row z are 1-based: the X and Z values in ascending order
        assertEquals(1, g.getIndex(1, 1)); // X 0, Z 0
        assertEquals(0, g.getIndex(3, 2)); // X 2, Z 1
        assertEquals(5, g.getIndex(2, 2)); // X 1, Z 1
        // A column past either end, 4 of 3 or 0, gives -1.
        assertEquals(-1, g.getIndex(4, 1));
        assertEquals(-1, g.getIndex(0, 1));
        assertFalse(g.getIrregularGrid());
        // the four corners of the cell from column 1 row 1 towards the next column and row
        assertTrue(g.existFourGridIndex(1, 1));
        assertEquals(1, g.valueIndex0);
        assertEquals(2, g.valueIndex1);
        assertEquals(5, g.valueIndex2);
        assertEquals(3, g.valueIndex3);
        // a missing corner
        g.delete(5);
        assertFalse(g.existFourGridIndex(1, 1));
        // values not one unit apart make an irregular grid
        g.add(4.5, 1, 1);
        assertTrue(g.getIrregularGrid());
    }

    @Test
    public void createValuesMakesASmoothGrid() {
        Surface s = new Surface();
        // A 5 x 4 grid gives 20 points.
        s.createValues(5, 4);
        assertEquals(20, s.getCount());
        assertEquals(5, s.getNumXValues());
        assertEquals(4, s.getNumZValues());
        // the hill: highest in the middle of the grid, lower at the corners
        double middle = s.getYValues().getValue(s.getIndex(3, 2));
        double corner = s.getYValues().getValue(s.getIndex(1, 1));
        assertTrue(middle > corner);
        // The expected value matches columns and rows spread evenly over -1..1: column 3 of 5
        // gives 0, and row 2 of 4 gives -1/3 (the rows sit at -1, -1/3, 1/3, 1).
        assertEquals(Custom3DGrid.sampleValue(0, -1.0 / 3), middle, 1e-12);
    }

    @Test
    public void paletteColourOfAValue() {
        Surface s = new Surface();
        // The Y values are 0, 100, 50 and 25 at indexes 0 to 3, so the range is 0..100.
        s.add(0, 0, 0);
        s.add(1, 100, 0);
        s.add(0, 50, 1);
        s.add(1, 25, 1);
        s.setStartColor(Color.fromArgb(0, 0, 200));
        s.setEndColor(Color.fromArgb(200, 200, 200));
        s.setUseColorRange(true);
        // Called before any colour is read, as a draw would call it.
        s.doBeforeDrawChart();
        // colour range: the minimum gets the end colour, the maximum the start colour, and a
        // value between the two its share of the way (no middle colour: TRANSPARENT)
        assertEquals(Color.fromArgb(200, 200, 200), s.getValueColor(0));
        assertEquals(Color.fromArgb(0, 0, 200), s.getValueColor(1));
        // 50 is halfway from the end colour (200,200,200) to the start colour (0,0,200), giving
        // (100,100,200). 25 is a quarter of the way, giving (150,150,200).
        assertEquals(Color.fromArgb(100, 100, 200), s.getValueColor(2));
        assertEquals(Color.fromArgb(150, 150, 200), s.getValueColor(3));

        // palette: each value takes the colour of the first entry whose upToValue reaches it
        s.setUseColorRange(false);
        s.setUsePalette(true);
        s.clearPalette();
        // With entries 30, 60 and 90: 0 and 25 are within 30 and turn red, 50 is within 60 and
        // turns green, and 100 passes every entry.
        s.addPalette(30, Color.RED);
        s.addPalette(60, Color.GREEN);
        s.addPalette(90, Color.BLUE);
        assertEquals(Color.RED, s.getValueColor(0));
        assertEquals(Color.GREEN, s.getValueColor(2));
        assertEquals(Color.RED, s.getValueColor(3));
        assertEquals(Color.BLUE, s.getValueColor(1)); // above the last entry: the last colour
        s.addPalette(75, Color.YELLOW); // goes in before 90, so 90 stays the last entry
        assertEquals(Color.BLUE, s.getValueColor(1));

        // a null point keeps its transparent colour
        s.setNull(3);
        assertEquals(Color.TRANSPARENT, s.getValueColor(3));
    }

    @Test
    public void contourLevelCrossings() {
        double[] seg = new double[8];
        // corners (0,0)=0, (2,0)=4, (2,2)=4, (0,2)=0: level 1 crosses the two edges along X at a
        // quarter of the way, one vertical line at x = 0.5
        assertEquals(1, Contour.cellCrossings(1, 0, 0, 0, 2, 2, 4, 4, 0, seg));
        assertEquals(0.5, seg[0], 1e-12);
        assertEquals(0, seg[1], 1e-12);
        assertEquals(0.5, seg[2], 1e-12);
        assertEquals(2, seg[3], 1e-12);
        // all corners below or above: no line
        assertEquals(0, Contour.cellCrossings(5, 0, 0, 0, 1, 1, 1, 2, 3, seg));
        assertEquals(0, Contour.cellCrossings(-1, 0, 0, 0, 1, 1, 1, 2, 3, seg));
        // one corner above (x1,z1 = 1,1 with value 4): the line cuts that corner off, from
        // (1, 0.25) on the right edge to (0.25, 1) on the top edge
        assertEquals(1, Contour.cellCrossings(1, 0, 0, 0, 1, 1, 0, 4, 0, seg));
        // On the right edge, 0 at z 0 and 4 at z 1 put level 1 at z 0.25. On the top edge, 0 at x
        // 0 and 4 at x 1 put it at x 0.25.
        assertEquals(1, seg[0], 1e-12);
        assertEquals(0.25, seg[1], 1e-12);
        assertEquals(0.25, seg[2], 1e-12);
        assertEquals(1, seg[3], 1e-12);
        // saddle: corners 0 and 2 above, 1 and 3 below, the centre (mean 1.5) above level 1: the
        // lines cut off the low corners 1 (edges 0-1, 1-2) and 3 (edges 2-3, 3-0)
        assertEquals(2, Contour.cellCrossings(1, 0, 0, 3, 1, 1, 0, 3, 0, seg));
        assertEquals(2.0 / 3, seg[0], 1e-12); // on edge 0-1
        assertEquals(0, seg[1], 1e-12);
        assertEquals(1, seg[2], 1e-12); // on edge 1-2
        assertEquals(1.0 / 3, seg[3], 1e-12);
    }

    @Test
    public void contourLevelsSpreadOverTheRange() {
        Contour c = new Contour();
        c.add(0, 0, 0);
        c.add(1, 10, 0);
        // Ten levels by default over the value range 0..10, each in the middle of a band one unit
        // wide: 0.5, 1.5, up to 9.5.
        assertEquals(10, c.getNumLevels());
        assertEquals(0.5, c.getLevelValue(0), 1e-12);
        assertEquals(9.5, c.getLevelValue(9), 1e-12);
    }

    @Test
    public void triangulationJoinsPointsIntoTriangles() {
        // a square with its centre: four triangles round the centre
        double[] x = { 0, 1, 1, 0, 0.5 };
        double[] z = { 0, 0, 1, 1, 0.5 };
        // Returns index triples into the x and z arrays; each of the four triangles must use the
        // centre point, index 4.
        int[][] tri = TriSurface.triangulate(x, z, 5);
        assertEquals(4, tri.length);
        for (int[] t : tri) {
            assertTrue(t[0] == 4 || t[1] == 4 || t[2] == 4);
        }
    }

    @Test
    public void isoSurfaceBandClipping() {
        // a triangle with values 0, 10 and 10: the band 0..5 is the half next to the first corner
        double[][] p = { { 0, 0, 0, 0 }, { 10, 0, 0, 10 }, { 0, 10, 0, 10 } };
        java.util.ArrayList<double[]> piece = IsoSurface.clipBand(p, Double.NEGATIVE_INFINITY, 5);
        assertEquals(3, piece.size());
        assertEquals(5, piece.get(1)[0], 1e-12);
        assertEquals(5, piece.get(2)[1], 1e-12);
        // the band above 5 is the rest, a four-cornered piece
        assertEquals(4, IsoSurface.clipBand(p, 5, Double.POSITIVE_INFINITY).size());
    }

    @Test
    public void projectionAtRotationAndElevation() throws Exception {
        TChart chart = select("Surface");
        // With no perspective, zoom 100, rotation 360 and elevation 360, the chart is seen
        // straight from the front.
        chart.getAspect().setPerspective(0);
        chart.getAspect().setZoom(100);
        chart.getAspect().setRotation(360);
        chart.getAspect().setElevation(360);
        draw(chart);
        IGraphics3D g = chart.getGraphics3D();
        // zc is half the 3D depth, used as a middle depth that the steps below add to.
        int zc = chart.getAspect().getWidth3D() / 2;
        // seen from the front, the depth does not move a point
        Point p = g.calc3DPoint(300, 400, 0);
        Point q = g.calc3DPoint(300, 400, 2 * zc);
        assertEquals(p.x, q.x, 1);
        assertEquals(p.y, q.y, 1);

        // seen from straight above (elevation 270), depth runs up the screen, one pixel per pixel
        chart.getAspect().setElevation(270);
        draw(chart);
        p = g.calc3DPoint(300, 400, zc);
        q = g.calc3DPoint(300, 400, zc + 100);
        assertEquals(p.x, q.x, 1);
        assertEquals(p.y - 100, q.y, 1);

        // turned a quarter round (rotation 270), depth runs to the right and X does not show
        chart.getAspect().setElevation(360);
        // At rotation 270, depth moves a point 100 pixels to the right, while a 200-pixel change
        // in X leaves the screen x where it was.
        chart.getAspect().setRotation(270);
        draw(chart);
        p = g.calc3DPoint(300, 400, zc);
        q = g.calc3DPoint(300, 400, zc + 100);
        Point r = g.calc3DPoint(500, 400, zc);
        assertEquals(p.x + 100, q.x, 1);
        assertEquals(p.x, r.x, 1);
    }

    @Test
    public void colorGridRowsRunUpTheVerticalAxis() throws Exception {
        TChart chart = chartIn2D();
        chart.getLegend().setVisible(false);
        ColorGrid s = new ColorGrid(chart.getChart());
        for (int x = 0; x < 4; x++) {
            for (int z = 0; z < 4; z++) {
                // Only row Z 3 has value 100; rows Z 0 to 2 are 0.
                s.add(x, (z == 3) ? 100 : 0, z);
            }
        }
        s.setStartColor(Color.RED);
        s.setEndColor(Color.WHITE);
        s.getPen().setVisible(false);
        Bitmap b = draw(chart);
        save(b, "ColorGrid-rows");
        // the top row (Z 3, value 100) is red, the bottom one (Z 0) white
        Rectangle r = chart.getChart().getChartRect();
        // With four rows, points an eighth of the height inside the chart rectangle from the top
        // and the bottom fall in the top and bottom rows. getRGB is compared with the raw bitmap
        // pixel.
        int top = b.getPixel(r.x + r.width / 2, r.y + r.height / 8);
        int bottom = b.getPixel(r.x + r.width / 2, r.getBottom() - r.height / 8);
        assertEquals(Color.RED.getRGB(), top);
        assertEquals(Color.WHITE.getRGB(), bottom);
    }

    @Test
    public void towerAssignCopiesTheOriginAndShading() {
        TChart chart = chartIn2D();
        Tower from = new Tower(chart.getChart()), to = new Tower(chart.getChart());
        from.setUseOrigin(true);
        from.setOrigin(5);
        from.setDark3D(false);
        // Only the origin and the 3D shading are checked after assign.
        to.assign(from);
        assertEquals(5, to.getOrigin(), 0);
        assertFalse(to.getDark3D());
    }

    @Test
    public void bubbleCloudMarksLeaveTheCentres() throws Exception {
        TChart chart = select("BubbleCloud");
        BubbleCloud s = (BubbleCloud) chart.getSeries(0);
        draw(chart);
        // Records where point 3 was placed after a full draw, marks included. Running the
        // placement before values again must give the same point, so drawing the marks left the
        // centres where they were.
        Point drawn = new Point(s.calcXPos(3), s.calcYPos(3));
        // the centres as placed before the marks are drawn
        s.doBeforeDrawValues();
        assertEquals(new Point(s.calcXPos(3), s.calcYPos(3)), drawn);
    }

    @Test
    public void colorGridClickOnTheLastRowOfAnIrregularGrid() {
        TChart chart = chartIn2D();
        ColorGrid s = new ColorGrid(chart.getChart());
        // X 0, 1, 3 and Z 0, 10, 20, the rows starting at points 0, 3 and 6
        double[] xz = { 0, 0, 1, 10, 3, 20, 0, 10, 3, 10, 1, 0, 0, 20, 1, 20, 3, 0 };
        for (int t = 0; t < xz.length; t += 2) {
            s.add(xz[t], 1, xz[t + 1]);
        }
        draw(chart);
        // X 0.5, Z 25: the cell of X 0, Z 20 in the last row, 20 to 30
        assertEquals(6, s.clicked(s.getHorizAxis().calcPosValue(0.5), s.getVertAxis().calcPosValue(25)));
    }

    @Test
    public void paletteLegendOfOneEntryDraws() throws Exception {
        TChart chart = select("Surface");
        ((Surface) chart.getSeries(0)).setPaletteSteps(1);
        draw(chart);
    }

    @Test
    public void waterfallWithHiddenCellsDraws() throws Exception {
        TChart chart = select("Surface");
        Surface s = (Surface) chart.getSeries(0);
        s.setWaterFall(true);
        s.setHideCells(true);
        // near the front the cells are sorted before they are drawn
        chart.getAspect().setRotation(345);
        draw(chart);
    }

    @Test
    public void paletteColoursAndStyleAreSaved() throws Exception {
        Surface s = new Surface();
        s.setStartColor(Color.RED);
        s.setPaletteStyle(PaletteStyle.STRONG);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The Surface is written on its own, with no chart, and its start colour and palette style
        // must come back.
        new java.io.ObjectOutputStream(bytes).writeObject(s);
        Surface back = (Surface) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Color.RED, back.getStartColor());
        assertEquals(PaletteStyle.STRONG, back.getPaletteStyle());
    }
}
