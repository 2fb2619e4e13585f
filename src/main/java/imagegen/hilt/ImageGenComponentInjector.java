/*
 * ImageGenFragment casts its generated component to this to inject the fragment.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.feature.generation.AiImageGeneratedFragment;

public interface ImageGenComponentInjector {
  void inject(AiImageGeneratedFragment fragment);
}
