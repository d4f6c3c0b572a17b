/*
 * Builds a button whose background is the given color and whose caption is the localized "Color"
 * text. The caption turns white when the color is opaque black or when the third HSV component
 * exceeds 200; otherwise the default text color stays.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.widget.Button;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.languages.Language;

public class ButtonColor extends Button {

    public ButtonColor(Context context, Color colorInput, final OnColorChangeListener onColorChangeListener) {
        super(context);

        setBackgroundColor(colorInput.getRGB());

        setText(Language.getString("Color"));

        // opaque black
        if (colorInput.getRGB()==-16777216)
            setTextColor(Color.white.getRGB());
        else {
            float[] hsv = new float[3];
            // colorToHSV fills the three-element array, and only index 2 is tested below.
            Color.colorToHSV(colorInput.getRGB(), hsv);
            if (hsv[2] > 200F)
                setTextColor(Color.white.getRGB());
        }



    }

    public interface OnColorChangeListener {
        public void onColorChanged(Color newColor);
    }

}
