package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.tools.ScrollPager;

/**
 * A long series with a ScrollPager: the small chart under the main one shows the whole series,
 * and dragging its band (or the band's edges) sets the range the main chart shows.
 */
public class DashboardScrollPager extends AppCompatActivity {

    TChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        chart = new TChart(this);
        ((LinearLayout) findViewById(R.id.llChart)).addView(chart);

        chart.getAspect().setView3D(false);
        chart.getLegend().setVisible(false);
        chart.getHeader().setText("Scroll Pager");

        Area area = new Area(chart.getChart());
        area.fillSampleValues(500);

        ScrollPager pager = new ScrollPager(chart.getChart(), chart, 0);
        pager.setSeries(area);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
