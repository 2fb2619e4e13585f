/*
 * RecordView variant that binds the bottom mode container and a hint dot. It tints the dot with
 * the same colour the base applies for wrap mode and hands preview sizing to CameraViewLayouter.
 * After each preview layout change it shifts the container by the activity's bottom inset.
 * initViews must run before setWrapModeTint or onPreviewLayoutChanged, because both use the fields
 * it assigns.
 */
package com.fenvaro.camera.view;

import compat.ContextHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.cameraapp.R;
import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import p4.PreviewSize;
import q4.CameraViewLayouter;

public class WrapRecordView extends RecordView {

    public ImageView hintPoint;
    public View bottomModeContainer;

    public WrapRecordView(Context context) {
        super(context);
    }

    public WrapRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViews(FragmentActivity activity) {
        // The base must inflate and bind its views first, or these lookups would find nothing.
        super.initViews(activity);
        bottomModeContainer = findViewById(R.id.camera_bottom_mode_container);
        hintPoint = findViewById(R.id.camera_mode_hint_point);
        // The selected state lets any state-dependent drawable or tint on the dot use its selected
        // entry.
        hintPoint.setSelected(true);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with the tint.
        ImageViewCompat.setImageTintMode(hintPoint, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public final View getSubMenuView() {
        return bottomModeContainer;
    }

    @Override
    public final void setWrapModeTint(boolean on, int color) {
        super.setWrapModeTint(on, color);
        ColorStateList stateList = ContextHelper.getColorStateList(activity, color);
        // The dot follows every wrap mode tint change alongside the base class's own tinting.
        ImageViewCompat.setImageTintList(hintPoint, stateList);
    }


    @Override
    public final void setPreviewSize(PreviewSize previewSize) {
        // The base implementation is not called; the layouter sizes this view instead, with false
        // as its third argument.
        CameraViewLayouter.applyPreviewSize(this, previewSize, false);
    }

    @Override
    public void setViewVisibleOnRecordStatus(boolean showInPauseRecording) {
        super.setViewVisibleOnRecordStatus(showInPauseRecording);
    }

    @Override
    public final void onPreviewLayoutChanged(PreviewSize curSize, PreviewSize oriSize, int orientation, int maxContentSideAds, boolean isLandscape, boolean isLanUi, boolean isRecording, boolean isRecordingPaused, boolean isVideoMode, int shiftLeft, int shiftTop, int shiftRight, int shiftBottom, int maxContentSide) {
        super.onPreviewLayoutChanged(curSize, oriSize, orientation, maxContentSideAds, isLandscape, isLanUi, isRecording, isRecordingPaused, isVideoMode, shiftLeft, shiftTop, shiftRight, shiftBottom, maxContentSide);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bottomModeContainer.getLayoutParams();
        // Raises the container by the inset: bottom margin 48 and inset 24 give a translation of
        // 24. A null delegate counts as inset 0, and a delegate that is not a CameraActivity fails
        // on the cast.
        bottomModeContainer.setTranslationY(lp.bottomMargin - (delegate != null ? ((CameraActivity) delegate).bottomInset : 0));
    }
}
