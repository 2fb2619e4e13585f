package app.sticker.ui2

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.viewmodel.BeautyViewModel
import app.viewmodel.CategoryViewModel
import app.viewmodel.StickerRepository
import app.viewmodel.StickerViewModel

/**
 * The camera's sticker panel: the catalogue of the activity's CategoryViewModel, the effects of the
 * host fragment's StickerViewModel (the one its pages share); no custom tab.
 */
class CameraStickerFragment : StickerTabFragment() {
    override val viewModel: BeautyViewModel by viewModels<StickerViewModel>(ownerProducer = { requireParentFragment() })
    override val repository: StickerRepository by activityViewModels<CategoryViewModel>()
    override val showsCustomTab: Boolean = false
}
