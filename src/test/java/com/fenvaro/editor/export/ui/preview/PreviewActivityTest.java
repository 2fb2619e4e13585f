/*
 * Launches the preview screen through Robolectric with a file path and MIME type in its intent,
 * then checks which fragment it shows. An image MIME type yields PreviewFragment, with a zoomable
 * image view inside the preview container. A video MIME type yields VideoPreviewFragment, with a
 * video view. An intent without extras makes the activity finish.
 */
package com.fenvaro.editor.export.ui.preview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.fenvaro.assemble.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Builds the intent with the "preview_path" and "preview_mime_type" extras the activity reads
     * and runs it through create, start and resume. It then drains the main looper so work posted
     * during start-up, such as fragment transactions, has run before the caller looks up fragments
     * by tag.
     */
    private static PreviewActivity launch(String path, String mimeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("preview_path", path);
        intent.putExtra("preview_mime_type", mimeType);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void imageIsShownInZoomablePreview() throws Exception {
        // A real 8 by 8 PNG is written to the cache directory so the image case opens a decodable
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewActivity activity = launch(file.getPath(), "image/png");
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(PreviewFragment.Companion.getTag());
        assertTrue(fragment instanceof PreviewFragment);
        assertNotNull(activity.findViewById(R.id.preview_container).findViewById(R.id.zoom_image_view));
    }

    @Test
    public void videoIsShownInVideoPreview() {
        // Nothing is written at this path; the test checks only which fragment and view appear.
        PreviewActivity activity = launch("/sdcard/Movies/export.mp4", "video/mp4");
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(VideoPreviewFragment.Companion.getTag());
        assertTrue(fragment instanceof VideoPreviewFragment);
        assertNotNull(activity.findViewById(R.id.preview_video_view));
    }

    @Test
    public void missingPathClosesTheScreen() {
        // The intent carries no extras at all, so the activity gets no path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
