package db;

import android.graphics.Bitmap;

import com.fenvaro.tucamera.views.record.RecordView;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/** Edit on the shot's preview: the picture as a file the editor opens. */
public final class EditImageTask implements SingleOnSubscribe<String> {
    private final RecordView view;
    private final Bitmap bitmap;

    public EditImageTask(RecordView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void subscribe(SingleEmitter<String> emitter) throws Exception {
        emitter.onSuccess(TempImageWriter.write(view.getContext(), bitmap, "edit_"));
    }
}
