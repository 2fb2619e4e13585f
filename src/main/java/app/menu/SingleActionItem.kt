/*
 * Menu item that passes its single, possibly null, value to the callback's primary or secondary
 * handler.
 */
package app.menu

import callbacks.ValueChoiceCallback

class SingleActionItem(
    @JvmField val value: Any?,
    @JvmField val title: String,
    @JvmField val callback: ValueChoiceCallback
) : ActionItem {

    override fun getTitle(): String = title

    override fun onPrimaryAction() {
        callback.onPrimary(value)
    }

    override fun onSecondaryAction() {
        callback.onSecondary(value)
    }
}
