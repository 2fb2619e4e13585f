/*
 * Supplies the shared sticker list base class with its two view models: a sticker view model kept
 * in the store of the fragment above any StickerTabFragment, and a category view model kept in the
 * activity store. Both are created lazily on first access, so the fragment must be attached by
 * then.
 */
package app.sticker.ui2

import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.BeautyViewModel
import app.viewmodel.CategoryViewModel
import app.viewmodel.StickerRepository
import app.viewmodel.StickerViewModel
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory

class StickerListFragment2 : StickerListBaseFragment {
    constructor() : super()

    constructor(stickerCategory: StickerCategory) : super(stickerCategory)

    /**
     * requireParentFragment runs on first access, so reading this before the fragment has a parent
     * throws IllegalStateException.
     */
    private val stickerViewModel by viewModels<StickerViewModel>(
        ownerProducer = { findHostFragment(this) },
    )

    /**
     * Store, extras and factory all come from the activity, so every fragment in that activity
     * shares one CategoryViewModel.
     */
    private val categoryViewModel by createViewModelLazy(
        CategoryViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    )

    private companion object {
        // Skips a StickerTabFragment parent so the view model is shared with the fragment above it.
        fun findHostFragment(fragment: StickerListFragment2): ViewModelStoreOwner {
            // For the chain list → StickerTabFragment → X, the owner is X; with no tab fragment in
            // between, it is the direct parent.
            val host = (fragment.requireParentFragment().let { parent ->
                (parent as? StickerTabFragment)?.requireParentFragment() ?: parent
            })
            return host
        }
    }

    /**
     * CategoryViewModel is returned as StickerRepository, so it has to implement that type.
     */
    override fun getCategoryViewModel(): StickerRepository {
        return categoryViewModel
    }

    override fun getStickerViewModel(): BeautyViewModel {
        return stickerViewModel
    }
}
