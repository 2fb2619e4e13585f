/*
 * Receives the path written for editing and starts the editor activity from the view's activity,
 * passing the file as the intent's data.
 */
package db;

import android.content.Intent;
import android.net.Uri;

import com.fenvaro.assemble.activity.ShowEditActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import java.io.File;

import io.reactivex.functions.Consumer;

/** Opens the photo editor on the written picture. */
public final class EditImageSuccessHandler implements Consumer<String> {
    private final RecordView view;

    public EditImageSuccessHandler(RecordView view) {
        this.view = view;
    }

    @Override
    public void accept(String path) {
        Intent intent = new Intent(view.activity, ShowEditActivity.class);
        // Passed as a file scheme URI built from the path, not a content URI.
        intent.setData(Uri.fromFile(new File(path)));
        view.activity.startActivity(intent);
    }
}
