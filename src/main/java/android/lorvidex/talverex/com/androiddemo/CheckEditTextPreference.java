/*
 * A dialog preference that edits two values together: a text string stored under this preference's
 * own key, and a checkbox flag stored in the default shared preferences under a fixed key.
 * onSetInitialValue loads both values into fields. onBindDialogView copies the fields into the
 * widgets that onCreateDialogView built, so onCreateDialogView must run first. onDialogClosed
 * writes widget values back through the setters only on a positive result, and only for values the
 * change listener accepts.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CheckEditTextPreference extends DialogPreference {

    private CheckBox checkBox;
    /**
     * The key is static and the store is the default shared preferences, so every instance of this
     * class reads and writes one shared checkbox value.
     */
    protected final static String chkKey = "ChkKey";

    private EditText editText;

    private String etValue;
    private boolean chkValue;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * holds the context passed to the constructor.
     */
    SharedPreferences mySharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(getContext());

    public CheckEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CheckEditTextPreference(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {
        FrameLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(25, 0, 0, 0);
        layout.setLayoutParams(params);

        checkBox=new CheckBox(getContext());
        editText = new EditText(getContext());
        editText.setLayoutParams(params);
        checkBox.setLayoutParams(params);
        checkBox.setText("Transparent");

        // This initial state is temporary, because onBindDialogView replaces it with the stored
        // flag.
        checkBox.setChecked(true);

        FrameLayout FrLay=new FrameLayout(getContext());

        layout.addView(editText);
        layout.addView(checkBox);

        FrLay.addView (layout);

        return FrLay;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        checkBox.setChecked(getValueChk());
        editText.setText(getValueEt());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        boolean ChkB;
        if (positiveResult) {
            String value = editText.getText().toString();
            ChkB=checkBox.isChecked();
            // The change listener is called once with the String and once with the Boolean, so a
            // listener has to handle both types. Each value is saved on its own, so one can be
            // rejected while the other is kept.
            if (callChangeListener(value))
                setValueEt(value);
            if (callChangeListener(ChkB))
                setValueChk(ChkB);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {


        // When restoring, the persisted string is used, or "" if none was persisted. Otherwise the
        // default comes from onGetDefaultValue, which reads it as a string.
        setValueEt(restore ? getPersistedString("") : defaultValue.toString());

        // The checkbox flag is read independently of restore and defaults to true when it was
        // never stored.
        setValueChk(mySharedPreferences.getBoolean(chkKey, true));
    }

    public void setValueEt(String value) {
        etValue = value;
        // persistString writes under the preference's own key, separately from the checkbox entry.
        persistString(etValue);
    }

    public String getValueEt() {
        return etValue;
    }

    public void setValueChk(boolean value) {
        chkValue=value;
        mySharedPreferences.edit().putBoolean(chkKey, chkValue).apply();
    }

    public boolean getValueChk() {
        return chkValue;
    }
}
