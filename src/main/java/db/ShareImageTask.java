/*
 * Runs when the Single is subscribed: writes the bitmap into the cache with a share_ prefix and
 * emits the absolute path; a missing or recycled bitmap or an IO error becomes the Single's error.
 */
package db;

import android.graphics.Bitmap;

import com.fenvaro.tucamera.views.record.RecordView;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/** Share on the shot's preview: the picture as a file to share. */
public final class ShareImageTask implements SingleOnSubscribe<String> {
    private final RecordView view;
    private final Bitmap bitmap;

    public ShareImageTask(RecordView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void subscribe(SingleEmitter<String> emitter) throws Exception {
        emitter.onSuccess(TempImageWriter.write(view.getContext(), bitmap, "share_"));
    }
}
