package editor.filter

import android.content.Context

/** The styles of a "STICK" category (its makeups); a tap or [selectIndex] picks one for the category. */
class StickAdapter(context: Context, listener: MakeupSelectListener) : MakeupAdapter(context) {
    init {
        setListener(listener)
    }
}
