package injection;

import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;

/** Injects the gallery's detail activity (implemented by the app component's activity scope). */
public interface DetailActivityComponent {
    void inject(GalleryDetailActivity activity);
}
