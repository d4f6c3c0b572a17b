/*
 * Android activity that shows one chart from the talverex library, built either from a chart file
 * named in the launching intent or from a series class name that is loaded by reflection and then
 * styled according to the series type. The chart view and its first series are held in fields that
 * the toolbar handlers all work on: a settings screen, a theme picker, a data editor, a
 * description dialog, sharing, and saving as a chart file or as an image. Chart settings travel
 * through the default SharedPreferences. createPrefs writes the current chart state, the settings
 * screen is started for a result, and onActivityResult calls loadPref to apply whatever is stored
 * back onto the chart. Gauge series are animated by a Timer task that posts value changes to the
 * UI thread every 100 ms until onDestroy cancels it. The Chart object is serialized into the
 * saved-instance Bundle so it survives recreation.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.Zoom;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.languages.Language;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.styles.Arrow;
import com.talverex.lorvidex.styles.Bar3D;
import com.talverex.lorvidex.styles.BarJoin;
import com.talverex.lorvidex.styles.Bezier;
import com.talverex.lorvidex.styles.Box;
import com.talverex.lorvidex.styles.BubbleCloud;
import com.talverex.lorvidex.styles.Calendar;
import com.talverex.lorvidex.styles.Candle;
import com.talverex.lorvidex.styles.Circular;
import com.talverex.lorvidex.styles.CircularGauge;
import com.talverex.lorvidex.styles.ColorGrid;
import com.talverex.lorvidex.styles.Contour;
import com.talverex.lorvidex.styles.Custom3DPalette;
import com.talverex.lorvidex.styles.CustomGauge;
import com.talverex.lorvidex.styles.CustomPoint;
import com.talverex.lorvidex.styles.Donut;
import com.talverex.lorvidex.styles.ErrorPoint3D;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Funnel;
import com.talverex.lorvidex.styles.Gantt;
import com.talverex.lorvidex.styles.Gauges;
import com.talverex.lorvidex.styles.HighLow;
import com.talverex.lorvidex.styles.Histogram;
import com.talverex.lorvidex.styles.HorizLine;
import com.talverex.lorvidex.styles.IsoSurface;
import com.talverex.lorvidex.styles.KnobGauge;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.LinearGauge;
import com.talverex.lorvidex.styles.Map;
import com.talverex.lorvidex.styles.MarksTail;
import com.talverex.lorvidex.styles.NumericGauge;
import com.talverex.lorvidex.styles.Pie;
import com.talverex.lorvidex.styles.Points3D;
import com.talverex.lorvidex.styles.Polar;
import com.talverex.lorvidex.styles.Radar;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesPointer;
import com.talverex.lorvidex.styles.Surface;
import com.talverex.lorvidex.styles.Tower;
import com.talverex.lorvidex.styles.TriSurface;
import com.talverex.lorvidex.styles.Vector3D;
import com.talverex.lorvidex.styles.VerticalLinearGauge;
import com.talverex.lorvidex.styles.Volume;
import com.talverex.lorvidex.styles.Waterfall;
import com.talverex.lorvidex.styles.World;
import com.talverex.lorvidex.themes.ThemesList;
import com.talverex.lorvidex.tools.PieTool;
import com.talverex.lorvidex.tools.PieToolStyle;
import com.talverex.lorvidex.tools.Rotate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class ChartView:
 *<p>Contains the Series that the user chose, the Settings Dialog,
 * Theme Changer Dialog, Description Dialog, Data Dialog.
 * <p>It is connected, through a Toolbar, to the rest of the application.
 */
public class ChartView extends AppCompatActivity {

