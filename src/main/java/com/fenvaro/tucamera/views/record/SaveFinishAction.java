package com.fenvaro.tucamera.views.record;

import android.graphics.Bitmap;
import android.util.Log;

import io.reactivex.functions.Action;

/** End of a save: the picture stays with the preview, which recycles it when it closes. */
public final class SaveFinishAction implements Action {
    private final Bitmap bitmap;

    public SaveFinishAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Log.d("RecordView", "save finished, picture " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
