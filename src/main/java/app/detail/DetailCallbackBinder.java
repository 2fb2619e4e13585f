/*
 * Stores the given AiImageCallback directly in the activity's aiImageCallback field, replacing
 * whatever it held.
 */
package app.detail;

import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity;

public abstract class DetailCallbackBinder {
    public static void setCallback(AiImageDetailActivity activity, AiImageCallback callback) {
        activity.aiImageCallback = callback;
    }
}
