/*
 * Exposes the collage widgets' styleable attribute arrays and attribute indexes under short names,
 * copied from the generated R.styleable class. Each int[] is passed when attributes are obtained,
 * and the int constants after it index the resulting TypedArray.
 */
package app.collage.di;

import com.fenvaro.assemble.R;

// Styleable resource ids of the collage template widgets
public final class StyleableRes {
    /**
     * The six index constants that follow are valid only against the TypedArray obtained with this
     * array, not with the arrays declared later.
     */
    public static final int[] adjustProgressView = R.styleable.CollageAdjustProgressView;
    public static final int adjustProgressViewStrokeWidth = R.styleable.CollageAdjustProgressView_apv_strokeWidth;
    public static final int adjustProgressViewTextSize = R.styleable.CollageAdjustProgressView_apv_textSize;
    public static final int adjustProgressViewCircleBgColor = R.styleable.CollageAdjustProgressView_apv_circleBgColor;
    public static final int adjustProgressViewProgressColor = R.styleable.CollageAdjustProgressView_apv_progressColor;
    public static final int adjustProgressViewEmptyProgressColor = R.styleable.CollageAdjustProgressView_apv_emptyProgressColor;
    public static final int adjustProgressViewIcon = R.styleable.CollageAdjustProgressView_apv_icon;
    /**
     * This array declares a single attribute, so its index constant is the only valid lookup into
     * it.
     */
    public static final int[] centerSelectRecyclerView = R.styleable.CollageCenterSelectRecyclerView;
    public static final int centerSelectRecyclerViewPaddingOffset = R.styleable.CollageCenterSelectRecyclerView_csr_paddingOffset;
    /**
     * These names keep the ColorPickerView_ prefix and underscore, unlike the camel-cased groups
     * above, so callers must use the exact names.
     */
    public static final int[] ColorPickerView = R.styleable.CollageColorPickerView;
    public static final int ColorPickerView_satValCornerRadius = R.styleable.CollageColorPickerView_cpv_satValCornerRadius;
    public static final int ColorPickerView_satValTopMargin = R.styleable.CollageColorPickerView_cpv_satValTopMargin;
    public static final int ColorPickerView_bottomMargin = R.styleable.CollageColorPickerView_cpv_bottomMargin;
    public static final int ColorPickerView_hueLeftMargin = R.styleable.CollageColorPickerView_cpv_hueLeftMargin;
    public static final int ColorPickerView_rightMargin = R.styleable.CollageColorPickerView_cpv_rightMargin;
}
