// Stand-in for the sticker shop library's download progress view (com.fenvaro.lib.photos, not
// served): a text view that shows the percentage it is given.
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DownLoadProgressView extends AppCompatTextView {
    private int progress;

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
