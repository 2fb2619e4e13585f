/*
 * Walks the home screen's assemble flow end to end. The assemble button starts the grid picker for
 * a result, and two images picked there come back as a URI list aimed at SimpleGridEditActivity.
 * Home forwards them to that editor with request code 5. The editor's save returns a written file,
 * and home then opens ShareActivity with that file's path. Each hand-off between activities is
 * replayed by hand with receiveResult, since Robolectric only records started intents.
 */
package com.fenvaro.lib.cgallery.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.activity.MainActivity;
import com.fenvaro.assemble.activity.ShareActivity;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.grid.simple.SimpleGridEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CGalleryGridEditorPickerActivityTest {

    /**
     * Measures and lays out the list at 1080 by 1920 so its rows get view holders; without it
     * findViewHolderForAdapterPosition returns null. Each pick is a row click followed by the
     * preview's add button. The looper is then drained so the selection has updated before the
     * caller checks the next button.
     */
    private static void pick(CGalleryGridEditorPickerActivity picker, RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        picker.getWindow().getDecorView().findViewById(R.id.cgallery_preview_add).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void assembleButtonPicksTwoImagesSavesGridAndOpensShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(CGalleryPickerActivityTest.FakeMediaProvider.class).create("media");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.fenvaro.assemble.R.id.assemble).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CGalleryGridEditorPickerActivity.class.getName(), open.intent.getComponent().getClassName());

        CGalleryGridEditorPickerActivity picker =
                Robolectric.buildActivity(CGalleryGridEditorPickerActivity.class, open.intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(R.id.cgallery_list);
        assertEquals(5, list.getAdapter().getItemCount()); // two albums, three media
        // Positions 0 and 1 are the album rows, so 2 and 3 are images 7 and 5 in the provider's
        // order.
        pick(picker, list, 2);
        // One image is not enough; the next button turns on only at two.
        assertFalse(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
        pick(picker, list, 3);
        assertTrue(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
        picker.findViewById(R.id.cgallery_multi_next).performClick();

        assertTrue(picker.isFinishing());
        Intent editor = shadowOf(picker).getResultIntent();
        assertEquals(SimpleGridEditActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<Uri> uris = editor.getParcelableArrayListExtra("result_multi_pick");
        // The URI list keeps pick order: 7 first, then 5.
        assertEquals(Uri.parse("content://media/external/images/media/7"), uris.get(0));
        assertEquals(Uri.parse("content://media/external/images/media/5"), uris.get(1));

        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, editor);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        // Home must start the grid editor with request code 5, which the second receiveResult
        // below answers.
        assertEquals(5, edit.requestCode);
        SimpleGridEditActivity grid = Robolectric.buildActivity(SimpleGridEditActivity.class, edit.intent).setup().get();
        grid.findViewById(com.fenvaro.assemble.R.id.grid_simple_save).performClick();
        Intent saved = shadowOf(grid).getResultIntent();
        // A non-empty file shows the save wrote the grid to disk.
        assertTrue(new File(saved.getData().getPath()).length() > 0);

        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, saved);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getData().getPath(), share.getStringExtra("file"));
    }
}
