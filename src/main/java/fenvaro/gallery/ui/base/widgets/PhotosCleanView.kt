package fenvaro.gallery.ui.base.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cleandata.GenerateViewModel
import cleanwidget.CleanListener

/**
 * One clean-up category of the storage scan: its label (the layout's text) and, once bound, its
 * size; a tap hands the bound category to the listener.
 */
class PhotosCleanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val label: CharSequence = text
    private var item: GenerateViewModel? = null
    private var listener: CleanListener? = null

    init {
        setOnClickListener { listener?.onCleanItem(item) }
    }

    fun setMListener(listener: CleanListener) {
        this.listener = listener
    }

    fun bindItem(item: GenerateViewModel) {
        this.item = item
        text = "$label  ${item.totalSize} ${item.totalUnit}"
    }
}
