/*
 * Lists four dashboard demos and starts the activity for the one tapped. onCreateView builds the
 * labels, hands them to a DashboardAdapter and attaches a listener that reads the tapped row's
 * label and switches on that text. Because it goes by label, the mapping holds whether or not the
 * adapter's filter has narrowed the rows. The adapter keeps the full label list and the rows on
 * screen apart, and its filter swaps the rows on screen. The static field gives access to the
 * adapter of the latest view.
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

public class TabDashboard extends Fragment {

    ListView lstDashboards;
    ArrayList<String> dashboardsList;
    TextView textView;

    /**
     * Replaced on each onCreateView, so it points at the adapter of the newest view of any
     * instance.
     */
    protected static DashboardAdapter dashboardAdapter;


    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clears the shared search box so that no earlier query carries into the new list; a null
        // search view is skipped.
        if (Main.searchView != null) {
            Main.searchView.setQuery("", false);
            Main.searchView.clearFocus();
        }

        View v = inflater.inflate(R.layout.tab_dashboard, container, false);

        lstDashboards = v.findViewById(R.id.lstDashboards);

        textView = new TextView(getContext());

        // A new list is made each time the view is built, so the entries are not added twice when
        // the fragment's view is recreated.
        dashboardsList = new ArrayList<String>();

        dashboardsList.add("Scroll Pager");
        dashboardsList.add("Web Analytics");
        dashboardsList.add("Server Status");
        dashboardsList.add("Real Time");

        dashboardAdapter = new DashboardAdapter(getContext(), dashboardsList);
        lstDashboards.setAdapter(dashboardAdapter);

        lstDashboards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The label, not the position, picks the activity, so each case string must equal a
            // label added above; a label with no matching case starts nothing.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String dashboard = (String) parent.getItemAtPosition(position);
                switch (dashboard) {
                    case "Scroll Pager":
                        startActivity(new Intent(getContext(), DashboardScrollPager.class));
                        break;
                    case "Web Analytics":
                        startActivity(new Intent(getContext(), DashboardWebAnalytics.class));
                        break;
                    case "Server Status":
                        startActivity(new Intent(getContext(), DashboardServerStatus.class));
                        break;
                    case "Real Time":
                        startActivity(new Intent(getContext(), DashboardRealTime.class));
                        break;
                }
            }
        });

        return v;
    }

    public class DashboardAdapter extends BaseAdapter implements Filterable {
        Context context;
        /**
         * dades holds every label. tempDeviceList starts as the same list and is the one rows are
         * read from once the filter replaces it.
         */
        ArrayList<String> dades;
        private ArrayList<String> tempDeviceList;
        ItemFilter filter = new ItemFilter();

        public DashboardAdapter(Context context, ArrayList<String> dades) {
            this.context = context;
            this.dades = dades;
            this.tempDeviceList = this.dades;
        }

        public int getCount() {
            return tempDeviceList.size();
        }

        public Object getItem(int i) {
            return tempDeviceList.get(i);
        }

        /**
         * The id is the position among the rows on screen, not in dades.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a new row on every call and does not use the recycled view; it shares the
            // row layout of the stats tab.
            view = getLayoutInflater(null).inflate(R.layout.stats_adapter, null);

            ImageView ivImatge = view.findViewById(R.id.ivIcon);
            TextView tvName = view.findViewById(R.id.tvText);

            if (getItem(i).toString() == "Scroll Pager") {
                ivImatge.setImageResource(R.drawable.ic_call_to_action_black_48dp);
            } else if (getItem(i).toString() == "Web Analytics") {
                ivImatge.setImageResource(R.drawable.ic_web_black_48dp);
            } else if (getItem(i).toString() == "Server Status") {
                ivImatge.setImageResource(R.drawable.ic_info_outline_black_48dp);
            } else if (getItem(i).toString() == "Real Time") {
                ivImatge.setImageResource(R.drawable.fastline);
            }

            tvName.setText(getItem(i).toString());

            return view;
        }

        public Filter getFilter() {
            return filter;
        }

        class ItemFilter extends Filter {
            /**
             * Runs on the filter's worker thread with a case-insensitive substring test: "TIME"
             * becomes "time", which only "real time" contains, so one row remains. An empty query
             * returns dades unchanged, restoring all four rows.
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
             * On the UI thread the result list becomes the rows on screen, and
             * notifyDataSetChanged makes the list view ask for the count and items again.
             */
            @Override
            protected void publishResults(CharSequence c, FilterResults results) {
                tempDeviceList = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
