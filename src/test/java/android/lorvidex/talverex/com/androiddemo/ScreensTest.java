/*
 * Starts the demo's dashboard and stats activities under Robolectric and inspects the TChart each
 * one builds. Device inputs are primed before a screen starts, through the shadows of AudioManager
 * and WifiManager, a sticky battery broadcast, or a content provider registered for the MediaStore
 * authority. Time-driven screens are advanced by sleeping and idling the main looper, because
 * their updates arrive as posts to the UI thread. Drawn text is read back from the shadow canvas's
 * text history, which both the texts helper and the header test use.
 */
package android.lorvidex.talverex.com.androiddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.axis.Axis;
import com.talverex.lorvidex.tools.ScrollPager;
import com.talverex.lorvidex.styles.Series;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** The dashboards, and the Android Stats screens chart what they read. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The application whose services and broadcasts the tests prime before starting a screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void realTimeRunAddsAPointToEachSeriesKeepsFiftyAndStopStops() throws Exception {
        DashboardRealTime a = Robolectric.setupActivity(DashboardRealTime.class);
        // The screen places its TChart as the first child of llChart, and this cast depends on
        // that placement.
        TChart chart = (TChart) ((LinearLayout) a.findViewById(R.id.llChart)).getChildAt(0);
        assertEquals(7, chart.getSeriesCount());
        Series first = chart.getSeries(0);
        // The largest X before the run is the baseline; the loop below waits until the first
        // series' maximum X has grown by 30, polling at most 500 times at 20 ms.
        double startX = first.getMaxXValue();
        Button run = a.findViewById(R.id.button1);

        // One button toggles the run: it reads STOP while the timer runs and RUN once stopped.
        run.performClick();
        assertEquals("STOP", run.getText().toString());
        for (int i = 0; i < 500 && first.getMaxXValue() < startX + 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        run.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RUN", run.getText().toString());

        // After at least 30 additions every series still holds exactly 50 points, so older points
        // are dropped as new ones arrive, and all seven end on the same X.
        double stoppedX = first.getMaxXValue();
        assertTrue(stoppedX >= startX + 30);
        for (int t = 0; t < 7; t++) {
            assertEquals(50, chart.getSeries(t).getCount());
            assertEquals(stoppedX, chart.getSeries(t).getMaxXValue(), 0);
        }
        // Waiting 300 ms and idling again shows that no further tick was applied after the stop.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stoppedX, first.getMaxXValue(), 0);
    }

    @Test
    public void realTimeFiguresStayAtTheRunsValuesAfterStop() throws Exception {
        DashboardRealTime a = Robolectric.setupActivity(DashboardRealTime.class);
        TChart chart = (TChart) ((LinearLayout) a.findViewById(R.id.llChart)).getChildAt(0);
        Button run = a.findViewById(R.id.button1);
        run.performClick();
        // The real sleep lets the timer post its ticks, and idleMainLooper then advances the
        // looper clock by two seconds; the elapsed figure checked below is exactly 2,000 ms,
        // matching that advance.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        run.performClick();
        // The figures are captured right after the stop; one more idle second must leave every
        // drawn text unchanged.
        String stopped = texts(chart);
        assertTrue(stopped.contains("Total elapsed Time: 2,000ms"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(stopped, texts(chart));
    }

    @Test
    public void realTimeTimerEndsWithTheScreen() throws Exception {
        ActivityController<DashboardRealTime> screen = Robolectric.buildActivity(DashboardRealTime.class).setup();
        Series first = ((TChart) ((LinearLayout) screen.get().findViewById(R.id.llChart)).getChildAt(0)).getSeries(0);
        screen.get().findViewById(R.id.button1).performClick();
        // Tearing the screen down must end the timer: after an idle the maximum X is sampled, and
        // it must not move during the next 300 ms.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        double x = first.getMaxXValue();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x, first.getMaxXValue(), 0);
    }

    /** The texts of the chart drawn as on screen, one a line. */
    private static String texts(TChart chart) {
        // Draws off screen at the chart's laid-out size; the shadow canvas records each drawn
        // text, so the result lists them in drawing order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void scrollPagerBandDragMovesTheMainChartsRange() {
        DashboardScrollPager a = Robolectric.setupActivity(DashboardScrollPager.class);
        TChart chart = a.chart;
        // One draw first, so the chart and its tools have computed bounds for the band rectangle
        // read below.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        ScrollPager pager = null;
        // Scans the tools for the ScrollPager that the screen installs.
        for (int t = 0; t < chart.getTools().size(); t++) {
            if (chart.getTools().getTool(t) instanceof ScrollPager) {
                pager = (ScrollPager) chart.getTools().getTool(t);
            }
        }
        Axis bottom = chart.getAxes().getBottom();
        double min = bottom.getMinimum(), range = bottom.getMaximum() - min;
        Rectangle band = pager.getColorBandTool().getBounds();
        // The drag starts at the centre of the pager's colour band.
        int x = band.x + band.width / 2, y = band.y + band.height / 2;

        // the finger drags the band to the right, as Android delivers it (the move with its history)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // All events share one down time, with event times t, t+8, t+16 and t+24; the move ends
        // one eighth of the chart width to the right, e.g. 135 pixels on a 1080-pixel chart.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 8, MotionEvent.ACTION_MOVE, x, y, 0);
        move.addBatch(t + 16, x + chart.getWidth() / 8, y, 1, 1, 0);
        chart.dispatchTouchEvent(move);
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 24, MotionEvent.ACTION_UP, x + chart.getWidth() / 8, y, 0));

        // Moving the band scrolls the bottom axis forward while keeping its span, so the minimum
        // rises and the range stays within 1e-6.
        assertTrue(bottom.getMinimum() > min);
        assertEquals(range, bottom.getMaximum() - bottom.getMinimum(), 1e-6);
    }

    @Test
    public void webAnalyticsChartsVisitsSourcesAndPages() {
        DashboardWebAnalytics a = Robolectric.setupActivity(DashboardWebAnalytics.class);
        assertEquals(30, a.visitsChart.getSeries(0).getCount());
        assertEquals(5, a.sourcesChart.getSeries(0).getCount());
        assertEquals("Email", a.sourcesChart.getSeries(0).getLabels().getString(4));
        assertEquals(5, a.pagesChart.getSeries(0).getCount());
    }

    @Test
    public void volumeChartsEachStreamAgainstItsMaximum() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set before the screen starts, so the values the screen charts
        // include it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Stats_Volume a = Robolectric.setupActivity(Stats_Volume.class);
        Series volume = a.chart.getSeries(0), maximum = a.chart.getSeries(1);
        // Six streams are charted; index 3 is the music stream, with its volume in series 0 and
        // its stream maximum in series 1.
        assertEquals(6, volume.getCount());
        assertEquals(5, volume.getYValues().getValue(3), 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), maximum.getYValues().getValue(3), 0);
        assertEquals("Music", volume.getLabels().getString(3));
    }

    @Test
    public void batteryChartsTheStickyBroadcastAndFollowsNewOnes() {
        // No battery broadcast has been sent yet, so the screen has nothing to chart and its
        // series stays empty.
        Stats_Battery empty = Robolectric.setupActivity(Stats_Battery.class);
        assertEquals(0, empty.chart.getSeries(0).getCount());

        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        Stats_Battery a = Robolectric.setupActivity(Stats_Battery.class);
        Series s = a.chart.getSeries(0);
        // Level 40 of scale 50 gives 80 percent, a temperature of 315 tenths gives 31.5, and 3900
        // millivolts gives 3.9 volts.
        assertEquals(80, s.getYValues().getValue(0), 1e-9);
        assertEquals(31.5, s.getYValues().getValue(1), 1e-9);
        assertEquals(3.9, s.getYValues().getValue(2), 1e-9);
        assertEquals("Battery: good, plugged USB", a.chart.getHeader().getText().trim());

        // A plain broadcast reaches the receiver of the running screen, and 25 of scale 100
        // replaces the level on the same series object.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, s.getYValues().getValue(0), 1e-9);
    }

    @Test
    public void wifiChartsTheScannedNetworksAndNamesTheConnectedOne() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Two scanned networks at -40 and -75; the connection info names Home, which the header
        // must show.
        ScanResult home = new ScanResult(), cafe = new ScanResult();
        home.SSID = "Home";
        home.level = -40;
        cafe.SSID = "Cafe";
        cafe.level = -75;
        shadowOf(wifi).setScanResults(Arrays.asList(home, cafe));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-40);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);

        Stats_WiFi a = Robolectric.setupActivity(Stats_WiFi.class);
        Series s = a.chart.getSeries(0);
        assertEquals(2, s.getCount());
        // The signal level is plotted on X, so the second network, Cafe, sits at -75.
        assertEquals(-75, s.getXValues().getValue(1), 0);
        assertEquals("Cafe", s.getLabels().getString(1));
        assertTrue(a.chart.getHeader().getText().contains("Home"));
    }

    @Test
    public void imagesAreCountedByMonthAdded() {
        // The provider answers every images query with this cursor of DATE_ADDED values in
        // seconds: two days in one month and one in the month before.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATE_ADDED});
        cursor.addRow(new Object[]{seconds(2024, Calendar.MARCH, 3)});
        cursor.addRow(new Object[]{seconds(2024, Calendar.MARCH, 20)});
        cursor.addRow(new Object[]{seconds(2023, Calendar.DECEMBER, 31)});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImagesProvider(cursor));

        Stats_ImageStatistics a = Robolectric.setupActivity(Stats_ImageStatistics.class);
        // Three rows give the header count; grouped by year and month they make two bars, with the
        // earlier month labelled first and the later bar counting two.
        assertEquals("Images: 3", a.chart.getHeader().getText().trim());
        Series s = a.chart.getSeries(0);
        assertEquals(2, s.getCount());
        assertEquals("2023-12", s.getLabels().getString(0));
        assertEquals(2, s.getYValues().getValue(1), 0);
    }

    @Test
    public void statsHeadersStayReadable() {
        // One battery broadcast and one image give each of the three screens content that could
        // add text to its header band.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 450).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATE_ADDED});
        cursor.addRow(new Object[]{seconds(2026, Calendar.NOVEMBER, 3)});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImagesProvider(cursor));
        // Battery, Volume and ImageStatistics are each started and drawn against the same primed
        // data.
        for (Class<? extends ChartScreen> type : Arrays.asList(Stats_Battery.class, Stats_Volume.class, Stats_ImageStatistics.class)) {
            TChart chart = Robolectric.setupActivity(type).chart;
            Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            int inHeader = 0; // texts drawn on the header's band: the header alone
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
                // A text counts as being in the header band when its y is at or above the header's
                // bottom edge; exactly one must be, and the screen's class name labels a failure.
                inHeader += shadowOf(canvas).getDrawnTextEvent(i).y <= chart.getHeader().getShapeBounds().getBottom() ? 1 : 0;
            }
            assertEquals(type.getSimpleName(), 1, inHeader);
        }
    }

    /** MediaStore's images as the screen queries them. */
    private static class ImagesProvider extends ContentProvider {
        /**
         * Returned for every query, whatever the URI, projection, selection or sort order.
         */
        private final Cursor cursor;

        ImagesProvider(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Converts a calendar day, with a zero-based Calendar month, to seconds since the epoch at
     * noon in the default time zone, keeping each value well inside its day.
     */
    private static long seconds(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis() / 1000;
    }
}
