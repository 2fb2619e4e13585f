/*
 * Collects the capture preview's views into fields. bind casts the root to ConstraintLayout, and
 * the private constructor looks each child up once without checking, so a field whose id is
 * missing from the layout is null. PreviewLayoutBinding calls bind on the inflated capture_preview
 * root, and getRoot hands that same ConstraintLayout back.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvaro.assemble.R;

/**
 * Binds the capture preview (the capture_preview layout's ConstraintLayout): the picture or video,
 * the control row (back, play, edit, share, next) and the watermark icon and panel.
 */
public final class PreviewBinding {
    private final ConstraintLayout rootView;
    public final View waterMarkRecyclerviewLayout;
    public final VideoView previewVideoView;
    public final TextView previewPlayText;
    public final ImageView previewPlayImg;
    public final SubsamplingScaleImageView previewImage;
    public final View previewCenterLayout;
    public final View previewBackLayout;
    public final ImageView previewBackImg;
    public final View previewPlayLayout;
    public final View previewEditLayout;
    public final ImageView previewEditImg;
    public final View previewShareLayout;
    public final ImageView previewShareImg;
    public final View previewNextLayout;
    public final View previewBottomLine;
    public final ImageView waterMarkImg;
    public final ImageView waterMarkCancelImg;
    public final ImageView waterMarkRecyclerviewPreview;
    public final RecyclerView waterMarkRecyclerview;
    public final View waterMarkRecyclerviewClose;

    /**
     * Each lookup's type is inferred from the field it is assigned to, so a view of the wrong
     * class fails with ClassCastException in this constructor.
     */
    private PreviewBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // The watermark panel container is looked up first, and its list, preview and close button
        // follow at the end.
        waterMarkRecyclerviewLayout = ViewBindings.findChildViewById(rootView, R.id.water_mark_recyclerview_layout);
        // The video views and the still-image view are bound side by side, and no lookup depends
        // on another.
        previewVideoView = ViewBindings.findChildViewById(rootView, R.id.preview_video_view);
        previewPlayText = ViewBindings.findChildViewById(rootView, R.id.preview_play_text);
        previewPlayImg = ViewBindings.findChildViewById(rootView, R.id.preview_play_img);
        previewImage = ViewBindings.findChildViewById(rootView, R.id.preview_image);
        previewCenterLayout = ViewBindings.findChildViewById(rootView, R.id.preview_center_layout);
        // The control-row Layout fields use bare ids: previewBackLayout is preview_back and
        // previewNextLayout is preview_next.
        previewBackLayout = ViewBindings.findChildViewById(rootView, R.id.preview_back);
        previewBackImg = ViewBindings.findChildViewById(rootView, R.id.preview_back_img);
        previewPlayLayout = ViewBindings.findChildViewById(rootView, R.id.preview_play);
        previewEditLayout = ViewBindings.findChildViewById(rootView, R.id.preview_edit);
        previewEditImg = ViewBindings.findChildViewById(rootView, R.id.preview_edit_img);
        previewShareLayout = ViewBindings.findChildViewById(rootView, R.id.preview_share);
        previewShareImg = ViewBindings.findChildViewById(rootView, R.id.preview_share_img);
        previewNextLayout = ViewBindings.findChildViewById(rootView, R.id.preview_next);
        previewBottomLine = ViewBindings.findChildViewById(rootView, R.id.preview_bottom_line);
        // These two watermark icons are bound separately from the panel fields that follow.
        waterMarkImg = ViewBindings.findChildViewById(rootView, R.id.water_mark_img);
        waterMarkCancelImg = ViewBindings.findChildViewById(rootView, R.id.water_mark_cancel_img);
        waterMarkRecyclerviewPreview = ViewBindings.findChildViewById(rootView, R.id.water_mark_recyclerview_preview);
        waterMarkRecyclerview = ViewBindings.findChildViewById(rootView, R.id.water_mark_recyclerview);
        waterMarkRecyclerviewClose = ViewBindings.findChildViewById(rootView, R.id.water_mark_recyclerview_close);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The cast throws ClassCastException instead of returning null when the root is another view
     * type.
     */
    public static PreviewBinding bind(View rootView) {
        return new PreviewBinding((ConstraintLayout) rootView);
    }
}
