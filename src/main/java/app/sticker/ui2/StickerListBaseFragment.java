package app.sticker.ui2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.faceunity.camera8.AppComponentImpl;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory;

import app.viewmodel.BeautyViewModel;
import app.viewmodel.StickerRepository;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The injected base of the camera's sticker pages: on attach it takes the host hooks and the billing
 * manager from the app component; its subclass names the page's catalogue and effects view model.
 */
public abstract class StickerListBaseFragment extends StickerListFragment {
    private boolean injected;

    public StickerListBaseFragment() {
        super();
    }

    public StickerListBaseFragment(StickerCategory category) {
        super(category);
    }

    public abstract StickerRepository getCategoryViewModel();

    public abstract BeautyViewModel getStickerViewModel();

    @NonNull
    @Override
    public StickerRepository getRepository() {
        return getCategoryViewModel();
    }

    @NonNull
    @Override
    public BeautyViewModel getStickerActions() {
        return getStickerViewModel();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!injected) {
            injected = true;
            AppComponentImpl app = (AppComponentImpl)
                    ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
            fuCallback = app.getFuCallback();
            inAppBillingAndAdsManager = app.getSubscriptionManager();
        }
    }
}
