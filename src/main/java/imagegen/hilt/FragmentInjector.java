/*
 * ImageGenDialogFragment casts its generated component to this to inject the dialog.
 */
package imagegen.hilt;

import com.fenvaro.ai.images.feature.generation.ImageGenerateDialog;

public interface FragmentInjector {
  void inject(ImageGenerateDialog fragment);
}
