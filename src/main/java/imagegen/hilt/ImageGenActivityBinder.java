/*
 * Assigns the callback directly into the activity's aiImageCallback field, replacing any previous
 * value.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity;

public abstract class ImageGenActivityBinder {
  public static void setCallback(AiImageGeneratedActivity activity, AiImageCallback callback) {
    activity.aiImageCallback = callback;
  }
}
