/*
 * Builds three flat charts in the dashboard_web_analytics layout through newChart and fills them
 * with random sample data: an area of 30 daily visit counts, a pie of five traffic sources and
 * horizontal bars of five pages. One Random instance feeds all three, so every launch shows
 * different values. The toolbar's up button finishes the activity.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.legend.LegendAlignment;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.styles.HorizBar;
import com.talverex.lorvidex.styles.Pie;

import java.util.Random;

/**
 * A web site's figures from sample values: visits over the last 30 days, visits by source and
 * the pages viewed.
 */
public class DashboardWebAnalytics extends AppCompatActivity {

    TChart visitsChart, sourcesChart, pagesChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_web_analytics);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        visitsChart = newChart(R.id.llChart1, "Visits per day");
        sourcesChart = newChart(R.id.llChart2, "Visits by source");
        pagesChart = newChart(R.id.llChart3, "Pages viewed");
        Random r = new Random();

        Area visits = new Area(visitsChart.getChart());
        visits.setTitle("Visits");
        // Random walk: nextInt(121) gives 0..120, so each day moves the previous value by
        // -60..+60, with a floor of 50. For example, 400 with a draw of 100 becomes 440, and 80
        // with a draw of 0 becomes 50.
        double value = 400;
        for (int day = 1; day <= 30; day++) {
            value = Math.max(50, value + r.nextInt(121) - 60);
            visits.add(day, value);
        }
        visitsChart.getLegend().setVisible(false);

        Pie sources = new Pie(sourcesChart.getChart());
        for (String source : new String[]{"Search", "Direct", "Social", "Referral", "Email"}) {
            // The x value is the count so far, so the five slices get x 0..4 in array order, each
            // worth 100..999.
            sources.add(sources.getCount(), 100 + r.nextInt(900), source);
        }
        sources.setCircled(true);
        sources.setColorEach(true);
        sources.getMarks().setVisible(false);
        sourcesChart.getLegend().setAlignment(LegendAlignment.BOTTOM);

        HorizBar pages = new HorizBar(pagesChart.getChart());
        for (String page : new String[]{"Home", "Products", "Blog", "Contact", "About"}) {
            // Each page gets 200..1999 views.
            pages.add(200 + r.nextInt(1800), page, Color.EMPTY);
        }
        pages.setColorEach(true);
        pages.getMarks().setVisible(false);
        pagesChart.getLegend().setVisible(false);
    }

    /**
     * Adds a new flat TChart to the LinearLayout with id holder and sets its header text. The
     * caller keeps the returned chart to add series to it.
     */
    private TChart newChart(int holder, String title) {
        TChart chart = new TChart(this);
        ((LinearLayout) findViewById(holder)).addView(chart);
        chart.getAspect().setView3D(false);
        chart.getHeader().setText(title);
        return chart;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
