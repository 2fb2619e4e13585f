package app.makeup4

import makeup.model.ItemGroup
import makeup.model.MakeupBean

/** Hears a makeup picked in a group's list ([group] is null when the list has no group). */
interface MakeupSelectListener {
    fun onMakeupSelected(group: ItemGroup?, makeupBean: MakeupBean)
}
