/*
 * Follows the home screen's album button into the gallery detail screen and from there into an
 * editor. The first test serves media from FakeMediaProvider under the "media" authority and takes
 * the intent the album button starts for a result. It checks that the intent's custom action
 * resolves to CGalleryDetailActivity, and that the edit button opens ShowEditActivity on image 7,
 * the first row the provider gives. The second test inserts a video row through the content
 * resolver and puts its URI on the same intent. Its edit button must then go through
 * VideoTrimmerActivity into SimpleEditorActivity.
 */
package com.fenvaro.lib.cgallery.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvaro.assemble.activity.MainActivity;
import com.fenvaro.assemble.activity.ShowEditActivity;
import com.fenvaro.editor.simple.ui.SimpleEditorActivity;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.video.trimmer.activity.VideoTrimmerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CGalleryDetailActivityTest {

    @Test
    public void albumButtonShowsNewestPhotoAndEditOpensEditor() {
        // Storage permissions are granted first so the activities can query media without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fake provider lists image 7 first, which is why the edit intent below carries
        // media/7.
        Robolectric.buildContentProvider(CGalleryPickerActivityTest.FakeMediaProvider.class).create("media");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.fenvaro.assemble.R.id.album).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("cgallery.intent.action.Camera2Detail", open.getAction());
        // Resolving through the package manager checks the manifest's intent filter for the
        // action, not just a class name.
        ResolveInfo target = home.getPackageManager().resolveActivity(open, 0);
        assertEquals(CGalleryDetailActivity.class.getName(), target.activityInfo.name);

        CGalleryDetailActivity detail = Robolectric.buildActivity(CGalleryDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.cgallery_detail_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/external/images/media/7"), edit.getData());
    }

    @Test
    public void editOnAVideoOpensTheVideoEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.fenvaro.assemble.R.id.album).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        // This test registers no fake provider, so the clip row comes from the resolver's own
        // media store. Its URI replaces the intent's data so the detail screen shows the video.
        Uri clip = home.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        open.setData(clip);

        CGalleryDetailActivity detail = Robolectric.buildActivity(CGalleryDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.cgallery_detail_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        edit.setDataAndType(clip, detail.getContentResolver().getType(clip)); // as Android resolves it at start
        ResolveInfo target = detail.getPackageManager().resolveActivity(edit, 0);
        assertEquals(VideoTrimmerActivity.class.getName(), target.activityInfo.name);

        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, edit).setup().get();
        // Building the trimmer with the edit intent is enough for it to start the editor.
        Intent editor = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(SimpleEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("key_media_path").contains("/DCIM/Camera/clip")); // the file behind the URI
        // The MIME extra is read as an int code, not a type string.
        assertEquals(0, editor.getIntExtra("key_media_mime", -1));
    }
}
