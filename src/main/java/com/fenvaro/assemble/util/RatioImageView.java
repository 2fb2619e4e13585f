/*
 * An image view measured as a 2:1 banner: the width comes from the measure spec and the height is
 * derived from it.
 */
package com.fenvaro.assemble.util;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Banner image whose height is half its width.
 */
public class RatioImageView extends AppCompatImageView {
    private static final float RATIO = 0.5f;

    public RatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so a width of 1080 gives a height of 540.
        setMeasuredDimension(width, (int) (width * RATIO));
    }
}
