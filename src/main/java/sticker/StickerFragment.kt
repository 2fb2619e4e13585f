package sticker

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenvaro.camera.makeup.commonui.data.StickerIntent

/** The makeup editor's sticker panel; [StickerIntent] names the sticker to open with. */
class StickerFragment() : Fragment() {
    constructor(intent: StickerIntent) : this() {
        arguments = Bundle().apply { putParcelable(ARG_INTENT, intent) }
    }

    private companion object {
        const val ARG_INTENT = "arg_sticker_intent"
    }
}
