package makeup.ui

import androidx.fragment.app.activityViewModels
import app.viewmodel.BeautyViewModel
import app.viewmodel.CameraViewModel
import app.viewmodel.CategoryViewModel
import app.viewmodel.ResourceProvider
import app.viewmodel.StickerRepository

/**
 * The camera's makeup panel: the combinations and saved makeups of the activity's catalogue
 * (CategoryViewModel), its stored choices (ResourceProvider), put on the preview by the camera's
 * view model (the BeautyViewModel that CameraFragment gives the render repository).
 */
class CameraMakeupFragment : MakeupFragment() {
    override val customRepository: StickerRepository by activityViewModels<CategoryViewModel>()
    override val styleStore: ResourceProvider by activityViewModels()
    override val makeupModel: BeautyViewModel by activityViewModels<CameraViewModel>()
}
