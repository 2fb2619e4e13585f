/*
 * Both nested interfaces are made of default methods, so a component that extends them is injected
 * with no code of its own. Each method fetches the callback at injection time and hands it over
 * either through a binder's static setter or by assigning a field of the screen directly. The
 * overrides fulfil the contracts of the injector interfaces they extend, and AiEntryFragment
 * reaches injectEntry from its first onAttach.
 */
package app.injection;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;

import app.aiimage3.AiImageHomeFragment;
import app.billing.SubscriptionManager;
import com.faceunity.fu_ui.startup.InAppBillingAndAdsInitializer;

import app.aihistory.HistoryFragment;
import app.category.CategoryImagesFragment;
import app.detail.DetailActivityInjector;
import app.detail.DetailCallbackBinder;
import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.core.proxy.ProxyUtils;
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity;
import com.fenvaro.ai.images.feature.generation.AiImageCategoryFragment;
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity;
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2;
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedFragment;
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity;
import com.fenvaro.ai.images.feature.home.ImageHomeFragment;

import imagegen.hilt.ImageGenActivity2Injector;
import imagegen.hilt.ImageGenActivityBinder;
import imagegen.hilt.ImageGenActivityInjector;
import imagegen.hilt.ImageGenComponentInjector;
import imagegen.hilt.ImageGenCoreCallbackBinder;
import imagegen.hilt.ImageGenCoreComponentInjector;

/**
 * The injectors of the AI screens' Hilt bases, for the app's activity and fragment components:
 * each screen gets the host's AiImageCallback (found through ProxyUtils); their view models come
 * from AiViewModels.
 */
public final class AiScreenInjectors {
    private AiScreenInjectors() {
    }

    /**
     * Looks the callback up through the proxy on every call rather than keeping it, so each screen
     * gets what the proxy holds when that screen is injected.
     */
    static AiImageCallback callback() {
        return ProxyUtils.getAnnotationAiImageProxy().getAiImageCallback();
    }

    /** For the activity component. */
    public interface Activities extends DetailActivityInjector, ImageGenActivityInjector, ImageGenActivity2Injector {
        @Override
        default void injectActivity(AiImageDetailActivity activity) {
            DetailCallbackBinder.setCallback(activity, callback());
        }

        @Override
        default void inject(AiImageGeneratedActivity activity) {
            ImageGenActivityBinder.setCallback(activity, callback());
        }

        /**
         * The inject overloads are picked by the argument's compile-time type, so a caller must
         * hold the activity as its concrete class to reach the matching one.
         */
        @Override
        default void inject(AiImageGeneratedActivity2 activity) {
        }

        /** The browse and history screens (base BaseAiActivity). */
        default void inject(AiImageHistoryActivity activity) {
            // Assigned directly, so this field must stay accessible from this class.
            activity.aiImageCallback = callback();
        }
    }

    /** For the fragment component. */
    public interface Fragments extends HomeInjector, ImageGenCoreComponentInjector, ImageGenComponentInjector,
            imagegen.hilt.FragmentInjector {
        @Override
        default void inject(ImageHomeFragment fragment) {
            HomeCallbackBinder.bindCallback(fragment, callback());
        }

        @Override
        default void inject(AiImageCategoryFragment fragment) {
            ImageGenCoreCallbackBinder.setCallback(fragment, callback());
        }

        @Override
        default void inject(AiImageGeneratedFragment fragment) {
        }

        @Override
        default void inject(com.fenvaro.ai.images.feature.generation.ImageGenerateDialog fragment) {
            imagegen.hilt.ImageGenCallbackBinder.setCallback(fragment, callback());
        }

        /** The fragments on AiEntryFragment. */
        default void injectEntry(Fragment fragment) {
            // AiEntryFragment passes itself as a plain Fragment, hence the runtime type checks; a
            // fragment of any other type gets nothing.
            if (fragment instanceof HistoryFragment) {
                ((HistoryFragment) fragment).aiImageCallback = callback();
            } else if (fragment instanceof CategoryImagesFragment) {
                ((CategoryImagesFragment) fragment).aiImageCallback = callback();
            } else if (fragment instanceof AiImageHomeFragment) {
                AiImageHomeFragment home = (AiImageHomeFragment) fragment;
                home.aiImageCallback = callback();
                // requireContext has a context here because injectEntry runs from onAttach after
                // super.onAttach. initializeComponent runs the initializer at most once per
                // process and afterwards returns its stored result, which is cast to
                // SubscriptionManager.
                home.inAppBillingAndAdsManager = (SubscriptionManager) AppInitializer.getInstance(fragment.requireContext())
                        .initializeComponent(InAppBillingAndAdsInitializer.class);
            }
        }
    }
}
