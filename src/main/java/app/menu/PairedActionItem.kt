/*
 * Menu item whose primary and secondary actions send its first or second value to one callback.
 */
package app.menu

import callbacks.ValueCallback

class PairedActionItem<T>(
    @JvmField val firstValue: T,
    @JvmField val secondValue: T,
    @JvmField val title: String,
    @JvmField val callback: ValueCallback
) : ActionItem {

    override fun getTitle(): String = title

    override fun onPrimaryAction() {
        callback.onValue(firstValue)
    }

    override fun onSecondaryAction() {
        callback.onValue(secondValue)
    }
}
