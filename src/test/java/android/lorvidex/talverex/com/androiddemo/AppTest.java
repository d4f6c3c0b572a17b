/*
 * Drives the demo app through its UI under Robolectric with native graphics: Main's tabs, search
 * and Open chart; the Series tab rows; and ChartView's menu items, including settings, themes,
 * data editor, description, share, save as file or image, and restore from saved state. Before
 * each test, a fake media store provider is registered, external storage is mounted and storage
 * permissions are granted. Shared helpers drain the main looper, select menu items and return the
 * latest dialog, walk view trees, and render charts at 480x640. The tests read the app's static
 * fields (Main.searchView, TabSeries.lvAdapter, TabAndroidStats.statsAndroidAdapter) as well as
 * the provider's static IMAGES map.
 */
package android.lorvidex.talverex.com.androiddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.misc.Utils;
import com.talverex.lorvidex.styles.MarksTail;
import com.talverex.lorvidex.styles.Series;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's parts as a user reaches them: Main's tabs and search, the Series tab, ChartView's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /** The device's media store, where Share puts the chart's JPEG: one file per inserted image. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each insert appends the next id, so one provider instance yields base/1, then base/2,
         * and so on. A new provider is built for every test, so the count starts from zero again.
         */
        private int count;
        /**
         * Static so a test can read the bytes for a uri without holding the provider instance that
         * wrote them.
         */
        static final java.util.Map<Uri, ByteArrayOutputStream> IMAGES = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri inserted = ContentUris.withAppendedId(uri, ++count);
            // Registers the output stream before the uri is returned. When the app later opens
            // that uri for writing, the shadow content resolver gives it this buffer.
            image(inserted);
            return inserted;
        }

        /** The image bytes written for an inserted uri. */
        static ByteArrayOutputStream image(Uri uri) {
            // The buffer is created and registered only once per uri. A second call with the same
            // uri, as in the share check, returns the bytes already written.
            ByteArrayOutputStream bytes = IMAGES.get(uri);
            if (bytes == null) {
                bytes = new ByteArrayOutputStream();
                IMAGES.put(uri, bytes);
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri, bytes);
            }
            return bytes;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one changed row for any update, so callers that check the count see success.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No rows are ever returned; the tests only insert and write.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the JPEG type, whatever was inserted.
            return "image/jpeg";
        }
    }

    @Before
    public void storage() {
        MediaStoreProvider.IMAGES.clear(); // the streams registered for them went with the last test
        // Registered under MediaStore.AUTHORITY, so the app's media store inserts reach this
        // provider instead of a real store.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // A mounted state lets the app treat external storage as writable when it saves .tee files
        // and PNGs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted so the app's storage permission checks succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Runs the tasks queued on the main looper, which dialogs, fragment changes and list
        // filter results post there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into Main's search box and waits until the list shows the filtered rows. */
    private static void search(String text, CustomAdapterHolder holder) throws InterruptedException {
        // With submit false only the text changes, which drives the search box's query listener.
        Main.searchView.setQuery(text, false);
        // Polls up to 300 times, 10 ms apart (about 3 s), because filtering may finish off the
        // main thread. On timeout it simply returns, and the caller's assertions then fail.
        for (int i = 0; i < 300 && !holder.filtered(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private interface CustomAdapterHolder {
        boolean filtered();
    }

    /**
     * Depth-first, with each parent before its children in child order, so get(0) is the first
     * matching view in layout order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Intent chartIntent(String type) {
        // The seriesSelected extra names the series type that ChartView builds.
        return new Intent(RuntimeEnvironment.getApplication(), ChartView.class).putExtra("seriesSelected", type);
    }

    private static TChart chartOf(Activity activity) {
        // Relies on the TChart being the first child of llChartView.
        return (TChart) ((LinearLayout) activity.findViewById(R.id.llChartView)).getChildAt(0);
    }

    private static Dialog menu(Activity activity, int itemId) {
        // The assert checks that the activity handled the item. If the item opens no dialog,
        // getLatestDialog returns whichever dialog was shown last, so callers of items that start
        // an activity ignore the result.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(itemId)));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int which) {
        // Dialogs may come from either the support AlertDialog or the framework one, and each
        // needs its own cast to reach getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Draws the chart as on a phone; -Dapp.png=true keeps the drawing in target/screens. */
    private static void draw(TChart chart, String name) throws java.io.IOException {
        // EXACTLY specs fix the size at 480x640 before layout, so every chart is measured and
        // drawn at the same phone-like size.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 640);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The PNG is written only when the app.png system property is true; otherwise drawing just
        // checks that rendering does not throw.
        if (Boolean.getBoolean("app.png")) {
            new File("target/screens").mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/app-" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static double[] values(Series s) {
        // Reads only the mandatory value list, one value per point.
        double[] v = new double[s.getCount()];
        for (int i = 0; i < v.length; i++) {
            v[i] = s.getMandatory().getValue(i);
        }
        return v;
    }

    private static File folder(String name) {
        // Files are resolved under external storage as LorviDex/<name>; the tests use Files for
        // .tee charts and Images for PNGs.
        return new File(Environment.getExternalStorageDirectory(), "LorviDex" + File.separator + name);
    }

    /** Save as file through the menu and its name dialog. */
    private static void saveAs(Activity activity, String name) {
        Dialog dialog = menu(activity, R.id.itSaveAsFile);
        // The name goes into the first EditText in the dialog's view tree.
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    // ---------------------------------------------------------------- Main

    @Test
    public void mainShowsTabsFiltersAndOpensRowsAndChartFiles() throws Exception {
        // setup runs create, start and resume, so the tabs and the search view exist before the
        // asserts.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertNotNull(main.getSupportActionBar());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Series", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Dashboards", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Android Stats", pager.getAdapter().getPageTitle(2).toString());
        assertNotNull("the search box is in the toolbar", Main.searchView);

        // "bar" leaves the bar types; a tap on a filtered row opens that row's chart.
        search("bar", () -> TabSeries.lvAdapter.getCount() < Utils.seriesTypesOf.length);
        ListView lvSeries = main.findViewById(R.id.lvSeries);
        // The filter condition only waits for the list to shrink; this checks that at least five
        // rows remain, and the loop below checks that every one contains "bar".
        assertTrue(TabSeries.lvAdapter.getCount() >= 5);
        for (int i = 0; i < TabSeries.lvAdapter.getCount(); i++) {
            assertTrue(((String) TabSeries.lvAdapter.getItem(i)).toLowerCase().contains("bar"));
        }
        String row = (String) lvSeries.getItemAtPosition(2);
        // Position 2 is clicked with the row's own view, and the started intent must carry that
        // row's text.
        lvSeries.performItemClick(lvSeries.getAdapter().getView(2, null, lvSeries), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChartView.class.getName(), opened.getComponent().getClassName());
        assertEquals(row, opened.getStringExtra("seriesSelected"));

        // On the stats tab the search filters that tab's list, and the filtered row opens its screen.
        pager.setCurrentItem(2);
        idle();
        // The condition waits until the stats list has exactly one row, which the next lines open
        // and expect to start Stats_WiFi.
        search("fi", () -> TabAndroidStats.statsAndroidAdapter.getCount() == 1);
        ListView lvStats = main.findViewById(R.id.lvAndroidStats);
        lvStats.performItemClick(lvStats.getAdapter().getView(0, null, lvStats), 0, 0);
        assertEquals(Stats_WiFi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Open chart lists LorviDex/Files and opens the chosen file in ChartView.
        ChartView line = Robolectric.buildActivity(ChartView.class, chartIntent("Line")).setup().get();
        // Saving from a separate ChartView puts mine.tee in LorviDex/Files, and Main's Open chart
        // list then shows it first.
        saveAs(line, "mine");
        Dialog list = menu(main, R.id.itOpenChart);
        assertEquals("mine.tee", ((AlertDialog) list).getListView().getAdapter().getItem(0));
        ((AlertDialog) list).getListView().performItemClick(null, 0, 0);
        Intent file = shadowOf(main).getNextStartedActivity();
        // Main sends chartFile true together with the file's absolute path in chartValue, which is
        // how ChartView tells a file apart from a series type.
        assertTrue(file.getBooleanExtra("chartFile", false));
        assertEquals(new File(folder("Files"), "mine.tee").getAbsolutePath(), file.getStringExtra("chartValue"));
    }

    @Test
    public void aChangeOfTabLeavesTheTabLeftUnfiltered() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Leaving a filtered tab and coming back must clear the query and restore the full list.
        search("bar", () -> TabSeries.lvAdapter.getCount() < Utils.seriesTypesOf.length);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Waits up to 100 × 10 ms for the unfiltered list, since restoring it may also run off the
        // main thread.
        for (int i = 0; i < 100 && TabSeries.lvAdapter.getCount() < Utils.seriesTypesOf.length; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("", Main.searchView.getQuery().toString());
        assertEquals(Utils.seriesTypesOf.length, TabSeries.lvAdapter.getCount());
    }

    @Test
    public void theStatsTabListsItsFourRowsEachTimeItIsShown() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        idle();
        // instantiateItem returns the fragment already built for page 2, so the detach and attach
        // below act on the shown tab.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        // commitNow runs the detach and attach at once; the attach creates the tab's view again.
        // The adapter must then still hold 4 rows rather than growing with each attach.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(4, TabAndroidStats.statsAndroidAdapter.getCount());
    }

    // ---------------------------------------------------------------- Series tab

    @Test
    public void seriesTabListsTheTypesWithIconsAndEachTapShowsItsChart() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        ListView lvSeries = main.findViewById(R.id.lvSeries);
        // 57 rows, one per series type; each row's name lowercased must match a drawable resource,
        // which is checked by getIdentifier not returning 0.
        assertEquals(57, lvSeries.getAdapter().getCount());
        for (int i = 0; i < 57; i++) {
            String name = (String) lvSeries.getItemAtPosition(i);
            assertNotEquals(name, 0, main.getResources().getIdentifier(name.toLowerCase(), "drawable", main.getPackageName()));
            View rowView = lvSeries.getAdapter().getView(i, null, lvSeries);
            assertNotNull(views(rowView, ImageView.class).get(0).getDrawable());
            assertEquals(name, views(rowView, TextView.class).get(0).getText().toString());

            // Each row is clicked, and its intent builds a ChartView whose first series class and
            // header must match the row's name.
            lvSeries.performItemClick(rowView, i, i);
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            ActivityController<ChartView> controller = Robolectric.buildActivity(ChartView.class, intent).setup();
            TChart chart = chartOf(controller.get());
            assertEquals(name, chart.getSeries(0).getClass().getSimpleName());
            assertEquals(name + " Series", chart.getHeader().getText().trim());
            draw(chart, name);
            // Each ChartView is torn down before the next row is opened.
            controller.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- ChartView's menu

    @Test
    public void chartViewMenuWorksOnLineAndPie() throws Exception {
        // Line and Pie run the same menu checks; the Save as file and Save as image steps rely on
        // files left by the earlier pass only through the lookups below.
        for (String type : new String[]{"Line", "Pie"}) {
            ActivityController<ChartView> controller = Robolectric.buildActivity(ChartView.class, chartIntent(type)).setup();
            ChartView activity = controller.get();
            TChart chart = chartOf(activity);
            Series series = chart.getSeries(0);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            // Settings: the screen edits the prefs; on return loadPref applies them.
            openSettingsAndEdit(activity, prefs, "Left", "swMarks", !series.getMarks().getVisible());
            // swMarks was set to the opposite of the marks' visibility, so this equality holds
            // only if loadPref applied the switch on return.
            assertEquals(prefs.getBoolean("swMarks", false), series.getMarks().getVisible());

            // Change theme: the chosen radio button's theme is applied.
            Dialog themes = menu(activity, R.id.itChangeTheme);
            RadioGroup group = themes.findViewById(R.id.rgThemes);
            // There are 14 theme buttons, and the one at index 13 starts checked.
            assertEquals(14, group.getChildCount());
            assertEquals(13, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
            // Picks the theme at index 11. The three asserts after the OK tap check the marks
            // brush, marker tail and ColorEach that this theme leaves.
            group.check(group.getChildAt(11).getId());
            tap(themes, DialogInterface.BUTTON_POSITIVE);
            assertFalse(series.getMarks().getBrush().getVisible());
            assertEquals(MarksTail.None, series.getMarks().getMarkerTail());
            assertTrue(series.getColorEach());
            draw(chart, type + "-theme11");

            // Data editor: a value edited and OK changes the series.
            Dialog editor = menu(activity, R.id.itEditor);
            int lists = series.getValuesLists().size();
            int mandatory = series.getValuesLists().indexOf(series.getMandatory());
            List<EditText> cells = views(editor.getWindow().getDecorView(), EditText.class);
            // The editor has one text cell per point plus one cell per values list, in row order.
            // With 10 points and 2 lists that is 30 cells.
            assertEquals(series.getCount() * (1 + lists), cells.size());
            // Cell 1 + mandatory is point 0's mandatory value, because cell 0 is the label; with
            // the mandatory list second, that is cell 2.
            cells.get(1 + mandatory).setText("123.5");
            // Clicks every button labelled OK, whichever row it is in.
            for (Button b : views(editor.getWindow().getDecorView(), Button.class)) {
                if (b.getText().toString().equals("OK")) {
                    b.performClick();
                }
            }
            idle();
            // Point 0's mandatory value must now be 123.5.
            assertEquals(123.5, series.getMandatory().getValue(0), 0);

            // Description: the type's own title and text.
            Dialog description = menu(activity, R.id.itDescription);
            TextView text = description.findViewById(R.id.tvDescriptionText);
            // Each type has its own description string resource and a title of the form "<type>
            // Series Description".
            assertEquals(activity.getString(type.equals("Line") ? R.string.line_description : R.string.pie_description), text.getText().toString());
            assertEquals(type + " Series Description", ((TextView) description.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

            // Share: a JPEG handed to a chooser.
            menu(activity, R.id.itShare);
            // Share starts a chooser whose EXTRA_INTENT holds the actual send intent.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpeg", share.getType());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream uri is one the provider inserted, so image returns the buffer the app
            // wrote the JPEG into.
            byte[] jpeg = MediaStoreProvider.image(stream).toByteArray();
            // Every JPEG file begins with the bytes FF D8, so these two checks show a JPEG was
            // written.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);

            // Save as file, then open it again from Main: the same series and values.
            saveAs(activity, type + "Chart");
            File saved = new File(folder("Files"), type + "Chart.tee");
            assertTrue(saved.isFile());
            // A fresh Main lists LorviDex/Files. The file is found by name, since Pie's pass also
            // sees the LineChart.tee saved by Line's pass.
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            Dialog list = menu(main, R.id.itOpenChart);
            ListView files = ((AlertDialog) list).getListView();
            int index = -1;
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                if (files.getAdapter().getItem(i).equals(saved.getName())) {
                    index = i;
                }
            }
            files.performItemClick(null, index, index);
            ChartView reopened = Robolectric.buildActivity(ChartView.class, shadowOf(main).getNextStartedActivity()).setup().get();
            Series again = chartOf(reopened).getSeries(0);
            assertEquals(series.getClass(), again.getClass());
            // The reopened series must match the edited one point by point, including the 123.5
            // set in the data editor.
            assertTrue(java.util.Arrays.equals(values(series), values(again)));
            assertEquals(123.5, again.getMandatory().getValue(0), 0);
            draw(chartOf(reopened), type + "-reopened");

            // Save as image: a PNG in LorviDex/Images.
            menu(activity, R.id.itSaveAsImage);
            File[] images = folder("Images").listFiles((dir, name) -> name.endsWith(".png"));
            // Exactly one PNG is expected; deleting it below keeps the count at one for the next
            // type's pass.
            assertEquals(1, images.length);
            byte[] png = java.nio.file.Files.readAllBytes(images[0].toPath());
            assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
            images[0].delete();

            // Recreated: the Chart goes through the saved state as a Serializable.
            Bundle state = new Bundle();
            // The saved Bundle is written to a Parcel and read back, so the chart has to go
            // through real serialization instead of passing as the same object.
            controller.saveInstanceState(state);
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle restored = parcel.readBundle(getClass().getClassLoader());
            // The restored Bundle reaches onCreate as its saved state.
            ChartView recreated = Robolectric.buildActivity(ChartView.class, chartIntent(type)).setup(restored).get();
            Series kept = chartOf(recreated).getSeries(0);
            assertTrue(java.util.Arrays.equals(values(series), values(kept)));
            draw(chartOf(recreated), type + "-recreated");
            // Opening and dismissing the editor checks that the restored chart still opens it.
            menu(recreated, R.id.itEditor).dismiss();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void dataEditorAddsARowAtItsOwnXAndKeepsEveryPoint() throws Exception {
        ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent("Line")).setup().get();
        Series series = chartOf(activity).getSeries(0);
        // The expected values are the current ones plus 555 for the row added below.
        double[] expected = java.util.Arrays.copyOf(values(series), series.getCount() + 1);
        expected[expected.length - 1] = 555;
        Dialog editor = menu(activity, R.id.itEditor);
        press(editor, "Add");
        List<EditText> cells = views(editor.getWindow().getDecorView(), EditText.class);
        // The last three cells belong to the new row; X is left as the editor fills it, and the
        // asserts below expect 0.
        cells.get(cells.size() - 3).setText("Mid"); // the new row: text, X (0), Y
        cells.get(cells.size() - 1).setText("555");
        press(editor, "OK");
        double[] actual = values(series);
        // Both arrays are sorted because the series may reorder its points by X, so only the set
        // of values is compared.
        java.util.Arrays.sort(expected);
        java.util.Arrays.sort(actual);
        assertTrue(java.util.Arrays.equals(expected, actual));
        // The new point is found by its label wherever it landed, and it must hold X 0 and Y 555.
        int mid = series.getLabels().indexOf("Mid");
        assertEquals(0, series.getXValues().getValue(mid), 0);
        assertEquals(555, series.getYValues().getValue(mid), 0);
    }

    @Test
    public void dataEditorKeepsTheXOrderAfterADeleteAndAnAdd() throws Exception {
        ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent("Line")).setup().get();
        Series series = chartOf(activity).getSeries(0);
        // Kept before editing: y4 to check that point 4 stays in place, and x3 to place the new X.
        double y4 = series.getYValues().getValue(4), x3 = series.getXValues().getValue(3);
        int count = series.getCount();
        Dialog editor = menu(activity, R.id.itEditor);
        List<Button> deletes = new ArrayList<>();
        for (Button b : views(editor.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("Delete")) {
                deletes.add(b);
            }
        }
        // Each point has its own Delete button in row order, so index 3 removes point 3.
        deletes.get(3).performClick();
        press(editor, "Add");
        List<EditText> cells = views(editor.getWindow().getDecorView(), EditText.class);
        cells.get(cells.size() - 3).setText("Mid");
        // The new X is x3 + 0.5, which falls between the old points 2 and 4. For example, with X
        // values 0, 1, 2, 3, 4, the deleted X 3 is replaced by 3.5 at index 3.
        cells.get(cells.size() - 2).setText(String.valueOf(x3 + 0.5));
        cells.get(cells.size() - 1).setText("555");
        press(editor, "OK");
        // One point was deleted and one added, so the count is unchanged, and X must still rise
        // strictly.
        assertEquals(count, series.getCount());
        for (int i = 1; i < count; i++) {
            assertTrue(series.getXValues().getValue(i - 1) < series.getXValues().getValue(i));
        }
        assertEquals(3, series.getLabels().indexOf("Mid"));
        assertEquals(555, series.getYValues().getValue(3), 0);
        // The old point 4 keeps both its index and its Y, so the add did not shift the later
        // points.
        assertEquals(y4, series.getYValues().getValue(4), 0);
    }

    /**
     * Clicks every button with the label, not just the first, then lets the clicks' posted work
     * run.
     */
    private static void press(Dialog dialog, String label) {
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(label)) {
                b.performClick();
            }
        }
        idle();
    }

    /** Settings from ChartView's menu: picks the axis, sets one switch, returns to ChartView. */
    private static void openSettingsAndEdit(ChartView activity, SharedPreferences prefs, String axis, String key, boolean value) {
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.itSettings)));
        // Settings is started for a result; the same intent later goes back through receiveResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Prefs_SetPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        Prefs_SetPreferenceActivity settings = Robolectric.buildActivity(Prefs_SetPreferenceActivity.class, intent).setup().get();
        ListPreference axes = (ListPreference) settings.findPreference("lsAxes");
        // The lsAxes change listener is called directly, as a real pick would call it. The value
        // is stored only if the listener accepts it, and that call seeds the per-axis switches
        // from the chosen axis.
        if (axes.getOnPreferenceChangeListener().onPreferenceChange(axes, axis)) {
            axes.setValue(axis);
        }
        ((SwitchPreference) settings.findPreference(key)).setChecked(value);
        settings.finish();
        // A canceled result still reaches ChartView's result handler, where loadPref applies the
        // prefs to the chart.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // Read with the opposite default, so a switch that was never stored fails the check.
        assertEquals(value, prefs.getBoolean(key, !value));
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void settingsApplyToTheAxisThatLsAxesNamesAndIntsPersistAsInts() throws Exception {
        ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent("Bar")).setup().get();
        TChart chart = chartOf(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(chart.getAxes().getLeft().getGrid().getVisible());
        // Both grids start visible, so turning one off shows which axis the settings changed.
        chart.getAxes().getBottom().getGrid().setVisible(true);

        openSettingsAndEdit(activity, prefs, "Bottom", "swGrid", false);
        assertFalse(chart.getAxes().getBottom().getGrid().getVisible());
        assertTrue(chart.getAxes().getLeft().getGrid().getVisible());

        // The axis picked seeds the per-axis switches from that axis.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itSettings));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Prefs_SetPreferenceActivity settings = Robolectric.buildActivity(Prefs_SetPreferenceActivity.class, intent).setup().get();
        ListPreference axes = (ListPreference) settings.findPreference("lsAxes");
        assertTrue(axes.getOnPreferenceChangeListener().onPreferenceChange(axes, "Left"));
        // Choosing Left again seeds swGrid from the left axis, whose grid is still visible.
        assertTrue(((SwitchPreference) settings.findPreference("swGrid")).isChecked());

        // The perspective preference persists an int, which loadPref reads back.
        DialogPreference perspective = (DialogPreference) settings.findPreference("prefPerspective");
        // Preference.onClick is not public, so reflection calls it to open the perspective dialog
        // as a tap would.
        Method click = android.preference.Preference.class.getDeclaredMethod("onClick");
        click.setAccessible(true);
        click.invoke(perspective);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        views(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(40);
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        // The seek bar's 40 is stored as an int, not a string.
        assertEquals(40, prefs.getInt("prefPerspective", -1));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // After the result, loadPref reads the int back into the chart's perspective.
        assertEquals(40, chart.getAspect().getPerspective());
    }

    @Test
    public void aFileNameWithoutTheExtensionGetsIt() {
        ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent("Pie")).setup().get();
        saveAs(activity, "sales");
        saveAs(activity, "other.TEE");
        // A name without an extension gets ".tee"; "other.TEE" is kept as it is, so the extension
        // check ignores case.
        assertTrue(new File(folder("Files"), "sales.tee").isFile());
        assertTrue(new File(folder("Files"), "other.TEE").isFile());
        assertFalse(new File(folder("Files"), "other.TEE.tee").exists());
    }

    @Test
    public void aChartFileWithoutSeriesOffersOnlyItemsThatWork() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartView.class)
                .putExtra("chartFile", true).putExtra("chartValue", new File(folder("Files"), "none.tee").getPath());
        ChartView activity = Robolectric.buildActivity(ChartView.class, intent).setup().get();
        Menu menu = new RoboMenu(activity);
        // Builds the real menu into a RoboMenu, then opens each visible item; the test passes when
        // none of them throws.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                menu(activity, menu.getItem(i).getItemId());
            }
        }
    }

    /** The media store takes no image file, as without the storage permission. */
    public static class RefusingStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection uri itself, with no appended id and no registered stream.
            return uri;
        }
    }

    @Test
    public void anImageNotSavedOrSharedIsToldSo() throws Exception {
        ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent("Line")).setup().get();
        folder("Images").getParentFile().mkdirs();
        // A plain file named Images stands where the image folder should be, so the PNG cannot be
        // written there.
        assertTrue(folder("Images").createNewFile()); // no folder to write the PNG in
        menu(activity, R.id.itSaveAsImage);
        assertEquals("Cannot save image.", ShadowToast.getTextOfLatestToast());

        // Replaces the store under the same authority for the share step only.
        Robolectric.buildContentProvider(RefusingStore.class).create(MediaStore.AUTHORITY);
        menu(activity, R.id.itShare);
        // A share that fails starts no chooser and shows a toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Cannot share image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarAndPaletteSeriesHideMenuItemsZeroAndTwo() {
        for (String type : new String[]{"Calendar", "Surface", "Line"}) {
            ChartView activity = Robolectric.buildActivity(ChartView.class, chartIntent(type)).setup().get();
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            // Item 0 is hidden only for Calendar, item 2 is shown only for Line, and item 1 is
            // shown for all three types.
            assertEquals(type, !type.equals("Calendar"), menu.getItem(0).isVisible());
            assertEquals(type, type.equals("Line"), menu.getItem(2).isVisible());
            assertTrue(menu.getItem(1).isVisible());
        }
    }
}
