// Stand-in for the sticker shop library's sticker grid (com.fenvaro.lib.photos.stickershop, not
// served): a plain RecyclerView.
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class StickerRecyclerView extends RecyclerView {
    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
