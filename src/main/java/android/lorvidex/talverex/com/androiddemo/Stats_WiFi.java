/*
 * Draws one horizontal bar per network in WifiManager's last scan results, valued at its level in
 * dBm, and names the connected network with its RSSI in the header.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.styles.HorizBar;

import java.util.List;

/**
 * The Wi-Fi networks that WifiManager last scanned, with their signal levels in dBm; the
 * connected network is named in the header.
 */
public class Stats_WiFi extends ChartScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chart.getLegend().setVisible(false);

        HorizBar signals = new HorizBar(chart.getChart());
        signals.setTitle("Signal (dBm)");
        signals.setColorEach(true);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        // A null result list leaves the chart without bars.
        if (results != null) {
            for (ScanResult result : results) {
                signals.add(result.level, result.SSID, Color.EMPTY);
            }
        }
        WifiInfo info = wifi.getConnectionInfo();
        // A network id of -1 means no configured network is connected, so the header reads "not
        // connected".
        if (info != null && info.getNetworkId() != -1) {
            chart.getHeader().setText("WiFi: connected to " + info.getSSID() + " (" + info.getRssi() + " dBm)");
        } else {
            chart.getHeader().setText("WiFi: not connected");
        }
    }
}
