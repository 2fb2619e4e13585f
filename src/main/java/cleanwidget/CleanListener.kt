package cleanwidget

import cleandata.GenerateViewModel

/** A tap on a clean-up category; item is null while the scan has not bound one. */
interface CleanListener {
    fun onCleanItem(item: GenerateViewModel?)
}
