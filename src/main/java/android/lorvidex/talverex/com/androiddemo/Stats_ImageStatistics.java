/*
 * Queries only DATE_ADDED of every external image, counts the images per month in a sorted map,
 * and draws one bar per month in date order, with the total in the header.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talverex.lorvidex.styles.Bar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The device's images from MediaStore, counted by the month they were added.
 */
public class Stats_ImageStatistics extends ChartScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chart.getLegend().setVisible(false);

        // Month (yyyy-MM, so that the keys sort by date) to the number of images added then.
        TreeMap<String, Integer> months = new TreeMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATE_ADDED}, null, null, null);
        int total = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATE_ADDED is in seconds since the epoch, so it is multiplied by 1000 for Date.
                // The month is formatted in the default time zone.
                String month = format.format(new Date(cursor.getLong(0) * 1000));
                Integer count = months.get(month);
                months.put(month, count == null ? 1 : count + 1);
                total++;
            }
            cursor.close();
        }
        Bar images = new Bar(chart.getChart());
        images.setTitle("Images");
        images.setColorEach(true);
        images.getMarks().setVisible(false);
        for (String month : months.keySet()) {
            // x is the number of bars so far, so months get x 0, 1, 2 and so on in key order, not
            // spaced by date. A null cursor leaves the chart empty and the total at 0.
            images.add(images.getCount(), months.get(month), month);
        }
        chart.getHeader().setText("Images: " + total);
    }
}
