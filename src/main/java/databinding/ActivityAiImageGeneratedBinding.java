package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.assemble.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the AI results screen (ai_generated_activity): the preview with its compare and
 * original layers, arrows and buttons, the results strip and the category tabs.
 */
public final class ActivityAiImageGeneratedBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final ImageView exportButton;
    public final FrameLayout previewContainer;
    public final ImageView previewImageView;
    public final ImageView compareImageView;
    public final ImageView originalImageView;
    public final ImageView previousImageView;
    public final ImageView nextImageView;
    public final LinearLayout previewLeftFloatingLayout;
    public final LinearLayout previewRightFloatingLayout;
    public final ImageView addButton;
    public final ImageView detailButton;
    public final ImageView compareButton;
    public final LottieAnimationView loadingAnimationView;
    public final LinearLayout retryLayout;
    public final RecyclerView previewRecyclerView;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private ActivityAiImageGeneratedBinding(LinearLayout root) {
        this.root = root;
        backButton = find(root, R.id.back_button);
        exportButton = find(root, R.id.export_button);
        previewContainer = find(root, R.id.preview_container);
        previewImageView = find(root, R.id.preview_image_view);
        compareImageView = find(root, R.id.compare_image_view);
        originalImageView = find(root, R.id.original_image_view);
        previousImageView = find(root, R.id.previous_image_view);
        nextImageView = find(root, R.id.next_image_view);
        previewLeftFloatingLayout = find(root, R.id.preview_left_floating_layout);
        previewRightFloatingLayout = find(root, R.id.preview_right_floating_layout);
        addButton = find(root, R.id.add_button);
        detailButton = find(root, R.id.detail_button);
        compareButton = find(root, R.id.compare_button);
        loadingAnimationView = find(root, R.id.loading_animation_view);
        retryLayout = find(root, R.id.retry_layout);
        previewRecyclerView = find(root, R.id.preview_recycler_view);
        tabLayout = find(root, R.id.tab_layout);
        viewPager = find(root, R.id.view_pager);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityAiImageGeneratedBinding inflate(LayoutInflater inflater) {
        return new ActivityAiImageGeneratedBinding((LinearLayout) inflater.inflate(R.layout.ai_generated_activity, null, false));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
