/*
 * Stores the given callback in the dialog's aiImageCallback field, overwriting whatever it held.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.core.proxy.AiImageCallback;
import com.fenvaro.ai.images.feature.generation.ImageGenerateDialog;

public abstract class ImageGenCallbackBinder {
  public static void setCallback(ImageGenerateDialog dialog, AiImageCallback callback) {
    dialog.aiImageCallback = callback;
  }
}
