package android.lorvidex.talverex.com.androiddemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one horizontal list row. On the left is an icon taken from the drawable named after the
 * lowercased device string, falling back to the "pie" drawable. Beside it is a vertical panel
 * holding the device name in centered, bold, black 16-size text.
 */
class CustomAdapterView extends LinearLayout{

    public CustomAdapterView(Context context, String device) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);

        setPadding(0, 6, 0, 6);

        LayoutParams Params;

        Params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        Params.setMargins(6, 0, 6, 0);

        ImageView ivLogo = new ImageView(context);

        // In order to get the resource ID of the image we want to put as an icon

        String logo = device;
        logo = logo.toLowerCase();
        // getIdentifier returns 0 when no drawable has that name. For example, "Pie" becomes "pie"
        // and finds that drawable, while an unmatched name takes the fallback branch.
        int id = getResources().getIdentifier(logo, "drawable", context.getPackageName());

        if (id!=0) {
            ivLogo.setImageDrawable(context.getResources().getDrawable(id));
        }
        else {
            ivLogo.setImageDrawable(context.getResources().getDrawable(getResources().getIdentifier("pie", "drawable", context.getPackageName())));
        }


        addView(ivLogo,Params);

        // A new params object is needed here because the first one is already attached to the
        // icon, and changing it would resize the icon.
        Params = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        LinearLayout PanelV;
        PanelV=new LinearLayout(context);
        PanelV.setOrientation(LinearLayout.VERTICAL);
        // Gravity.CENTER, together with the fill-parent size, centers the name in the space the
        // icon leaves.
        PanelV.setGravity(Gravity.CENTER);

        TextView textName = new TextView(context);
        textName.setGravity(Gravity.CENTER);
        textName.setTextSize(16);
        textName.setTextColor(Color.rgb(0,0,0));
        textName.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        textName.setText(device);

        PanelV.addView(textName);

        addView(PanelV,Params);
    }

}
