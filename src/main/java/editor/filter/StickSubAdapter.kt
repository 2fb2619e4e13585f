package editor.filter

import android.content.Context
import makeup.MakeupItem

/** The colours of a "STICK" category (its own options), the one picked shown; a tap tells the listener. */
class StickSubAdapter(context: Context, item: MakeupItem, listener: SubOptionSelectListener) :
    SubItemAdapter(context, item, listener) {
    init {
        selectedIndex = rows.indexOf(item.currentOption())
    }
}
