/*
 * Handles a failed write of the picture meant for sharing: logs it under the RecordView tag and
 * toasts the video save failure title.
 */
package db;

import android.util.Log;
import android.widget.Toast;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

import io.reactivex.functions.Consumer;

/** The picture could not be written for share: says so. */
public final class ShareErrorHandler implements Consumer<Throwable> {
    private final RecordView view;

    public ShareErrorHandler(RecordView view) {
        this.view = view;
    }

    @Override
    public void accept(Throwable error) {
        // The message is the same one the edit path shows.
        Log.e("RecordView", "share failed", error);
        Toast.makeText(view.activity, R.string.fenvaro_save_video_failed_dlg_title, Toast.LENGTH_SHORT).show();
    }
}
