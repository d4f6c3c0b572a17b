package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies list rows from a list of strings and filters them by case-insensitive substring.
 * deviceList stays the full source, and tempDeviceList is what the list currently shows; both
 * start as the same list object. The filter builds its result from deviceList, and publishResults
 * swaps that result in and notifies the list. Each row is a new CustomAdapterView for the shown
 * string.
 */
public class CustomAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<String> deviceList;
    /**
     * Count, item and view lookups all index this list, so positions refer to filtered results,
     * not to the source.
     */
    private List<String> tempDeviceList;

    ItemFilter filter = new ItemFilter();

    public CustomAdapter(Context context, List<String> deviceList) {
        this.context=context;
        this.deviceList=deviceList;
        this.tempDeviceList = deviceList;
    }

    public int getCount() {
        return tempDeviceList.size();

    }

    public Object getItem(int position) {
        return tempDeviceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String device;
        device = tempDeviceList.get(position);

        View v = new CustomAdapterView(context, device);

        return v;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            FilterResults Result = new FilterResults();


            // An empty constraint returns the full source list itself instead of a copy.
            if(constraint.length() == 0){

                Result.values = deviceList;
                Result.count = deviceList.size();

            } else {
                ArrayList<String> Filtered_Names = new ArrayList<String>();

                String filterableString ;

                for (int i = 0; i < deviceList.size(); i++) {
                    filterableString = deviceList.get(i);
                    // Both sides are lowercased, so the constraint "PI" matches "Pie" and "Spiral"
                    // but not "Bar".
                    if (filterableString.toLowerCase().contains(filterString)) {
                        Filtered_Names.add(filterableString);
                    }
                }

                Result.values = Filtered_Names;
                Result.count = Filtered_Names.size();
            }

            return Result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // the shown list is only swapped here, right before the notify.
            tempDeviceList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
