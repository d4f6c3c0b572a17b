/*
 * Draws one bar per battery figure and refreshes the bars from ACTION_BATTERY_CHANGED. onCreate
 * registers the receiver and shows the sticky intent it returns, and every later broadcast goes
 * through show, which clears and refills the bars and the header. The receiver is unregistered in
 * onDestroy.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.talverex.lorvidex.styles.Bar;

/**
 * The battery's level, temperature and voltage from the battery-changed broadcast, with its health
 * and power source in the header; the chart follows each new broadcast.
 */
public class Stats_Battery extends ChartScreen {

    /**
     * Created in onCreate before the receiver is registered, so show never finds it null.
     */
    Bar battery;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chart.getLegend().setVisible(false);
        battery = new Bar(chart.getChart());
        battery.setColorEach(true);
        battery.getMarks().setVisible(false);

        // The broadcast is sticky: registering hands back the last one at once.
        show(registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    /**
     * Rebuilds all three points each time; a null intent sets only the header.
     */
    void show(Intent intent) {
        battery.clear();
        if (intent == null) {
            chart.getHeader().setText("Battery: no data");
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level is scaled to a percentage, so level 45 of scale 50 gives 90. A scale of 0 or
        // below gives 0 instead of dividing by it.
        battery.add(0, scale > 0 ? level * 100.0 / scale : 0, "Level %");
        // Temperature arrives in tenths of a degree and voltage in millivolts, so 315 gives 31.5
        // °C and 4200 gives 4.2 V.
        battery.add(1, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0, "Temperature \u00B0C");
        battery.add(2, intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0, "Voltage V");
        chart.getHeader().setText("Battery: " + health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))
                + ", " + plugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
    }

    /**
     * Maps EXTRA_HEALTH to a word for the header. Any other code, including the default 0 when the
     * extra is absent, reads "health unknown".
     */
    static String health(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "cold";
            default:
                return "health unknown";
        }
    }

    /**
     * 0, the default when the extra is absent, reads "on battery".
     */
    static String plugged(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "plugged AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "plugged USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "plugged wireless";
            default:
                return "on battery";
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
