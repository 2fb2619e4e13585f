/*
 * ImageGenActivity casts its generated component to this before injecting members.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity;

public interface ImageGenActivityInjector {
  void inject(AiImageGeneratedActivity activity);
}
