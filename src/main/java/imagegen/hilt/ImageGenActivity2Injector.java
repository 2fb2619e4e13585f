/*
 * ImageGenActivity2 casts its generated component to this to inject members.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2;

public interface ImageGenActivity2Injector {
  void inject(AiImageGeneratedActivity2 activity);
}
