package tabs

import androidx.fragment.app.viewModels
import app.beauty3.LookBaseViewModel
import app.keys.LookStateHolder
import app.makeup.picker.BaseStickerFragment

/** The makeup editor's Look tab: the look picker over the editor's store. */
class LookFragment : BaseStickerFragment() {
    private val lookState: LookStateHolder by viewModels()

    override fun getSelectionState(): LookBaseViewModel = lookState
}
