/*
 * ImageGenCoreFragment casts its generated component to this for member injection.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.feature.generation.AiImageCategoryFragment;

public interface ImageGenCoreComponentInjector {
  void inject(AiImageCategoryFragment fragment);
}
