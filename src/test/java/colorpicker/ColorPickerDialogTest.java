/*
 * Shows the colour picker dialog through its companion and checks the fragment results it posts
 * for done and for cancel. Both listeners write into one map, keyed by request key, that holds the
 * HSV array from the result bundle. The main looper is idled after each show and each click, so
 * the fragment transaction and the result delivery have happened before the lookup.
 */
package colorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
    @Test
    public void doneAndCancelReportHsv() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Map<String, float[]> results = new HashMap<>();
        for (String key : new String[] {"request_key_done", "request_key_cancel"}) {
            // The listeners are bound to the host's lifecycle, so results are delivered only while
            // the host is at least started, which setup() ensures.
            fm.setFragmentResultListener(key, host, (k, b) -> results.put(k, b.getFloatArray("arg_hsv")));
        }
        float[] start = {120f, 0.5f, 0.8f};

        ColorPickerDialog.Companion.show(fm, start, "picker");
        ShadowLooper.idleMainLooper();
        ColorPickerDialog dialog = (ColorPickerDialog) fm.findFragmentByTag("picker");
        dialog.requireView().findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(results.get("request_key_done"));
        // With nothing moved, done reports the hue the dialog opened with, within half a degree.
        assertEquals(120f, results.get("request_key_done")[0], 0.5f);

        // A second tag adds a distinct fragment, so the lookup below cannot return the first,
        // dismissed dialog.
        ColorPickerDialog.Companion.show(fm, start, "picker2");
        ShadowLooper.idleMainLooper();
        ((ColorPickerDialog) fm.findFragmentByTag("picker2")).requireView().findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel hands back the start array exactly, with zero tolerance.
        assertArrayEquals(start, results.get("request_key_cancel"), 0f);
    }
}
