/*
 * Checks Graphics3D geometry without painting: a Graphics3DAndroid subclass overrides lineTo and
 * both polygon overloads to record their arguments in the test's lists. painter() makes that
 * recorder for a fresh TChart and sets up its window and projection over a 400 x 300 box, so
 * calc3DPoint and the shape methods work in the chart's default 3D view. Static helpers are called
 * directly, and the shape tests compare the recorded points with positions computed by the same
 * painter.
 */
package com.talverex.lorvidex.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.talverex.lorvidex.PointDouble;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.android.Graphics3DAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform-neutral drawing maths of Graphics3D: bounds, crossings, arcs, and the shapes it
 * builds from polygons and lines, recorded in a 3D view instead of painted.
 */
@RunWith(RobolectricTestRunner.class)
public class Graphics3DTest {

	/**
	 * JUnit creates a new test instance for each test, so these lists start empty in every test.
	 */
	private final List<Point> lineEnds = new ArrayList<>();
	private final List<Point[]> polygons = new ArrayList<>();
	private final List<PointDouble[]> doublePolygons = new ArrayList<>();

	/** A painter in the chart's default 3D view over a 400 x 300 box that records what it draws. */
	private Graphics3D painter() {
		TChart chart = new TChart(RuntimeEnvironment.getApplication());
		Graphics3D g = new Graphics3DAndroid(chart.getChart()) {
			@Override
			public void lineTo(int x, int y) {
				lineEnds.add(new Point(x, y));
			}

			@Override
			public void polygon(Point[] p) {
				// Copies each point, so later changes to the passed array or its points cannot
				// alter what was recorded.
				Point[] copy = new Point[p.length];
				for (int t = 0; t < p.length; t++)
					copy[t] = new Point(p[t]);
				polygons.add(copy);
			}

			@Override
			public void polygon(PointDouble[] p) {
				// Stored as passed, with no copy.
				doublePolygons.add(p);
			}
		};
		Rectangle r = new Rectangle(0, 0, 400, 300);
		// Sets up the window and projection over the box, so 3D positions have a view to map
		// through.
		g.initWindow(chart.getAspect(), r, 100);
		g.projection(100, r);
		return g;
	}

	/**
	 * The points span 0..20 in x and y, and the first point is not a corner.
	 */
	private static final Point[] TRIANGLE = { new Point(10, 10), new Point(20, 20), new Point(0, 0) };

	@Test
	public void rectFromPolygonHoldsPointsLeftOfAndAboveTheFirst() {
		// For the same points, rectFromPolygon gives one more pixel each way than polygonRect: 21
		// x 21 against 20 x 20.
		assertEquals(new Rectangle(0, 0, 21, 21), painter().rectFromPolygon(3, TRIANGLE));
	}

	@Test
	public void polygonRectHoldsTheLastPoint() {
		assertEquals(new Rectangle(0, 0, 20, 20), Graphics3D.polygonRect(TRIANGLE));
	}

	@Test
	public void crossingLinesMeetAVerticalSegment() {
		// The segment x=5 from y 0 to 10 and the diagonal from 0,0 to 10,10 cross at 5,5.
		LineCross c = Graphics3D.crossingLines(5, 0, 5, 10, 0, 0, 10, 10);
		assertTrue(c.result);
		assertEquals(5, c.cross.x, 1e-9);
		assertEquals(5, c.cross.y, 1e-9);
		// The same crossing with the vertical segment second and the diagonal reversed.
		c = Graphics3D.crossingLines(0, 10, 10, 0, 5, 0, 5, 10);
		assertEquals(5, c.cross.x, 1e-9);
		assertEquals(5, c.cross.y, 1e-9);
	}

	@Test
	public void arcPointsAndAnglesReachTheCaller() {
		Graphics3D g = painter();
		Point p3 = new Point(), p4 = new Point();
		// An arc in the 0,0,100,100 box from 0 to 90 degrees starts at the right middle (100,50)
		// and ends at the top middle (50,0), since y grows downwards.
		g.calcArcPoints(0, 0, 100, 100, 0, 90, p3, p4);
		assertEquals(new Point(100, 50), p3);
		assertEquals(new Point(50, 0), p4);
		double[] angles = new double[2];
		// Feeding the two points back in gives the angles 0 and 90.
		g.calcArcAngles(0, 0, 100, 100, p3.x, p3.y, p4.x, p4.y, angles);
		assertEquals(0, angles[0], 1e-9);
		assertEquals(90, angles[1], 1e-9);
	}

	@Test
	public void unfilledArrowHeadIsTheFilledOnes() {
		Graphics3D g = painter();
		Point from = new Point(100, 200), to = new Point(200, 100);
		g.arrow(true, from, to, 20, 20, 30);
		// Same points and sizes, so the unfilled head's lines must end at the filled head's
		// corners.
		g.arrow(false, from, to, 20, 20, 30);
		// the filled head's corners are points 3 and 5; the lines go to the tip, then to them
		assertEquals(polygons.get(0)[5], lineEnds.get(1));
		assertEquals(polygons.get(0)[3], lineEnds.get(2));
	}

	@Test
	public void horizontalCylinderStaysInItsRectangle() {
		Graphics3D g = painter();
		// A 200 x 40 box at 100,100, from depth 0 to 30.
		g.cylinder(false, new Rectangle(100, 100, 200, 40), 0, 30, false);
		// depth moves points right in the default view
		int left = g.calc3DPoint(100, 100, 0).x, right = g.calc3DPoint(300, 100, 30).x;
		// Every polygon point must lie between the x of the front left corner and the x of the
		// back right corner.
		for (Point[] p : polygons)
			for (Point q : p)
				assertTrue(q.x + " outside " + left + ".." + right, q.x >= left && q.x <= right);
	}

	@Test
	public void roundRectangleIsDrawnAtItsDepth() {
		Graphics3D g = painter();
		Rectangle r = new Rectangle(100, 100, 80, 40);
		g.roundRectangle(r, 8, 8, 30, Graphics3D.RoundRectangleStyle.All);
		// The first corner of the same rounded outline, before projection.
		PointDouble corner = g.getClipRoundRectangle(r, 8, Graphics3D.RoundRectangleStyle.All)[0];
		PointDouble expected = new PointDouble();
		// Projecting it at depth 30 gives where the drawn polygon's first point must be.
		g.calc3DPos(expected, corner.x, corner.y, 30);
		assertEquals(expected.x, doublePolygons.get(0)[0].x, 1e-9);
		assertEquals(expected.y, doublePolygons.get(0)[0].y, 1e-9);
	}
}
