/*
 * Launches one demo activity as a user would and records the result, driven entirely by system
 * properties. The start method builds the activity from the parsed extras, taps the listed views
 * and waits. It then saves the decor view as a PNG and walks the view tree printing the visible
 * texts. settle runs after launch, after every tap and for the final wait, so posted work has
 * finished before the drawing.
 */
package android.lorvidex.talverex.com.androiddemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches an activity of the manifest (Main unless -Dstart names
 * another) with the extras of -Dstart.extras (key=value,...; true/false give booleans), taps the
 * views named by -Dstart.click (ids, in order), lets -Dstart.wait milliseconds of the app's timers
 * run, then draws the window into target/screens/NAME.png and prints the texts on screen.
 * It is not a test: Surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "Main");
        // The name is resolved in this class's package, so -Dstart takes a simple class name;
        // asSubclass throws ClassCastException for a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(StartApp.class.getPackage().getName() + "." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("start.extras", "");
        // Each pair splits at its first '=', so a value may itself contain '='; pairs without '='
        // or with an empty key are skipped. For example, flag=true,title=Bar puts a boolean and a
        // string.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 300 ms lets the first timer ticks and layout posts run before any tap.
        settle(300);
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.isEmpty()) {
                // Ids are resource entry names, looked up in the app's package at run time.
                int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                activity.findViewById(res).performClick();
                settle(200);
            }
        }
        settle(Long.parseLong(System.getProperty("start.wait", "0")));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Lets real time pass for the app's timers, running what they post to the UI thread; the main
     * looper's clock, which the app's System.currentTimeMillis follows, moves by the time that passed.
     */
    private static void settle(long ms) throws InterruptedException {
        // Each round idles the looper, sleeps 20 ms of real time, then advances the looper clock
        // by exactly the real time that passed, so looper time tracks wall time; even a wait of 0
        // runs one round.
        long last = System.currentTimeMillis(), end = last + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
