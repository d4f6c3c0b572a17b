package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintAdapter;
import com.talverex.lorvidex.styles.Calendar;
import com.talverex.lorvidex.styles.HorizBar;
import com.talverex.lorvidex.styles.MarksStyle;
import com.talverex.lorvidex.styles.MultiBars;

import java.util.Random;

/**
 * A screen with two charts. The top chart draws a server status panel from two horizontal bar
 * series placed at the same positions: a grey dashed background bar of 100 under each colored
 * value bar that carries the marks. A paint listener writes a label above each bar, using Y
 * positions from the background series. The calendar in the second chart drives the first: each
 * calendar change puts random values into the top chart's value bars and repaints it.
 */
public class DashboardServerStatus extends AppCompatActivity {

    LinearLayout llChart, llChart2;
    TChart chart, chart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_server_status);


        // Toolbar code
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Guards against a missing action bar before the up arrow is enabled.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // LinearLayouts
        llChart=findViewById(R.id.llChart1);
        llChart2=findViewById(R.id.llChart2);

        // create and add the tcharts to the linear layouts
        chart = new TChart(this);
        chart2= new TChart(this);
        llChart.addView(chart);
        llChart2.addView(chart2);

        // changing the panel
        chart.getPanel().getGradient().setVisible(false);

        // changing the walls
        chart.getWalls().setVisible(false);

        // disable zoom
        chart.getZoom().setAllow(false);

        // changing the header of the chart
        chart.getHeader().setAutoSize(false);
        chart.getHeader().getFont().setColor(Color.GRAY);
        chart.getHeader().getFont().setSize(36);
        chart.getHeader().getFont().setName("Segoe UI");
        chart.getHeader().getPen().setColor(new Color(128, 128,128));
        chart.getHeader().getPen().setWidth(0);
        chart.getHeader().getPen().setStyle(DashStyle.DOT);
        chart.getHeader().getShadow().setVisible(false);
        chart.getHeader().setText("Server Status");
        chart.getHeader().setTransparent(false);
        chart.getHeader().setAdjustFrame(false);
        // A header brush transparency of 100 lets the panel show through behind the title text.
        chart.getHeader().getBrush().setTransparency(100);

        // remove the bottom and left axes
        chart.getAxes().getBottom().setVisible(false);
        chart.getAxes().getBottom().setMinimumOffset(5);
        chart.getAxes().getBottom().setMaximumOffset(5);
        chart.getAxes().getLeft().setVisible(false);


        chart.getLegend().setVisible(false);

        chart.getAspect().setView3D(false);
        chart.getPanel().setColor(Color.WHITE);



        // The Bottom HorizBar which specifies the background hbars
        final HorizBar horizBar1 = new HorizBar (chart.getChart());

        // bar outline
        horizBar1.getPen().setTransparency(50);
        horizBar1.getPen().setStyle(DashStyle.DASH);
        horizBar1.getPen().setColor(new Color(128,128,128));

        // since the marks are on the second bar
        horizBar1.getMarks().setVisible(false);

        horizBar1.setColor(Color.WHITE);
        horizBar1.setBarHeightPercent(59);
        // With MultiBars.NONE the two series are drawn at the same positions instead of side by
        // side, so each value bar lies over its background bar.
        horizBar1.setMultiBar(MultiBars.NONE);

        // background bars at full length
        for (int t = 0; t < 5; t++)
            horizBar1.add(100);

        // The second bar specifies the bars that are shown from left to right according to their percentage
        HorizBar horizBar2 = new HorizBar (chart.getChart());

        // removing outline
        horizBar2.getPen().setVisible(false);

        // each bar has a different color
        horizBar2.setColorEach(true);

        // marks font

        horizBar2.getMarks().getFont().setColor(Color.WHITE);
        horizBar2.getMarks().getFont().setName("Segoe UI");
        horizBar2.getMarks().getFont().setBold(true);
        horizBar2.getMarks().setTransparent(true);
        horizBar2.getMarks().setStyle(MarksStyle.PERCENT);
        horizBar2.getMarks().getArrow().setVisible(false);
        horizBar2.getMarks().getCallout().getArrow().setVisible(false);
        horizBar2.getMarks().getCallout().setLength(-57);

        // slightly thinner than the background bars
        horizBar2.setBarHeightPercent(55);

        horizBar2.setMultiBar(MultiBars.NONE);

        // One value per background bar. With setColorEach, each bar gets its own color.
        horizBar2.add(new double[] { 60, 85, 40, 55 , 50  });

        chart.addChartPaintListener(new ChartPaintAdapter() {
            // The labels are recomputed on every paint, so they follow the bars when the chart is
            // resized or repainted.
            public void chartPainted(ChartDrawEvent e) {

                int XPos;

                chart.getGraphics3D().getFont().setColor(Color.BLACK);
                chart.getGraphics3D().getFont().setBold(false);

                XPos=chart.getChart().getChartRect().getLeft()+5;
                // Each label is drawn 20 pixels above the Y position that the background series
                // computes for the index passed.
                chart.getGraphics3D().textOut(XPos,horizBar1.calcYPos(5)-20,"Memory Usage");
                chart.getGraphics3D().textOut(XPos,horizBar1.calcYPos(4)-20,"CPU usage");
                chart.getGraphics3D().textOut(XPos,horizBar1.calcYPos(3)-20,"Storage space");
                chart.getGraphics3D().textOut(XPos,horizBar1.calcYPos(2)-20,"Apps installed");
                chart.getGraphics3D().textOut(XPos,horizBar1.calcYPos(1)-20,"Bandwidth");
            }
        });

        // Setting the marks font size after the listener is added has no bearing on the listener,
        // which uses the chart's own graphics font.
        horizBar2.getMarks().getFont().setSize(13);


        // Second TChart, the Calendar
        // changing panel
        chart2.getPanel().getGradient().setVisible(false);
        chart2.getPanel().setColor(Color.WHITE);

        chart2.getWalls().setVisible(false);

        chart2.getHeader().setVisible(false);

        // Adding Calendar series
        Calendar calendar1=new Calendar(chart2.getChart());

        // Removing series border
        calendar1.getPen().setVisible(false);

        calendar1.getMonths().getFont().setSize(13);
        calendar1.getMonths().getFont().setName("Segoe UI");

        calendar1.getSunday().setColor(new Color(68, 102, 163));
        calendar1.getSunday().getPen().setVisible(false);

        calendar1.getToday().setColor(new Color(227, 28, 33));
        calendar1.getToday().getPen().setVisible(false);

        calendar1.getTrailing().getFont().setColor(Color.GRAY);

        calendar1.getWeekDays().setColor(new Color(204, 204, 255));
        calendar1.getWeekDays().setTransparent(false);
        calendar1.getWeekDays().getPen().setVisible(false);


        // Any calendar change, such as a new date selection, refreshes the top chart with new demo
        // values.
        calendar1.addCalendarChangeListener(new Calendar.CalendarChangeListener() {
            @Override
            public void seriesChanged(Calendar.CalendarChangeEvent e) {
                Random rnd1 = new Random ();
                // Series 1 is the value bar series. For horizontal bars the bar length is the X
                // value, so each one gets a random integer from 0 to 99.
                for (int i=0; i<chart.getSeries(1).getCount();i++)
                    chart.getSeries(1).getXValues().setValue(i, rnd1.nextInt(100));

                // The change comes from the other chart, so the top chart has to be refreshed here
                // to show the new lengths.
                chart.refreshControl();

            }
        });
    }

    /**
     * The toolbar's up arrow finishes this screen, and other items go to the default handling.
     */
    @Override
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
}
