/*
 * Holds one static helper that stores an AiImageCallback into a given ImageHomeFragment by writing
 * its aiImageCallback field directly.
 */
package app.injection;

import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.feature.home.ImageHomeFragment;

public abstract class HomeCallbackBinder {
    public static void bindCallback(ImageHomeFragment fragment, AiImageCallback callback) {
        fragment.aiImageCallback = callback;
    }
}