    /**
     * The TChart view created in onCreate and added to the llChartView layout. Every method reads
     * and changes the chart through it, and screenShot captures the layout that holds it.
     */
    private TChart chart;
    /**
     * The chart's first series, which the styling, settings, menu, description and gauge timer act
     * on. It stays null when an opened chart file holds no series or the file fails to load.
     * loadPref and seriesInstanceOf call methods on it directly, so they need it set.
     */
    private Series series;
    /**
     * Extras of the launching intent, read once in onCreate to choose between opening a chart file
     * and building a new series.
     */
    private Bundle extras;
    /**
     * Set by checkExternalStorage from the current media state. saveFile reads both flags right
     * after calling it.
     */
    private boolean mExternalStorageAvailable;
    private boolean mExternalStorageWritable;
    /**
     * Request code passed to requestPermissions when asking for write access to external storage.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Theme index handed to ThemesList.applyTheme for each newly built series. changeTheme uses
     * the position of the checked radio button instead.
     */
    private int DEFAULT_THEME = 13;
    /**
     * Direction of the bouncing gauge animation, kept between timer ticks. True moves the value up
     * by 1 per tick and false moves it down by 1.
     */
    private boolean increaseGauge = true;
    /**
     * Created only in selectSerie, and only for gauge series, then cancelled and cleared in
     * onDestroy. It is null for every other series.
     */
    private Timer myTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both storage flags start false, so nothing counts as available until
        // checkExternalStorage has looked at the media state.
        mExternalStorageAvailable = false;
        mExternalStorageWritable = false;
        // commit clears the private "preferences" file synchronously, so it is empty before the
        // layout and chart are set up.
        getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().clear().commit();
        setContentView(R.layout.activity_chart_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Activate Return Button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The default preferences are emptied as well, so every key that createPrefs writes at the
        // end of onCreate describes this chart, and no value from an earlier chart is picked up by
        // loadPref.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
        // The chart view must exist before the file import or selectSerie below, since both work
        // on it.
        chart = new TChart(this);
        LinearLayout group = findViewById(R.id.llChartView);
        group.addView(chart);
        // getExtras returns null when the launching intent carries no extras. The checks that
        // follow read extras without testing for that, so the intent must supply them.
        extras = getIntent().getExtras();
        // Open an existing chart file
        if (extras.getBoolean("chartFile", false)) {
            try {
                // The whole Chart is read from the file and swapped into the view. An IOException
                // or ClassNotFoundException is only printed, which leaves the empty chart and a
                // null series.
                Chart auxChart = chart.getImport().getTemplate().fromFile(extras.getString("chartValue"));
                chart.setChart(auxChart);
                // Get reference to series if exists.
                if (chart.getSeriesCount() > 0) {
                    // Only the first series is tracked, even when the file holds more than one.
                    series = chart.getSeries(0);
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The user selected a Series.
        } else {
            // The flag is read under the key "serieSelected" and defaults to true, so the series
            // is built whenever that key is absent. The class name itself is read from
            // "seriesSelected".
            if (extras.getBoolean("serieSelected", true)) {
                selectSerie(extras.getString("seriesSelected"));

            }
        }//endif
        //Creates default preference settings
        createPrefs();

    }//onCreate.

    /**
     * Method that creates the desired serie.
     *
     * @param serieSelected String with the selected serie in the ListView.
     */
    public void selectSerie(String serieSelected) {

        // Clean any chart series
        chart.removeAllSeries();

        // Create a new serie.
        try {
            // The name must be the simple class name of a series in com.talverex.lorvidex.styles,
            // since the class is loaded by reflection. If loading or construction fails, the trace
            // is printed and series keeps its previous value.
            series = Series.createNewSeries(chart.getChart(), Class.forName("com.talverex.lorvidex.styles." + serieSelected), null);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        //Add the new serie.
        chart.addSeries(series);
        //Make the chart pretty before viewing it.
        ThemesList.applyTheme(chart.getChart(), DEFAULT_THEME);
        //Changing the panel round value.
        chart.getPanel().setBorderRound(7);
        //Customize the header appearance.
        chart.getHeader().setText(serieSelected + " Series");
        // The theme is applied before the panel, header, axis and zoom settings, so these lines
        // override whatever the theme chose for those properties.
        chart.getHeader().getFont().setSize(14);
        //Changing the left axis labels separation.
        chart.getAxes().getLeft().getLabels().setSeparation(150);
        //Changing the Zoom style.
        chart.getZoom().setZoomStyle(Zoom.ZoomStyle.CLASSIC);
        //Give de respective series the appropriate number of values.
        if (series instanceof BubbleCloud) {
            // Sample counts by type: BubbleCloud gets 10 points, Vector3D and FastLine get 100,
            // and every other series gets 8. For a FastLine the first test fails, and the second
            // is false because of !(series instanceof FastLine), so control reaches the else
            // branch with 100.
            series.fillSampleValues(10);
        } else if (!(series instanceof Vector3D) && !(series instanceof FastLine)) {
            series.fillSampleValues(8);
        } else {
            series.fillSampleValues(100);
        }//EOIf
        //Rotate appropriate series

        if (seriesInstanceOf(Arrays.asList(Map.class, TriSurface.class, Vector3D.class, Bar3D.class, ErrorPoint3D.class, Points3D.class, Surface.class, IsoSurface.class, Tower.class, Waterfall.class))) {
            //Rotates the accorded series.
            new Rotate(chart.getChart());
            // Rotate is created for its effect on the chart, and its reference is not kept. The
            // listed series are matched by exact class through seriesInstanceOf and are switched
            // to 3D view.
            chart.getAspect().setView3D(true);
        }//EOIf
        // InChart Zoom style for Contour and ColorGrid.
        if (series instanceof Contour || series instanceof ColorGrid) {
            // These two series get INCHART instead of the CLASSIC zoom style set above for every
            // series.
            chart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        }//EOIf
        //Custom3DPalette stuff.
        if (series instanceof Custom3DPalette) {
            ((Custom3DPalette) series).setUseColorRange(true);
            ((Custom3DPalette) series).setUsePalette(false);

            //Chart3D features for the Custom3DPalette.
            chart.getAspect().setOrthogonal(false);
            // Custom3DPalette series get a fixed 3D view: zoom 70, rotation 320, elevation 340,
            // perspective 37 and 3D percent 90, with orthogonal projection turned off. loadPref
            // later skips pref3dPercent for these series, so the 90 is kept.
            chart.getAspect().setZoom(70);
            chart.getAspect().setRotation(320);
            chart.getAspect().setElevation(340);
            chart.getAspect().setPerspective(37);
            chart.getAspect().setChart3DPercent(90);

            chart.getAxes().getDepth().setVisible(true);

            // Left axis increment is 0.2. A Vector3D spaces its depth axis by 20, and every other
            // Custom3DPalette spaces its bottom axis by 2.
            chart.getAxes().getLeft().setIncrement(.2);
            if (series instanceof Vector3D) {
                chart.getAxes().getDepth().setIncrement(20);
            } else {
                chart.getAxes().getBottom().setIncrement(2);
            }//endif
        }//EOIf
        //Customize the LinearGauge marker.
        if (series instanceof LinearGauge) {
            chart.getHeader().getFont().setSize(14);
            ((LinearGauge) series).getHand().getGradient().setVisible(true);
            ((LinearGauge) series).getHand().getGradient().setStartColor(Color.GREEN);
            ((LinearGauge) series).getHand().getGradient().setEndColor(Color.YELLOW);
            ((LinearGauge) series).getHand().getGradient().setDirection(GradientDirection.HORIZONTAL);
            ((LinearGauge) series).getHand().getColor().transparentColor(20);

        }//EOIf

        // Both the mild and the extreme outlier pointers of a Box get 4 by 4. Each size goes
        // through sizeToDIP, like every other pointer and pen size in this method.
        if (series instanceof Box) {
            //Sizes the Mild/Extreme outlier pointers.
            ((Box) series).getMildOut().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) series).getMildOut().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) series).getExtrOut().setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Box) series).getExtrOut().setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }//Box

        // Pie and Donut and CircularGauge
        if (series instanceof Circular) {

            // Set circular dimension (circled) prop.
            ((Circular) series).setCircled(true);

            // PieToolStyle
            if (series instanceof com.talverex.lorvidex.styles.Pie) {
                ((Pie) series).setExplodeBiggest(10);
                // A PieTool in EXPLODE style is attached to the pie, in addition to the biggest
                // slice being exploded by 10.
                PieTool pieTool = new PieTool(chart.getChart());
                pieTool.setSeries(series);
                pieTool.setStyle(PieToolStyle.EXPLODE);
            }//EOIf
        }//EOIf

        //Color each point, except for these series.
        if (!seriesInstanceOf(Arrays.asList(FastLine.class, Line.class, HorizLine.class, World.class, Map.class, CircularGauge.class, BubbleCloud.class, Tower.class, Surface.class, IsoSurface.class, TriSurface.class, ColorGrid.class, Candle.class, Contour.class))) {
            // The exclusion list is checked by exact class, so a subclass of a listed class is
            // still colored per point.
            series.setColorEach(true);
        }//EOIf

        //Customize the marks when the series is the BubbleCloud type.
        if (series instanceof BubbleCloud) {
            //Transparency so we can see the content behind it.
            series.getMarks().setTransparent(true);
            series.getMarks().getFont().setColor(Color.WHITE);


        }//EOIf

        //Removes the legend for certain series.
        if (seriesInstanceOf(Arrays.asList(com.talverex.lorvidex.styles.Area.class, Candle.class, Contour.class, FastLine.class, Vector3D.class))) {
            // Area, Candle, Contour, FastLine and Vector3D lose the legend, and the next list
            // moves the legend to the bottom. Any other series keeps the alignment the theme gave
            // it.
            chart.getLegend().setVisible(false);

            //Which legend should be bottom?
        } else if (seriesInstanceOf(Arrays.asList(BubbleCloud.class, Donut.class, Funnel.class, Gantt.class, com.talverex.lorvidex.styles.Pie.class, com.talverex.lorvidex.styles.Radar.class, World.class))) {
            chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        }//EIF

        //Set pointer sizes.
        if (series instanceof CustomPoint || series instanceof Points3D || series instanceof Polar || series instanceof Radar) {
            // Exactly one pointer is picked, and the tests run in order, so a series that is both
            // a CustomPoint and one of the later classes takes the CustomPoint branch.
            SeriesPointer pointer;
            if (series instanceof CustomPoint) {
                pointer = ((CustomPoint) series).getPointer();
            } else if (series instanceof Points3D) {
                // Points3D also gets a depth size of 4 through sizeToDIP.
                pointer = ((Points3D) series).getPointer();
                ((Points3D) series).setDepthSize(chart.getGraphics3D().sizeToDIP(4.0F));
            } else if (series instanceof Polar) {
                pointer = ((Polar) series).getPointer();
            } else {
                pointer = ((Radar) series).getPointer();
            }//endif
            // An Arrow reaches this test only if it matched one of the four classes above. Its
            // pointer pen then gets width 2.
            if (series instanceof Arrow) {
                pointer.getPen().setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
            }//EOF

            // All four kinds get a 4 by 4 pointer.
            pointer.setHorizSize(chart.getGraphics3D().sizeToDIP(4.0F));
            pointer.setVertSize(chart.getGraphics3D().sizeToDIP(4.0F));
        }//EOFIf

        //Polar and Radar brush transparency and vertical axis minimum.
        if (series instanceof Polar || series instanceof Radar) {
            // The fill is half transparent, and the vertical axis is pinned to start at 0 instead
            // of following the data minimum.
            series.getBrush().setTransparency(50);
            series.getVertAxis().setAutomaticMinimum(false);
            series.getVertAxis().setMinimum(0);
        }//EOIf

        //Thicker pens for these series.
        if (seriesInstanceOf(Arrays.asList(BarJoin.class, Bezier.class, Contour.class, com.talverex.lorvidex.styles.Error.class, HighLow.class, HorizLine.class, Line.class, Volume.class))) {
            // Picks the pen to widen to 2: the join pen, the line pen, the outline pen or the
            // error pen, depending on type. Line, HorizLine and Volume are the listed classes that
            // fall through to the last branch, where they are cast to CustomPoint to reach its
            // line pen.
            ChartPen chartPen = null;
            if (series instanceof BarJoin) {
                chartPen = ((BarJoin) series).getJoinPen();
            } else if (series instanceof Bezier) {
                chartPen = ((Bezier) series).getLinePen();

            } else if (series instanceof Contour) {
                chartPen = ((Contour) series).getPen();
            } else if (series instanceof com.talverex.lorvidex.styles.Error) {
                chartPen = ((com.talverex.lorvidex.styles.Error) series).getErrorPen();
            } else if (series instanceof HighLow) {
                chartPen = ((HighLow) series).getPen();
            } else {
                chartPen = ((CustomPoint) series).getLinePen();
            }//EOIf
            chartPen.setWidth(chart.getGraphics3D().sizeToDIP(2.0F));
        }//EOIf
        //Customize Candle
        if (seriesInstanceOf(Arrays.asList(Candle.class))) {
            ((Candle) series).setCandleWidth(chart.getGraphics3D().sizeToDIP(4.0F));
            ((Candle) series).getPen().setWidth(1);
        }//EOIf
        //Filling gauges periodically.
        if (seriesInstanceOf(Arrays.asList(CircularGauge.class, Gauges.class, KnobGauge.class, NumericGauge.class, LinearGauge.class,VerticalLinearGauge.class))) {
            // Each listed gauge type gets a timer that runs FillValuesTask at once and then every
            // 100 ms. The Timer thread keeps scheduling until onDestroy cancels it.
            myTimer = new Timer();
            myTimer.schedule(new FillValuesTask(), 0, 100);

        }//EOIf

        //If chart doesn't contain values, prompt the DataDialog for new values.
        if (getIntent().getBooleanExtra("EmptyData", false)) {
            // With EmptyData set on the intent, the data editor opens at once on the new series.
            DataDialog dialog = new DataDialog(this, series);
            dialog.setCancelable(true);
            dialog.show();
            // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take
            // input focus and bring up the soft keyboard for its fields.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }//EOIf
    }

    //Returns whether the series class is one of the given classes.
    private boolean seriesInstanceOf(List classesList) {

        // List.contains compares with Class.equals, so this is an exact class test, unlike
        // instanceof. A subclass of a listed class gives false, and a null series makes the call
        // fail.
        return classesList.contains(series.getClass());
    }//seriesInstanceOf

    //Handles displaying Dialogs when the respective button is pressed, or other buttons on the option menu.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id without a case falls to default and returns false, so the item is reported as not
        // consumed here.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.itSettings:
                openSettings();
                break;
            case R.id.itChangeTheme:
                changeTheme();
                break;
            case R.id.itEditor: {
                // Here the editor is shown as it is. The EmptyData path in selectSerie also sets
                // it cancelable and clears the focus flags.
                DataDialog dialog = new DataDialog(this, series);
                dialog.show();
                break;
            }
            case R.id.itDescription:
                // The description is chosen by the series' simple class name, for example "Pie"
                // for a Pie series.
                getDescription(series.getClass().getSimpleName());
                break;

            case R.id.itShare:
                shareImage();
                break;
            case R.id.itSaveAsFile:
                saveFile();
                break;
            case R.id.itSaveAsImage:
                saveImage();
                break;
            default:
                handled = false;
        }//EOSwitch
        return handled;
    }//onOptionsItemSelected

    /**
     * Opens Settings when the settings button is tapped on the menu.
     */
    private void openSettings() {
        // The settings screen receives the chart state as extras and is started for a result, so
        // onActivityResult reloads the preferences when it returns.
        Intent intent = new Intent(this, Prefs_SetPreferenceActivity.class);

        // The four arrays share one axis order (Left, Bottom, Top, Right, Depth, DepthTop), so
        // index i in each array refers to the same axis.
        boolean[] arrayInverted = new boolean[]{chart.getAxes().getLeft().getInverted(), chart.getAxes().getBottom().getInverted(), chart.getAxes().getTop().getInverted(), chart.getAxes().getRight().getInverted(), chart.getAxes().getDepth().getInverted(), chart.getAxes().getDepthTop().getInverted()};
        boolean[] arrayVisible = new boolean[]{chart.getAxes().getLeft().getVisible(), chart.getAxes().getBottom().getVisible(), chart.getAxes().getTop().getVisible(), chart.getAxes().getRight().getVisible(), chart.getAxes().getDepth().getVisible(), chart.getAxes().getDepthTop().getVisible()};
        String[] arrayTitles = new String[]{chart.getAxes().getLeft().getTitle().getText(), chart.getAxes().getBottom().getTitle().getText(), chart.getAxes().getTop().getTitle().getText(), chart.getAxes().getRight().getTitle().getText(), chart.getAxes().getDepth().getTitle().getText(), chart.getAxes().getDepthTop().getTitle().getText()};
        boolean[] arrayGrid = new boolean[]{chart.getAxes().getLeft().getGrid().getVisible(), chart.getAxes().getBottom().getGrid().getVisible(), chart.getAxes().getTop().getGrid().getVisible(), chart.getAxes().getRight().getGrid().getVisible(), chart.getAxes().getDepth().getGrid().getVisible(), chart.getAxes().getDepthTop().getGrid().getVisible()};
        boolean enabledAxes = true;
        // Any Circular series is sent with enabledAxes false.
        if (series instanceof Circular) {
            enabledAxes = false;
        }//endif
        // The 3D switch is hidden for Custom3DPalette, Histogram and any class whose simple name
        // ends in 3D. Points3D yields '3','D' and is excluded. Pie has more than two characters
        // and yields 'i','e', so it keeps the switch. A name of two characters or fewer is
        // compared whole.
        boolean showView3D = true;
        // The last two characters
        char[] nameEnding = series.getClass().getSimpleName().length() > 2 ? series.getClass().getSimpleName().substring(series.getClass().getSimpleName().length() - 2).toCharArray() : series.getClass().getSimpleName().toCharArray();

        //Cannot be aspect3D for some charts.
        if (series instanceof Custom3DPalette || Arrays.equals(nameEnding, new char[]{'3', 'D'}) || series instanceof Histogram) {
            showView3D = false;
        }//EOIf

        intent.putExtra("view3D", showView3D);
        intent.putExtra("visibleArray", arrayVisible);
        intent.putExtra("invertedArray", arrayInverted);
        intent.putExtra("titlesArray", arrayTitles);
        intent.putExtra("enabledAxes", enabledAxes);
        intent.putExtra("gridArray", arrayGrid);
        // Request code 0. onActivityResult ignores the code and reloads the preferences in every
        // case.
        startActivityForResult(intent, 0);
    }//openSettings


    /**
     * Opens Theme Selector Dialog.
     */
    private void changeTheme() {

        // The dialog only offers the choice. The chart changes only in the Ok handler.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.selectTheme);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        // Set up the input(LayoutInflater)
        final View view = getLayoutInflater().inflate(R.layout.theme_dialog, null);
        // The applied theme index is the position of the checked button among the group's
        // children, so reordering the buttons in theme_dialog changes which theme each one
        // applies.
        final RadioGroup radioButtonGroup = view.findViewById(R.id.rgThemes);


        // Set up the buttons
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Changing the theme erases the colors, so we need to apply them again.
                series.setColorEach(false);
                // Apply the selected theme
                int radioButtonID = radioButtonGroup.getCheckedRadioButtonId();
                View checkedRadioButton = radioButtonGroup.findViewById(radioButtonID);

                // The theme is applied while colorEach is off, and then it is switched back on for
                // every series except CircularGauge.
                ThemesList.applyTheme(chart.getChart(), radioButtonGroup.indexOfChild(checkedRadioButton));

                //Circular gauges are not colored per point.
                if (!(series instanceof CircularGauge)) {
                    series.setColorEach(true);
                }//EOF

                //Only theme 13 keeps the marks tail.
                if (radioButtonGroup.indexOfChild(checkedRadioButton) != 13) {
                    // Every theme index other than 13 clears the marks tail. 13 is also the value
                    // of DEFAULT_THEME, the theme applied when the series was built.
                    series.getMarks().setMarkerTail(MarksTail.None);
                }//EOF
                // Theme 11: hide the marks background and use the axis labels font size.
                if (radioButtonGroup.indexOfChild(checkedRadioButton) == 11) {
                    series.getMarks().getBrush().setVisible(false);
                    // The marks take the left axis label font size, so they match the axis text
                    // the theme set up.
                    series.getMarks().getFont().setSize(chart.getAxes().getLeft().getLabels().getFont().getSize());
                    series.getMarks().getFont().setColor(Color.black);
                }//EOIf
                // The last two characters
                char[] nameEnding = series.getClass().getSimpleName().length() > 2 ? series.getClass().getSimpleName().substring(series.getClass().getSimpleName().length() - 2).toCharArray() : series.getClass().getSimpleName().toCharArray();
                // Series whose simple name ends in 3D are put back into 3D view after the theme,
                // using the same last-two-characters test as openSettings.
                if (Arrays.equals(nameEnding, new char[]{'3', 'D'})) {
                    chart.getAspect().setView3D(true);

                }//EOIf
                // The preferences are rewritten after the theme, so the settings screen and
                // loadPref start from the themed chart.
                createPrefs();
            }//EOVoid
        });
        dialog.setView(view);
        // show returns at once, so the createPrefs call after it runs before the user picks a
        // theme and stores the chart as it is now.
        dialog.show();
        //Store the current settings as preferences.
        createPrefs();
    }//changeTheme.

    //Shares a screenshot of the chart.
    private void shareImage() {
        // The share intent carries a MediaStore image URI and is typed as JPEG.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        //Creating the chart as an image.
        Bitmap b = screenShot(findViewById(R.id.llChartView));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        //Where the image was saved.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "Title", null);
        // insertImage gives null when the image could not be stored, e.g. without the storage permission.
        if (path == null) {
            // When the insert fails, nothing is shared and the chooser is not opened.
            Toast.makeText(this, "Cannot share image.", Toast.LENGTH_SHORT).show();
            return;
        }//EOIf
        //Inserting the saved image file.
        Uri imageUri = Uri.parse(path);
        // The content URI string returned by insertImage is parsed and attached as EXTRA_STREAM.
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        //Starting the Activity to share and letting the user select the option.
        startActivity(Intent.createChooser(share, "Select"));
    }//shareImage.

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result, whatever the request or result code. Returning from the
        // settings screen, even with Back, re-applies all stored preferences.
        loadPref();
    }//EOActivityResult

    /**
     * Stores the current chart settings as preferences (such as 3D and Orthogonal).
     */
    private void createPrefs() {
        // Writes the keys that loadPref reads, each taken from the chart's current state, so a
        // loadPref with no user change leaves the chart as it is. Each put is its own edit and
        // apply. apply updates the in-memory values at once and writes to disk in the background.
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mySharedPreferences.edit().putBoolean("sw3d", chart.getAspect().getView3D()).apply();
        mySharedPreferences.edit().putBoolean("swOrthogonal", chart.getAspect().getOrthogonal()).apply();
        //SharedPrefs Zoom
        switch (chart.getZoom().getZoomStyle().toString()) {
            // Zoom style is stored by its enum name. A style other than these three leaves lsZoom
            // as it was.
            case "INCHART":
                mySharedPreferences.edit().putString("lsZoom", "INCHART").apply();
                break;
            case "FULLCHART":
                mySharedPreferences.edit().putString("lsZoom", "FULLCHART").apply();
                break;
            case "CLASSIC":
                mySharedPreferences.edit().putString("lsZoom", "CLASSIC").apply();
                break;
        }//EOSwitch

        //SharedPrefs legend position
        if (chart.getLegend().getAlignment() == LegendAlignment.BOTTOM) {
            // Legend alignment is stored as Bottom, Top, Left or Right, the same strings loadPref
            // maps back. Any other alignment writes nothing.
            mySharedPreferences.edit().putString("lsLegendPos", "Bottom").apply();
        } else if (chart.getLegend().getAlignment() == LegendAlignment.TOP) {
            mySharedPreferences.edit().putString("lsLegendPos", "Top").apply();
        } else if (chart.getLegend().getAlignment() == LegendAlignment.LEFT) {
            mySharedPreferences.edit().putString("lsLegendPos", "Left").apply();
        } else if (chart.getLegend().getAlignment() == LegendAlignment.RIGHT) {
            mySharedPreferences.edit().putString("lsLegendPos", "Right").apply();
        }//EOElse

        // The series keys are skipped when no series exists, such as after opening a file that
        // holds none.
        if (series != null) {
            mySharedPreferences.edit().putBoolean("swColorsEach", series.getColorEach()).apply();
            mySharedPreferences.edit().putBoolean("swMarks", series.getMarks().getVisible()).apply();
        }//EOIf

        mySharedPreferences.edit().putString("etSerieTitle", chart.getHeader().getText()).apply();
        // swInvertedAxes is taken from the left axis only, while loadPref applies it to whichever
        // axis lsAxes names.
        mySharedPreferences.edit().putBoolean("swInvertedAxes", chart.getAxes().getLeft().getInverted()).apply();
        mySharedPreferences.edit().putBoolean("swVisibleLegend", chart.getLegend().getVisible()).apply();
        mySharedPreferences.edit().putInt("prefPerspective", chart.getAspect().getPerspective()).apply();
        mySharedPreferences.edit().putInt("pref3dPercent", chart.getAspect().getChart3DPercent()).apply();
        mySharedPreferences.edit().apply();
    }//EOCreatePrefs

    /**
     * Loads changed preferences done by the User.
     */
    private void loadPref() {

        // Every read passes the chart's current value as its default, so a missing key leaves that
        // setting unchanged.
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set 3D values.
        chart.getAspect().setView3D(mySharedPreferences.getBoolean("sw3d", chart.getAspect().getView3D()));
        chart.getAspect().setOrthogonal(mySharedPreferences.getBoolean("swOrthogonal", chart.getAspect().getOrthogonal()));
        // lsAxes names the one axis that swVisibleAxes, EtPref, swInvertedAxes and swGrid are
        // applied to. None of these four keys except swInvertedAxes is written by createPrefs. A
        // missing or unknown lsAxes, read here as "default", changes no axis.
        switch (mySharedPreferences.getString("lsAxes", "default")) {
            case "Left":
                chart.getAxes().getLeft().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getLeft().getVisible()));
                chart.getAxes().getLeft().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getLeft().getTitle().getText()));
                chart.getAxes().getLeft().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getLeft().getInverted()));
                chart.getAxes().getLeft().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getLeft().getGrid().getVisible()));
                break;
            case "Right":
                chart.getAxes().getRight().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getRight().getVisible()));
                chart.getAxes().getRight().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getRight().getTitle().getText()));
                chart.getAxes().getRight().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getRight().getInverted()));
                chart.getAxes().getRight().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getRight().getGrid().getVisible()));

                break;
            case "Bottom":
                chart.getAxes().getBottom().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getBottom().getVisible()));
                chart.getAxes().getBottom().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getBottom().getTitle().getText()));
                chart.getAxes().getBottom().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getBottom().getInverted()));
                chart.getAxes().getBottom().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getBottom().getGrid().getVisible()));

                break;
            case "Top":
                chart.getAxes().getTop().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getTop().getVisible()));
                chart.getAxes().getTop().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getTop().getTitle().getText()));
                chart.getAxes().getTop().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getTop().getInverted()));
                chart.getAxes().getTop().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getTop().getGrid().getVisible()));

                break;
            case "Depth":
                chart.getAxes().getDepth().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getDepth().getVisible()));
                chart.getAxes().getDepth().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getDepth().getTitle().getText()));
                chart.getAxes().getDepth().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getDepth().getInverted()));
                chart.getAxes().getDepth().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getDepth().getGrid().getVisible()));

                break;
            case "DepthTop":
                chart.getAxes().getDepthTop().setVisible(mySharedPreferences.getBoolean("swVisibleAxes", chart.getAxes().getDepthTop().getVisible()));
                chart.getAxes().getDepthTop().getTitle().setText(mySharedPreferences.getString("EtPref", chart.getAxes().getDepthTop().getTitle().getText()));
                chart.getAxes().getDepthTop().setInverted(mySharedPreferences.getBoolean("swInvertedAxes", chart.getAxes().getDepthTop().getInverted()));
                chart.getAxes().getDepthTop().getGrid().setVisible(mySharedPreferences.getBoolean("swGrid", chart.getAxes().getDepthTop().getGrid().getVisible()));

                break;

        }

        //Zoom style
        switch (mySharedPreferences.getString("lsZoom", "default")) {
            // A missing lsZoom reads as "default", matches no case, and keeps the current zoom
            // style.
            case "INCHART":
                chart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
                break;
            case "FULLCHART":
                chart.getZoom().setZoomStyle(Zoom.ZoomStyle.FULLCHART);
                break;
            case "CLASSIC":
                chart.getZoom().setZoomStyle(Zoom.ZoomStyle.CLASSIC);
                break;
        }//EOSwitch

        //Legend position
        int legendPosition;
        // These are the same four strings that createPrefs writes for the legend alignment.
        switch (mySharedPreferences.getString("lsLegendPos", "default")) {
            case "Bottom":
                legendPosition = 0;
                break;
            case "Top":
                legendPosition = 1;
                break;
            case "Left":
                legendPosition = 2;
                break;
            case "Right":
                legendPosition = 3;
                break;
            default:
                // If legendPosition=-1, no Legend position was chosen by user in Settings.
                legendPosition = -1;
        }
        // A value of -1 matches no case here, so the legend keeps its alignment. The series lines
        // after this switch read series directly and need it non-null.
        switch (legendPosition) {
            case 0:
                chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
                break;
            case 1:
                chart.getLegend().setAlignment(LegendAlignment.TOP);
                break;
            case 2:
                chart.getLegend().setAlignment(LegendAlignment.LEFT);
                break;
            case 3:
                chart.getLegend().setAlignment(LegendAlignment.RIGHT);
                break;

        }//EOSwitch
        //Change the series/gauges color.
        series.setColorEach(mySharedPreferences.getBoolean("swColorsEach", series.getColorEach()));
        //Change the chart header text.
        chart.getHeader().setText(mySharedPreferences.getString("etSerieTitle", chart.getHeader().getText()));
        //Change the series mark visibility.
        series.getMarks().setVisible(mySharedPreferences.getBoolean("swMarks", series.getMarks().getVisible()));
        //Change the chart legend visibility.
        chart.getLegend().setVisible(mySharedPreferences.getBoolean("swVisibleLegend", chart.getLegend().getVisible()));
        //Change the chart 3D perspective.
        chart.getAspect().setPerspective(mySharedPreferences.getInt("prefPerspective", chart.getAspect().getPerspective()));

        //Custom3DPalette series keep their own 3D percent.
        if (!(series instanceof Custom3DPalette)) {
            chart.getAspect().setChart3DPercent(mySharedPreferences.getInt("pref3dPercent", chart.getAspect().getChart3DPercent()));
        }//EOIf
    }//EOLoadPref.

    //Inflates the Menu with the defined items.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are hidden by their position in menu_chart_view, so reordering that menu changes
        // which items these indices hide. The checks read series as onCreate left it.
        getMenuInflater().inflate(R.menu.menu_chart_view, menu);
        //Hide the third menu item for 3D palette series.
        if (series instanceof Custom3DPalette) {
            menu.getItem(2).setVisible(false);
        }//EOIf

        if (series instanceof Calendar) {
            menu.getItem(0).setVisible(false);
            menu.getItem(2).setVisible(false);
        }//EOIf

        if (series == null) {
            // An opened chart file without series: Settings, Change theme, Description and Save as
            // image work on the series, so they are hidden.
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(6).setVisible(false);
        }//EOIf
        // Returning true lets the inflated menu be shown.
        return true;
    }//onCreateOptionsMenu.

    // get screenshot of the view
    public Bitmap screenShot(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out.
        // createBitmap throws IllegalArgumentException for a zero width or height. ARGB_8888 uses
        // 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and its children, here the chart, onto the bitmap through the
        // canvas.
        view.draw(canvas);
        return bitmap;
    }//EOScreenShot

    //Creates a folder called LorviDex, and saves the image.
    private void saveImage() {
        // Images go under LorviDex/Images on external storage. mkdirs creates any missing parent
        // folders and does nothing when they already exist.
        File myImagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "LorviDex" + File.separator + "Images");
        myImagesFolder.mkdirs();
        // The name joins the series title, " - ", the current time as Date.toString and ".png".
        // Date.toString includes seconds, so saves in different seconds get different names.
        // series must be non-null here.
        String fname = series.getTitle() + " - " + java.util.Calendar.getInstance().getTime() + ".png";
        File file = new File(myImagesFolder, fname);
        if (file.exists()) {
            file.delete();
        }//EOIf
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap bitmap = screenShot(findViewById(R.id.llChartView));
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(this, "Image saved", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends in this toast, such as a folder that could not be created or write
            // access being refused.
            Toast.makeText(this, "Cannot save image.", Toast.LENGTH_LONG).show();
        }//EOTC.
    }//EOSaveImage


    private void saveFile() {
        // Save
        checkExternalStorage();
        // checkExternalStorage runs first, so the two flags reflect the current media state. A
        // permission request it starts is answered later and does not change them.
        final File myFilesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "LorviDex" + File.separator + "Files");
        myFilesFolder.mkdirs();
        // There are three outcomes. Writable storage opens the name dialog. Read-only storage
        // shows a toast, and any other state shows a different toast.
        if (mExternalStorageAvailable) {
            if (mExternalStorageWritable) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                final EditText edittext = new EditText(this);
                alert.setTitle("Chart file name");
                alert.setView(edittext);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        String text = edittext.getText().toString();
                        // An empty name closes the dialog without writing anything.
                        if (!text.equals("")) {
                            try {
                                // The extension comes from Language.getString("TeeFilesExtension")
                                // and is appended only when the typed name lacks it.
                                text = checkFileExtension(text, Language.getString("TeeFilesExtension"));
                                // FileOutputStream creates the file or truncates an existing file
                                // of that name, so saving under a repeated name replaces the
                                // earlier chart.
                                final OutputStream stream = new FileOutputStream(myFilesFolder.getAbsolutePath() + File.separator + text);
                                try {
                                    // The whole chart is written as a template. This is the form
                                    // onCreate reads back with getImport().getTemplate().fromFile
                                    // when chartFile is set.
                                    chart.getExport().getTemplate().toStream(stream);
                                    stream.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }//EOIF
                    }//EOVoid
                });//AVDBuilder
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond closing the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
            } else {
                Toast.makeText(this, "Storage read-only. Cannot save Chart.", Toast.LENGTH_SHORT).show();
            }//EOIf
        } else {
            Toast.makeText(this, "Storage not available.", Toast.LENGTH_SHORT).show();
        }//EOIf
    }//EOSaveFile

    //Checks if external storage is available for read and write
    private void checkExternalStorage() {
        // The media state alone decides the two flags. The permission check only shows a rationale
        // toast or starts an asynchronous request.
        String state = Environment.getExternalStorageState();
        // Check if storage permission is granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When Android reports that a rationale should be shown, only the toast appears and no
            // request is made on this call.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "The application needs access to the" + "disk to export the chart", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }//EOIf

        // MEDIA_MOUNTED and MEDIA_SHARED both count as readable and writable here.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_SHARED.equals(state)) {
            //We can read and write the media
            mExternalStorageAvailable = mExternalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWritable = false;
        } else {
            //Any other state: we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWritable = false;
        }//EoElse
    }//EOCheckExternalStorage

    //Adds the extension to the file name in case it is missing.
    private String checkFileExtension(String text, String extension) {
        // With extension "abc", "report" becomes "report.abc". "Report.ABC" is kept as typed
        // because the test ignores case.
        if (!hasExtension(text, extension)) {
            text = text + "." + extension;
        }//EOIf
        return text;
    }//EOCheckFileExtension

    //Verifies if the file has the extension or not.
    private boolean hasExtension(String file, String extension) {
        // The name is trimmed and upper-cased before the test, and the dot is part of the suffix.
        // So "data.ABC  " matches extension "abc", but "dataabc" does not.
        return file.trim().toUpperCase().endsWith("." + extension.toUpperCase());
    }//EOHasExtension.

    //Opens the Description dialog.
    private void getDescription(String descriptionSelected) {
        // The dialog's text view is filled by a switch on the upper-cased simple class name. A
        // name without its own case shows the class name as the title and the text WIP.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View viewDialogs = getLayoutInflater().inflate(R.layout.dialog_descriptions, null);
        dialog.setTitle("Description");
        dialog.setView(viewDialogs);

        //Set up the buttons
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }//EOVoid
        });//EOSetPositive
        // Matching is by exact name: BUBBLE matches a class named Bubble but not BubbleCloud,
        // which falls to the default case. HorizBar reuses the bar text, and Radar reuses the
        // polar text.
        switch (descriptionSelected.toUpperCase()) {
            case "PIE": {
                dialog.setTitle("Pie Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.pie_description);
                break;
            }
            case "LINE": {
                dialog.setTitle("Line Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.line_description);
                break;
            }
            case "BAR": {
                dialog.setTitle("Bar Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.bar_description);
                break;
            }
            case "AREA": {
                dialog.setTitle("Area Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.area_description);
            }
            // Several cases put break after the block instead of inside it. Both forms end the
            // case in the same way.
            break;
            case "POINTS": {
                dialog.setTitle("Points Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.points_description);
            }
            break;
            case "HORIZBAR": {
                dialog.setTitle("Horiz Bar Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.bar_description);

                break;
            }
            case "CANDLE": {
                dialog.setTitle("Candle Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.candle_description);
            }
            break;
            case "SURFACE": {
                dialog.setTitle("Surface Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.surface_description);
            }
            break;
            case "TOWER": {
                dialog.setTitle("Tower Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.tower_description);
            }
            break;
            case "CONTOUR": {
                dialog.setTitle("Contour Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.contour_description);
            }
            break;
            case "COLORGRID": {
                dialog.setTitle("ColorGrid Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.colorgrid_description);
            }
            break;
            case "POLAR": {
                dialog.setTitle("Polar Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.polar_description);
            }
            break;
            case "SMITH": {
                dialog.setTitle("Smith Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.smith_description);
            }
            break;
            case "RADAR": {
                dialog.setTitle("Radar Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.polar_description);
            }
            break;
            case "FASTLINE": {
                dialog.setTitle("Fastline Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.fastline_description);
            }
            break;
            case "ISOSURFACE": {
                dialog.setTitle("ISOSurface Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.isosurface_description);
            }
            break;
            case "BUBBLE": {
                dialog.setTitle("Bubble Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.bubble_description);
            }
            break;
            case "CIRCULARGAUGE": {
                dialog.setTitle("Circular Gauge Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.circulargauge_description);
            }
            break;
            case "LINEARGAUGE": {
                dialog.setTitle("Linear Gauge Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.lineargauge_description);
            }
            break;

            case "MAP": {
                dialog.setTitle("Map Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.map_description);
            }
            break;
            case "HIGHLOW": {
                dialog.setTitle("HighLow Series Description");
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText(R.string.highlow_description);
            }
            break;
            default: {
                dialog.setTitle(descriptionSelected);
                TextView description = viewDialogs.findViewById(R.id.tvDescriptionText);
                description.setText("WIP");
                break;
            }//Default.
        }//EOSwitch
        dialog.show();
    }     //getDescription.


    //On save Instance.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole Chart object is stored as a Serializable under the key "chart", which
        // onRestoreInstanceState reads back.
        super.onSaveInstanceState(outState);
        outState.putSerializable("chart", chart.getChart());
    }//EOSaveBundle.

    //Restores the Bundle.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already cleared the preferences and built a fresh
        // chart from the intent. The saved chart replaces it, and series is pointed at its first
        // series, or null if it has none.
        chart.setChart((Chart) savedInstanceState.getSerializable("chart"));
        series = chart.getSeriesCount() > 0 ? chart.getSeries(0) : null;
        // The preferences are rewritten from the restored chart, so loadPref and the settings
        // screen start from it.
        createPrefs();
    }


    //When the activity is destroyed, it stops the timer.
    @Override
    protected void onDestroy() {
        // Cancelling stops further FillValuesTask runs, so no more updates are posted for this
        // chart. A run already in progress may still finish.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }//EOif
        super.onDestroy();
    }//EOonDestroy.

    /**
     * Makes the Gauges Increase/Decrease, after a Timer.
     */
    private class FillValuesTask extends TimerTask {
        /**
         * run executes on the Timer's own thread, so the chart update is posted to the UI thread,
         * where the view may be changed.
         */
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The limits 0 and 100 apply only if none of the gauge branches below replaces
                    // them.
                    double tmpMax = 100;
                    double tmpMin = 0;

                    //Circular, Gauges and Knob gauges move up and down between their limits.
                    if (seriesInstanceOf(Arrays.asList(CircularGauge.class, Gauges.class, KnobGauge.class))) {
                        if (chart.getSeries(0) instanceof Gauges) {
                            tmpMax = ((Gauges) chart.getSeries(0)).getMaximum();
                            tmpMin = ((Gauges) chart.getSeries(0)).getMinimum();
                        } else if (chart.getSeries(0) instanceof CircularGauge) {
                            tmpMax = ((CircularGauge) chart.getSeries(0)).getMaximum();
                            tmpMin = ((CircularGauge) chart.getSeries(0)).getMinimum();
                        } else if (chart.getSeries(0) instanceof KnobGauge) {
                            tmpMax = ((KnobGauge) chart.getSeries(0)).getMaximum();
                            tmpMin = ((KnobGauge) chart.getSeries(0)).getMinimum();
                        }
                        // The first mandatory value is the one animated. With limits 0 and 100, a
                        // value of 99.5 gives 100.5, which is above 100, so the direction turns
                        // down and the value becomes 98.5. At 0.5, -0.5 is below 0, so the
                        // direction turns up again. Each tick moves the value by exactly 1.
                        double tmpValue = chart.getSeries(0).getMandatory().getValue(0);
                        if (tmpValue + 1 > tmpMax) {

                            increaseGauge = false;
                        }//EOIf
                        if (tmpValue - 1 < tmpMin) {
                            increaseGauge = true;
                        }//EOIf
                        if (increaseGauge) {
                            chart.getSeries(0).getMandatory().setValue(0, tmpValue + 1);
                        } else {
                            chart.getSeries(0).getMandatory().setValue(0, tmpValue - 1);
                        }//EOElse
                        //If it's CustomGauge.
                    } else if (chart.getSeries(0) instanceof CustomGauge) {
                        // Gauges outside the three classes above that are CustomGauge instances
                        // jump to a random value on each tick instead of stepping.
                        tmpMax = ((CustomGauge) chart.getSeries(0)).getMaximum();
                        tmpMin = ((CustomGauge) chart.getSeries(0)).getMinimum();
                        if (tmpMax == Double.POSITIVE_INFINITY) {
                            // An unbounded maximum is replaced by 1000 so the range is finite.
                            // With a minimum of 0, the value is then drawn from 0 up to, but not
                            // including, 1000.
                            tmpMax = 1000;
                        }//EOV
                        Random tmpR = new Random();
                        // nextDouble returns a value in [0, 1), which is scaled to [min, max). A
                        // new Random is created on each tick, and refreshControl then redraws the
                        // chart.
                        chart.getSeries(0).getMandatory().setValue(0, (tmpR.nextDouble() * (tmpMax - tmpMin)) + tmpMin);
                    }//EOIf.
                    //Refreshes the control.
                    chart.refreshControl();
                }//EOVoidrun
            });//EORunOnUIThread
        }// EOVoid.
    }// EOFillValuesTask class.
}// EOClass.
