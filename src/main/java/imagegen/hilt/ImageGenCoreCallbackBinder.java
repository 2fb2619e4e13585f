/*
 * Writes the given callback into the category fragment's aiImageCallback field, replacing any
 * earlier one.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.feature.generation.AiImageCategoryFragment;

public abstract class ImageGenCoreCallbackBinder {
  public static void setCallback(AiImageCategoryFragment fragment, AiImageCallback callback) {
    fragment.aiImageCallback = callback;
  }
}
