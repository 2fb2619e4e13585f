package editor.filter

import makeup.MakeupItem
import makeup.model.MakeupBean

/** Hears a makeup picked in a category's list. */
interface MakeupSelectListener {
    fun onMakeupSelected(makeupItem: MakeupItem?, item: MakeupBean)
}
