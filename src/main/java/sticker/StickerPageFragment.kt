package sticker

import android.content.Context
import app.sticker.background.StickerCategoryFragment
import com.faceunity.camera8.AppComponentImpl
import com.fenvaro.assemble.R
import com.fenvaro.camera.makeup.domain.data.StickerCategory
import dagger.hilt.internal.GeneratedComponentManager

/** One category's grid page of the makeup editor's sticker panel; the app component injects it when attached. */
class StickerPageFragment : StickerCategoryFragment {
    constructor() : super()
    constructor(category: StickerCategory) : super(category)

    override val baseSpacing: Int get() = resources.getDimensionPixelSize(R.dimen.sticker_grid_spacing)

    override val extraSpacing: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ((context.applicationContext as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl).inject(this)
    }
}
