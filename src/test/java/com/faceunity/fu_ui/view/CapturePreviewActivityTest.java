/*
 * Robolectric tests of the capture preview screen for a still photo. previewOf launches the
 * activity with the media extras and drains the main looper. Each test then clicks one button and
 * reads the next started activity from the activity's shadow. photo() writes a small file at a
 * fixed cache path, and the Album provider answers any query with that same path in the DATA
 * column. This lets the edit test pass a content URI and check that the editor receives the real
 * file path behind it.
 */
package com.faceunity.fu_ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.home.PhonePreviewLayout;
import com.fenvaro.assemble.R;
import com.fenvaro.editor.simple.ui.SimpleEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CapturePreviewActivityTest {

    private static ActivityController<CapturePreviewActivity> previewOf(Uri photo) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CapturePreviewActivity.class)
                .putExtra("key_preview_type", 1)
                .putExtra("key_media_uri", photo)
                .putExtra("key_media_file_path", photo.getPath())
                .putExtra("key_scaffold", new PhonePreviewLayout(context).getScaffold(0));
        // setup() runs create, start, post-create, resume and visible. Idling the main looper
        // afterwards runs work the screen posted during those steps.
        ActivityController<CapturePreviewActivity> controller = Robolectric.buildActivity(CapturePreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Uri photo() throws IOException {
        // The fixed name shot.jpg matches the path Album returns; each call overwrites the same
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return Uri.fromFile(file);
    }

    /** Share sends the captured photo as an image, through a chooser. */
    @Test
    public void shareSendsThePhoto() throws IOException {
        Uri photo = photo();
        CapturePreviewActivity activity = previewOf(photo).get();
        activity.findViewById(R.id.preview_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns. The share intent arrives wrapped
        // in a chooser, with the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The album's row of the saved shot: its file and type. */
    public static class Album extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every argument is ignored: any URI and any selection get the same single row with one
         * column.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "shot.jpg").getPath()});
            return cursor;
        }
        /**
         * Every URI reports the same image type. The three write methods below do nothing, since
         * the screen only reads.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Edit (after the purchase gate, which lets an unpaid user go on) opens the editor on the saved shot's file and leaves. */
    @Test
    public void editOpensTheEditorOnThePhoto() throws IOException {
        Uri file = photo();
        Robolectric.setupContentProvider(Album.class, "album.test");
        Uri photo = Uri.parse("content://album.test/1");
        CapturePreviewActivity activity = previewOf(photo).get();
        activity.findViewById(R.id.preview_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The expected value is the cache file's own path, which is what the provider's DATA
        // column holds, not the "/1" passed as the file path extra.
        assertEquals(file.getPath(), editor.getStringExtra("key_media_path"));
        assertEquals(1, editor.getIntExtra("key_media_mime", -1));
        assertTrue(activity.isFinishing());
    }
}
