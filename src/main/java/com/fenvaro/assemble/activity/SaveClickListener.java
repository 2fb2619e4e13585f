/*
 * Saves the preview's image and then opens sharing. The file at the activity's image path is
 * decoded and handed to the activity's saveBitmap along with the Pictures/BeautyCam folder. The
 * share screen opens only when that save returns true.
 */
package com.fenvaro.assemble.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Preview's save: writes the previewed image as a JPEG into Pictures/BeautyCam and opens the
 * share screen on the saved file.
 */
class SaveClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    SaveClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.imagePath == null) return;
        Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeautyCam");
        if (activity.saveBitmap(activity, bitmap, dir.getPath())) {
            Intent intent = new Intent(activity, ShareActivity.class);
            // The shared path is read from PreviewActivity's static lastSavedPath after the save
            // succeeds; it is not built from dir.
            intent.putExtra("file", PreviewActivity.lastSavedPath);
            activity.startActivity(intent);
        }
    }
}
