/*
 * Lists the simple class names of Utils.seriesTypesOf in alphabetical order and opens ChartView
 * for the tapped name. The name is sent as the "seriesSelected" extra together with a true
 * "SerieSelected" flag, and the activity is started for a result with request code 1.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talverex.lorvidex.misc.Utils;

import java.util.ArrayList;
import java.util.Collections;

// This first tab of the application hosts a list with all the series of the lorvidex library that are available

public class TabSeries extends Fragment {

    private static ListView lvSeries;
    private ArrayList<String> seriesArray;

    protected static CustomAdapter lvAdapter;

    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_series, container, false);

        seriesArray = new ArrayList<>();

        if (Main.searchView != null) {
            Main.searchView.setQuery("", false);
            Main.searchView.clearFocus();
        }

        lvSeries = v.findViewById(R.id.lvSeries);

        // Adds one entry per type, named by getSimpleName, so two types with the same simple name
        // show up twice.
        for (int i = 0; i < Utils.seriesTypesOf.length; i++) {
            seriesArray.add(Utils.seriesTypesOf[i].getSimpleName());
        }

        // Uses natural String order, which is case-sensitive, so upper-case names sort before
        // lower-case ones.
        Collections.sort(seriesArray);

        lvAdapter = new CustomAdapter(getContext(), seriesArray);
        lvSeries.setAdapter(lvAdapter);

        lvSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent myIntent = new Intent(v.getContext(), ChartView.class);
                myIntent.putExtra("SerieSelected", true);
                // Reads the label through the static lvSeries, so it reflects the list view of the
                // most recently built view.
                myIntent.putExtra("seriesSelected", lvSeries.getItemAtPosition(position).toString());
                startActivityForResult(myIntent, 1);
            }
        });

        return v;
    }
}
