/*
 * Preference screen built from R.xml.preferences, plus two seek-bar IntPreferences (perspective
 * and 3D percent, 0..100) added to the 3D category. The launching intent's extras decide which
 * categories are enabled and carry per-axis arrays. Choosing an axis in lsAxes copies that axis'
 * visibility, inversion, grid and title into the shared switches and title field.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.SeekBar;

import java.util.Arrays;

/**
 * The chart's settings, in the default SharedPreferences that ChartView seeds (createPrefs) and
 * reads back (loadPref) when this screen closes.
 */
public class Prefs_SetPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        PreferenceCategory cat3D = (PreferenceCategory) findPreference("cat3D");
        cat3D.addPreference(new IntPreference(this, "prefPerspective", "Perspective", 100));
        cat3D.addPreference(new IntPreference(this, "pref3dPercent", "3D percent", 100));
        // Series that cannot be shown in 3D get the whole 3D group disabled.
        cat3D.setEnabled(extras.getBoolean("view3D", true));
        findPreference("catAxes").setEnabled(extras.getBoolean("enabledAxes", true));

        final ListPreference axes = (ListPreference) findPreference("lsAxes");
        axes.setOnPreferenceChangeListener((preference, newValue) -> {
            // The per-axis settings are seeded from the chosen axis' values sent by ChartView.
            int index = Arrays.asList(getResources().getStringArray(R.array.axes)).indexOf(newValue);
            boolean[] visible = extras.getBooleanArray("visibleArray");
            boolean[] inverted = extras.getBooleanArray("invertedArray");
            boolean[] grid = extras.getBooleanArray("gridArray");
            String[] titles = extras.getStringArray("titlesArray");
            // Each array is optional; a missing one leaves its preference unchanged.
            if (visible != null) {
                ((SwitchPreference) findPreference("swVisibleAxes")).setChecked(visible[index]);
            }
            if (inverted != null) {
                ((SwitchPreference) findPreference("swInvertedAxes")).setChecked(inverted[index]);
            }
            if (grid != null) {
                ((SwitchPreference) findPreference("swGrid")).setChecked(grid[index]);
            }
            if (titles != null) {
                ((CheckEditTextPreference) findPreference("EtPref")).setValueEt(titles[index]);
            }
            // Returning true lets the list store the new choice.
            return true;
        });
    }

    /** A whole number from 0 to its maximum, chosen with a seek bar and persisted as an int. */
    static class IntPreference extends DialogPreference {

        /**
         * Upper bound of the seek bar; the lower bound is 0.
         */
        private final int max;
        private SeekBar seekBar;

        IntPreference(Context context, String key, String title, int max) {
            // No attribute set is passed because the preference is built in code, so key and title
            // are set by hand.
            super(context, null);
            this.max = max;
            setKey(key);
            setTitle(title);
            setPersistent(true);
        }

        @Override
        protected View onCreateDialogView() {
            seekBar = new SeekBar(getContext());
            seekBar.setMax(max);
            // Starts from the stored value, or 0 when nothing is stored yet.
            seekBar.setProgress(getPersistedInt(0));
            return seekBar;
        }

        @Override
        protected void onDialogClosed(boolean positiveResult) {
            // Only OK stores the value, and only when the change listener accepts it. The summary
            // then shows the number, for example "45".
            if (positiveResult && callChangeListener(seekBar.getProgress())) {
                persistInt(seekBar.getProgress());
                setSummary(String.valueOf(seekBar.getProgress()));
            }
        }
    }
}
