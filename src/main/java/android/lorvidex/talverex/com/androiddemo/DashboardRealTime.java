package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintAdapter;
import com.talverex.lorvidex.styles.FastLine;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.themes.ThemesList;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A screen with a chart of seven fast lines. While running, each series gets one new point every
 * 100 ms, and a button toggles the run. The timer thread only posts work, and the UI thread
 * appends points, trims each series and refreshes the chart. Timing state is shared between the
 * button, the timer control and a paint listener: tStart marks the current run, totalMs sums
 * finished runs, and pointsAdded counts ticks. The listener overlays these counters on every
 * paint.
 */
public class DashboardRealTime extends AppCompatActivity {

    private TChart chart;
    private LinearLayout llChart;
    private Timer timer;
    private FastLine fastLine;
    /**
     * Counts timer ticks, not single points, because each tick adds one point to every series,
     * which is seven points.
     */
    private int pointsAdded;
    /**
     * Holds only finished runs. The time of a running period is added at paint time from tStart.
     */
    private long totalMs;
    private MyTimerTask myTimerTask;
    private long tStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_realtime);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        chart=new TChart (this);
        llChart = findViewById(R.id.llChart );
        llChart.addView(chart);

        ThemesList.applyTheme(chart.getChart(), 11);

        chart.getHeader().setVisible(true);
        chart.setText("RealTime Example");

        chart.getLegend().setVisible(false);

        chart.getZoom().setAllow(false);
        chart.getPanning().setAllow(ScrollMode.NONE);
        chart.getAspect().setView3D(false);

        chart.getLegend().setVisible(false);
        chart.getFooter().setVisible(false);
        chart.getHeader().setVisible(false);

        chart.getWalls().setVisible(false);

        chart.getAxes().getBottom().setIncrement(10);
        chart.getAxes().getLeft().getLabels().setSeparation(150);
        chart.getAxes().getLeft().getLabels().setValueFormat("#,##0");


        // Sample values give each series a last Y value and a Y range before the timer starts
        // appending to them.
        for (int t=0;t<7;t++) {
            fastLine = new FastLine(chart.getChart());
            fastLine.getLinePen().setWidth(chart.getGraphics3D().sizeToDIP(1));
            fastLine.fillSampleValues();
        }

        chart.getPanel().setMarginLeft(7);
        chart.getPanel().setMarginRight(5);
        chart.getPanel().setMarginBottom(15);

        totalMs=0;
        pointsAdded=0;

        chart.addChartPaintListener(new ChartPaintAdapter() {
            @Override
            public void chartPainted(ChartDrawEvent e) {
                // The overlay appears only once a run has started, either while running or after
                // at least one stop.
                if ( (timer!=null) || (totalMs>0) ) {

                    chart.getGraphics3D().getFont().setColor(Color.darkGray);
                    chart.getGraphics3D().getFont().setSize(chart.getAxes().getBottom().getLabels().getFont().getSize() - 2);

                    int xPos = chart.getChart().getChartRect().getLeft();
                    // The row height is the height of "Hg" plus 5 DIP of spacing.
                    int yDiff = chart.getGraphics3D().textHeight("Hg") + chart.getGraphics3D().sizeToDIP(5);
                    String tmpS = "Points added: " + String.valueOf(pointsAdded);

                    // The three lines stack upward from the chart bottom: the first starts three
                    // row heights plus 5 DIP above the bottom edge.
                    int yPos = chart.getHeight() - yDiff*3 - chart.getGraphics3D().sizeToDIP(5);
                    chart.getGraphics3D().textOut(xPos, yPos, tmpS);

                    long tEnd = System.currentTimeMillis();
                    // After STOP the run is already in totalMs, so only a running timer adds its time.
                    long tDelta = timer != null ? tEnd - tStart : 0;
                    tmpS = "Total elapsed Time: " + new DecimalFormat("#,##0").format(totalMs + tDelta) + "ms";
                    yPos = yPos + yDiff;
                    chart.getGraphics3D().textOut(xPos, yPos, tmpS);

                    // For example, 20 ticks over 2000 ms gives 20*500/2000 = 5 per 500 ms.
                    tmpS = "Points added per 500 ms (mean): " + new DecimalFormat("#,##0.##").format(pointsAdded*500.0/(totalMs + tDelta));
                    yPos = yPos + yDiff;
                    chart.getGraphics3D().textOut(xPos, yPos, tmpS);
                }
            }
        });

        final Button button = findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null timer means stopped, so this click starts a run. Otherwise the current
                // run's time is added to totalMs before stopping.
                if (timer==null) {
                    button.setText("STOP");
                } else {
                    long tEnd = System.currentTimeMillis();
                    long tDelta = tEnd - tStart;
                    totalMs += tDelta;
                    button.setText("RUN");
                }
                // timer==null is evaluated before startStopTimer changes timer, so it passes true
                // to start and false to stop.
                startStopTimer(timer==null);
            }
        });
    }

    /**
     * Starting cancels any existing timer, resets tStart and schedules ticks with no delay and a
     * 100 ms period. Stopping cancels and nulls the timer, which the button and the paint listener
     * read as stopped.
     */
    public void startStopTimer(Boolean run) {
        if (run) {
            if (timer!=null)
                timer.cancel();

            timer = new Timer();
            myTimerTask = new MyTimerTask();

            tStart = System.currentTimeMillis();
            timer.schedule(myTimerTask, 0, 100);
        } else {
            if (timer!=null) {
                timer.cancel();
                timer = null;
            }
        }
    }


    // Leaving the screen ends a running timer, so it stops feeding the chart.
    @Override
    protected void onDestroy() {
        startStopTimer(false);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so the series changes and the
            // refresh are posted to the UI thread.
            runOnUiThread(new Runnable() {

                public void run() {
                    double diff;
                    Series s;
                    Random r=new Random();
                    for (int t=0;t<chart.getSeriesCount();t++) {
                        s = chart.getSeries(t);
                        // The step is one fifth of the current Y range. For example, a range of
                        // 100 gives diff 20, so the new Y differs from the last Y by between -10
                        // and +10, at X one past the current maximum.
                        diff = s.getYValues().getRange()/5;
                        s.add(s.getMaxXValue() + 1, s.getYValues().getLast() + (r.nextDouble() * diff) - (diff / 2));
                        // The trim counts from the oldest point: at 51 points the count passed is
                        // 1.
                        if (s.getCount()>50) {
                            s.delete(0, s.getCount()-50);
                        }
                    }

                    pointsAdded++;
                    chart.refreshControl();
                }

            });
        }

    }

}
