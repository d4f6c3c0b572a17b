/*
 * Fills the base chart with a 500-point area series and attaches a ScrollPager to that same chart,
 * so a miniature of the series drives the visible range.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.os.Bundle;

import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.tools.ScrollPager;

/**
 * A long series with a ScrollPager: the small chart under the main one shows the whole series,
 * and dragging its band (or the band's edges) sets the range the main chart shows.
 */
public class DashboardScrollPager extends ChartScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chart.getLegend().setVisible(false);
        chart.getHeader().setText("Scroll Pager");

        Area area = new Area(chart.getChart());
        area.fillSampleValues(500);

        // setSeries comes after fillSampleValues, so the series already holds its 500 points when
        // the pager receives it.
        ScrollPager pager = new ScrollPager(chart.getChart(), chart, 0);
        pager.setSeries(area);
    }
}
