package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.styles.HorizBar;

import java.util.List;

/**
 * The Wi-Fi networks that WifiManager last scanned, with their signal levels in dBm; the
 * connected network is named in the header.
 */
public class Stats_WiFi extends AppCompatActivity {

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

        HorizBar signals = new HorizBar(chart.getChart());
        signals.setTitle("Signal (dBm)");
        signals.setColorEach(true);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                signals.add(result.level, result.SSID, Color.EMPTY);
            }
        }
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null && info.getNetworkId() != -1) {
            chart.getHeader().setText("WiFi: connected to " + info.getSSID() + " (" + info.getRssi() + " dBm)");
        } else {
            chart.getHeader().setText("WiFi: not connected");
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
