package android.lorvidex.talverex.com.androiddemo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies one fragment per main tab. A fresh fragment is created whenever the pager asks for one.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    // The toolbar main tabs titles
    CharSequence Titles[];

    // The number of tabs
    int NumbOfTabs;

    // Build a Constructor and assign the passed Values to the variables
    public ViewPagerAdapter(FragmentManager fm,CharSequence titles[], int numberOfTabs) {
        super(fm);
        this.Titles = titles;
        this.NumbOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 and 1 are Series and Dashboards. Every other position, including any beyond
        // 2, gets the stats tab.
        if(position == 0) {
            fragment = new TabSeries();
        } else if (position == 1) {
            fragment = new TabDashboard();
        } else {
            fragment = new TabAndroidStats();
        }
        return fragment;
    }

    // This method returns the titles for the Tabs
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries, or the pager hits an
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the number of tabs
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
