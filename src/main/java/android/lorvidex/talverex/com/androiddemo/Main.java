/*
 * Launcher activity with a ViewPager of three tabs from ViewPagerAdapter and a toolbar menu
 * holding a search box and an open-chart item. Search text goes through filter to the static
 * adapter of the current tab, which the page listener tracks in tab. openChart lists the files in
 * LorviDex/Files on external storage and starts ChartView with the path of the one chosen.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filterable;
import android.widget.Toast;

import java.io.File;

/**
 * Launcher: the toolbar with the search box, and the three tabs (series, dashboards, device
 * statistics) in a ViewPager.
 */
public class Main extends AppCompatActivity {

    /** The toolbar's search box; each tab clears it when its view is made. */
    static SearchView searchView;

    private ViewPager viewPager;
    /** The tab whose list the search box filters; onPageSelected moves it after clearing the box. */
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CharSequence titles[] = {"Series", "Dashboards", "Android Stats"};
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, titles.length));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager keeps the neighbouring tabs, so the query of the tab left is cleared.
                if (searchView != null) {
                    searchView.setQuery("", false);
                }
                // tab changes only after the box is cleared, so the empty-query filter reaches the
                // page being left rather than the new one.
                tab = position;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept in the static field so each tab can clear the box. It stays null until the menu is
        // created, which is why the other uses check for null.
        searchView = (SearchView) menu.findItem(R.id.itSearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }
        });
        return true;
    }

    /** Filters the list of the tab shown. */
    private void filter(String text) {
        Filterable adapter;
        // Positions follow the order of the titles: 0 is series, 1 is dashboards, and any other is
        // the stats tab.
        switch (tab) {
            case 0:
                adapter = TabSeries.lvAdapter;
                break;
            case 1:
                adapter = TabDashboard.dashboardAdapter;
                break;
            default:
                adapter = TabAndroidStats.statsAndroidAdapter;
                break;
        }
        // A tab's static adapter is null until its view has been made, so filtering before then
        // does nothing. A null query is sent as an empty string.
        if (adapter != null) {
            adapter.getFilter().filter(text == null ? "" : text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itOpenChart) {
            openChart();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Lists the chart files saved by ChartView and opens the one chosen. */
    private void openChart() {
        // listFiles returns null when the folder is missing or unreadable, and that case is
        // handled together with an empty folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "LorviDex/Files");
        final File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(this, "No chart files in " + dir.getPath(), Toast.LENGTH_SHORT).show();
            return;
        }
        String names[] = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Open chart")
                .setItems(names, (dialog, which) -> {
                    Intent intent = new Intent(this, ChartView.class);
                    // Extras read by ChartView: the chartFile flag and the absolute path in
                    // chartValue.
                    intent.putExtra("chartFile", true);
                    intent.putExtra("chartValue", files[which].getAbsolutePath());
                    startActivity(intent);
                })
                .show();
    }
}
