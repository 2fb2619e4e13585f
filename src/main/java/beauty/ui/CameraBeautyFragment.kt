package beauty.ui

import androidx.fragment.app.activityViewModels
import app.viewmodel.BeautyViewModel
import app.viewmodel.CameraViewModel
import app.viewmodel.CategoryViewModel
import app.viewmodel.ResourceProvider
import app.viewmodel.StickerRepository

/**
 * The camera's beauty panel (skin, shape, makeup): its picks go to the camera's view model, its
 * makeup categories and saved combinations come from the activity's catalogue; tabs above the list.
 */
class CameraBeautyFragment : BeautyPanelFragment() {
    override val viewModel: BeautyViewModel by activityViewModels<CameraViewModel>()
    override val dataProvider: StickerRepository by activityViewModels<CategoryViewModel>()
    override val resourceProvider: ResourceProvider by activityViewModels()
    override val isSingleLayout: Boolean = false
}
