/*
 * Declares the single injection entry point that the fragment's generated component is cast to.
 */
package app.injection;

import com.fenvaro.ai.images.feature.home.ImageHomeFragment;

public interface HomeInjector {
    void inject(ImageHomeFragment fragment);
}
