/*
 * A menu entry that forwards click and long-click to its ActionCallback with the stored item,
 * which may be null.
 */
package app.menu2

import menu.ActionCallback

class ActionItem(private val item: Any?, override val title: String, private val callback: ActionCallback) : Actionable {
    override fun onClick() {
        callback.onItemClick(item)
    }

    override fun onLongClick() {
        callback.onItemLongClick(item)
    }

}
