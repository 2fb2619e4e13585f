package injection;

import fenvaro.gallery.ui.base.detail.GroupDetailFragment;

/** Injects the gallery detail fragment (implemented by the app component's fragment scope). */
public interface DetailFragmentComponent {
    void inject(GroupDetailFragment fragment);
}
