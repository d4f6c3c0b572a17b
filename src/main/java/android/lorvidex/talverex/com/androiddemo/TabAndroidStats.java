/*
 * Shows four device-statistics entries in a list and opens the matching activity when one is
 * tapped. onCreateView fills the label list, wraps it in a StatsAndroidAdapter and attaches a
 * click listener. The adapter's filter narrows the rows on screen without changing that label
 * list, so the listener can map a tapped label back to its place in the full list. The adapter is
 * also kept in a static field, so other code can reach the adapter of the most recently built
 * view.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TabAndroidStats extends Fragment {

    ListView lvAndroidStats;

    /**
     * Static, so each new view of any instance of this fragment replaces the adapter held here.
     */
    protected static StatsAndroidAdapter statsAndroidAdapter;

    ArrayList<String> options = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clears the shared search box so that no query typed on another tab narrows this freshly
        // built list; a null search view is skipped.
        if (Main.searchView != null) {
            Main.searchView.setQuery("", false);
            Main.searchView.clearFocus();
        }

        // The click listener dispatches by position, so this order must match its cases: 0 Volume,
        // 1 Battery, 2 WiFi, 3 Images. A view made again for this fragment starts the list anew.
        options.clear();
        options.add("Volume");
        options.add("Battery");
        options.add("WiFi");
        options.add("Images");

        View v = inflater.inflate(R.layout.tab_androidstats, container, false);

        lvAndroidStats = v.findViewById(R.id.lvAndroidStats);

        statsAndroidAdapter = new StatsAndroidAdapter(getContext(), options);
        lvAndroidStats.setAdapter(statsAndroidAdapter);

        lvAndroidStats.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's label is found in the full list, so a filtered list opens the
                // right screen: 0 Volume, 1 Battery, 2 WiFi, 3 Images.
                switch (options.indexOf(parent.getItemAtPosition(position))) {
                    case 0:
                        startActivity(new Intent(getContext(), Stats_Volume.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), Stats_Battery.class));
                        break;
                    case 2:
                        startActivity(new Intent(getContext(), Stats_WiFi.class));
                        break;
                    case 3:
                        startActivity(new Intent(getContext(), Stats_ImageStatistics.class));
                        break;
                }
            }
        });

        return v;
    }

    /**
     * dades keeps the full label list and tempDeviceList holds the rows on screen. Both start as
     * the same list, and the filter swaps tempDeviceList for a narrowed copy or back to dades.
     */
    public class StatsAndroidAdapter extends BaseAdapter implements Filterable {
        Context context;
        ArrayList<String> dades;
        ArrayList<String> tempDeviceList;
        ItemFilter filter = new ItemFilter();

        public StatsAndroidAdapter(Context context, ArrayList<String> dades) {
            this.context = context;
            this.dades = dades;
            this.tempDeviceList = this.dades;
        }

        /**
         * Counts only the rows on screen, so after filtering by "bat" this is 1, not 4.
         */
        public int getCount() {
            return tempDeviceList.size();
        }

        public Object getItem(int i) {
            return tempDeviceList.get(i);
        }

        /**
         * The id is the position among the rows on screen, so ids shift whenever the filter
         * changes those rows.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row view is inflated on every call, and the recycled view passed in is not
            // reused.
            view = getLayoutInflater(null).inflate(R.layout.stats_adapter, null);

            ImageView ivImatge = view.findViewById(R.id.ivIcon);
            TextView tvName = view.findViewById(R.id.tvText);

            // Picks the row icon from the row's label, one drawable for each of the four entries.
            if (getItem(i).toString() == "Volume") {
                ivImatge.setImageResource(R.drawable.ic_volume_up_black_48dp);
            } else if (getItem(i).toString() == "Battery") {
                ivImatge.setImageResource(R.drawable.ic_battery_full_black_48dp);
            } else if (getItem(i).toString() == "WiFi") {
                ivImatge.setImageResource(R.drawable.ic_network_wifi_black_48dp);
            } else if (getItem(i).toString() == "Images") {
                ivImatge.setImageResource(R.drawable.ic_photo_size_select_actual_black_48dp);
            }

            // The label shown is the same string the click listener later looks up in options.
            tvName.setText(getItem(i).toString());

            return view;
        }


        public Filter getFilter() {
            return filter;
        }

        class ItemFilter extends Filter {
            /**
             * Runs on the filter's worker thread. The match is a case-insensitive substring test:
             * "FI" becomes "fi", which is found in "wifi", so only "WiFi" passes. An empty query
             * returns dades itself, which brings back every entry.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                FilterResults Result = new FilterResults();

                if (constraint.length() == 0)  {
                    Result.values = dades;
                    Result.count = dades.size();
                } else   {

                    ArrayList<String> Filtered_Names = new ArrayList<>();
                    String filterableString;

                    for (int i = 0; i < dades.size(); i++) {
                        filterableString = dades.get(i);
                        if (filterableString.toLowerCase().contains(filterString)) {
                            Filtered_Names.add(filterableString);
                        }
                    }

                    Result.values = Filtered_Names;
                    Result.count = Filtered_Names.size();
                }

                return Result;
            }

            /**
             * Runs on the UI thread. The result list becomes the rows on screen, and
             * notifyDataSetChanged makes the list view call getCount and getItem again.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                tempDeviceList = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
