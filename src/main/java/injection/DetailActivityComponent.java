package injection;

import com.fenvaro.photos.gallery.common.lib.ui.view.ActionViewActivity;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;

/** Injects the gallery's detail activities (implemented by the app component's activity scope). */
public interface DetailActivityComponent {
    void inject(GalleryDetailActivity activity);

    void inject(ActionViewActivity activity);
}
