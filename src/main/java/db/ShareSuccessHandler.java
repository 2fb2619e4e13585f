/*
 * Receives the cache path from the share task and starts the app's share activity with it in the
 * file extra.
 */
package db;

import android.content.Intent;

import com.fenvaro.assemble.activity.ShareActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import io.reactivex.functions.Consumer;

/** Opens the app's share screen on the written picture. */
public final class ShareSuccessHandler implements Consumer<String> {
    private final RecordView view;

    public ShareSuccessHandler(RecordView view) {
        this.view = view;
    }

    @Override
    public void accept(String path) {
        // The plain path string is passed, not a URI.
        view.activity.startActivity(new Intent(view.activity, ShareActivity.class).putExtra("file", path));
    }
}
