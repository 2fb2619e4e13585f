/*
 * Injection entry point that supplies the dependencies of an AiImageDetailActivity.
 */
package app.detail;

import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity;

public interface DetailActivityInjector {
    void injectActivity(AiImageDetailActivity activity);
}
