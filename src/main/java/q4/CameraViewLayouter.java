package q4;

import android.util.DisplayMetrics;
import android.util.Size;

import com.fenvaro.tucamera.views.record.RecordView;

import capture.PreviewState;
import p4.AspectRatio;
import p4.PreviewSize;

/**
 * Places the camera preview of a ratio in the camera view: full width, below the top bar when it
 * fits under it, else from the top; Wide fills the view. It tells the view where the preview ends
 * up (which bars it covers) and publishes the preview's size for the camera container.
 */
public final class CameraViewLayouter {
    private CameraViewLayouter() {
    }

    public static void applyPreviewSize(RecordView view, PreviewSize ratioSize, boolean animate) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        int topBar = view.actionBar != null && view.actionBar.getHeight() > 0
                ? view.actionBar.getHeight() : (int) (56 * metrics.density);
        int previewWidth = width;
        int previewHeight;
        if (ratioSize.ratio == AspectRatio.Wide || ratioSize.shortSide <= 0) {
            previewHeight = height;
        } else {
            previewHeight = Math.min(height, (int) ((long) width * ratioSize.longSide / ratioSize.shortSide));
        }
        int previewTop = previewHeight + topBar <= height ? topBar : 0;
        int previewBottom = previewTop + previewHeight;
        int bottomBar = Math.max(0, height - previewBottom);
        int minBottomBar = (int) (120 * metrics.density);
        boolean fullScreenTop = previewTop < topBar;
        boolean fullScreenBottom = bottomBar < minBottomBar;
        PreviewSize containerSize = new PreviewSize(height, width);
        PreviewSize layoutSize = new PreviewSize(previewHeight, previewWidth);
        PreviewState.previewSize.setValue(new Size(previewWidth, previewHeight));
        view.onPreviewLayoutChanged(containerSize, layoutSize, previewWidth, previewHeight, fullScreenTop,
                fullScreenBottom, fullScreenBottom, ratioSize.ratio == AspectRatio.Wide, !fullScreenBottom, previewTop,
                0, Math.max(bottomBar, minBottomBar), view.bottomInset, 0);
    }

    /** What the camera view hears when its preview is placed. */
    public interface LayoutListener {
        void onPreviewLayoutChanged(PreviewSize containerSize, PreviewSize layoutSize, int previewWidth,
                int previewHeight, boolean fullScreenTop, boolean fullScreenBottom, boolean fullScreenSubBottom,
                boolean fullScreenWrapMode, boolean navigationBarDark, int previewTop, int bottomOffset,
                int bottomBarSize, int navigationInset, int subMenuOffset);
    }
}
