/*
 * Runs CustomAdapter's filter the way the search box does. The helper starts the asynchronous
 * filter and pumps the main looper until the completion callback fires. The test then checks the
 * count and order of what the adapter published.
 */
package android.lorvidex.talverex.com.androiddemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest {

    /** Filters as the search box does and waits for the adapter to publish the result. */
    private static void filter(CustomAdapter adapter, String text) throws InterruptedException {
        // A one-element array lets the lambda set the flag; polling gives up after about five
        // seconds (500 rounds of 10 ms).
        final boolean[] done = new boolean[1];
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void filterMatchesSubstringsIgnoringCaseAndEmptyRestoresAll() throws Exception {
        CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("Bar", "HorizBar", "Line", "Bar3D", "Pie")));

        // The match is a case-insensitive substring, so "bAR" keeps Bar, HorizBar and Bar3D in
        // input order, and index 1 is HorizBar.
        filter(adapter, "bAR");
        assertEquals(3, adapter.getCount());
        assertEquals("HorizBar", adapter.getItem(1));

        filter(adapter, "xyz");
        assertEquals(0, adapter.getCount());

        filter(adapter, "");
        assertEquals(5, adapter.getCount());
        assertEquals("Pie", adapter.getItem(4));
    }
}
