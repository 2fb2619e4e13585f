/*
 * Drives the simple collage details screen from launch to hand-off. It starts the screen with a
 * layout id and image count, and waits for the count label. It clicks add and checks what the
 * gallery picker is asked for. It then feeds a picked pair back as the picker's result and checks
 * the editor launch that follows.
 */
package com.fenvaro.photo.simple.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;

import java.util.ArrayList;

import fenvaro.gallery.selector.SelectorOption;
import fenvaro.gallery.selector.data.MediaItem;
import fenvaro.gallery.selector.ui.GallerySelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleCollageDetailsActivityTest {
    /** Layout 1021 (two slots) by id: its count shows, add asks the picker for exactly two images, and the picked pair opens the editor at that layout. */
    @Test
    public void layoutByIdPicksItsSlotCountAndOpensTheEditorAtIt() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SimpleCollageDetailsActivity.class);
        // Layout 1021 is sent together with its slot count of 2. The label and the picker limits
        // below are both checked against that count.
        start.putExtra("layout_id", 1021);
        start.putExtra("image_count", 2);
        SimpleCollageDetailsActivity activity = Robolectric.buildActivity(SimpleCollageDetailsActivity.class, start).setup().get();
        TextView count = activity.findViewById(R.id.imageCountTextView);
        // The label may still be empty right after setup, so the test polls with the template home
        // test's shared helper instead of reading it at once.
        CollageTemplateHomeActivityTest.waitFor(() -> count.getText().length() > 0);
        assertEquals("2 photos", count.getText().toString());

        activity.findViewById(R.id.addButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(GallerySelectorActivity.class.getName(), pick.getComponent().getClassName());
        SelectorOption options = pick.getParcelableExtra("options");
        // Both limits on the picker's options must equal the image count extra, 2 here.
        assertEquals(2, options.getMaxWidth());
        assertEquals(2, options.getMaxHeight());

        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(1, "/a.png", 0, "a.png", "image/png", null));
        picked.add(new MediaItem(2, "/b.png", 0, "b.png", "image/png", null));
        // The pair comes back under the "media_image_list" key, delivered as if the picker had
        // returned RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media_image_list", picked));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleCollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1021, editor.getIntExtra("layout_id", -1));
        // There is one path per picked item, so two items give an array of length 2.
        assertEquals(2, editor.getStringArrayExtra("paths").length);
        // Once the editor has started, the details screen finishes itself.
        assertTrue(activity.isFinishing());
    }
}
