package injection;

import fenvaro.gallery.ui.base.detail.BaseGalleryDetailFragment;

/** Injects the gallery detail fragment's base (implemented by the app component's fragment scope). */
public interface FragmentComponent {
    void inject(BaseGalleryDetailFragment fragment);
}
