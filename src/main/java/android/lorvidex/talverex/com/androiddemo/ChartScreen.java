/*
 * Base activity for the single-chart screens. onCreate inflates chart_screen, makes the toolbar
 * the action bar with an up arrow, and adds a flat TChart to the llChart container. Subclasses
 * call super.onCreate first and then fill chart with series.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talverex.lorvidex.TChart;

/**
 * Base of the screens of one chart (layout chart_screen): the toolbar's up button closes the
 * screen, and onCreate puts a chart without the 3D view in the layout for the screen to fill.
 */
public abstract class ChartScreen extends AppCompatActivity {

    /**
     * Set in onCreate and null before super.onCreate has run, so subclasses use it only after that
     * call.
     */
    TChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        chart = new TChart(this);
        ((LinearLayout) findViewById(R.id.llChart)).addView(chart);
        chart.getAspect().setView3D(false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
