package editor.filter

import android.content.Context
import makeup.MakeupItem
import makeup.model.MakeupBean

/** The makeups of the category shown; a tap picks one for the category and tells the listener. */
open class MakeupAdapter(private val context: Context) : RowAdapter<MakeupBean>() {
    private var listener: MakeupSelectListener? = null
    private var item: MakeupItem? = null

    fun setListener(listener: MakeupSelectListener) {
        this.listener = listener
    }

    fun setItem(item: MakeupItem?) {
        this.item = item
        rows = item?.makeups ?: emptyList()
        selectedIndex = rows.indexOf(item?.subHost())
        notifyDataSetChanged()
    }

    override fun label(row: MakeupBean): CharSequence = row.name ?: row.key

    override fun onRowClicked(row: MakeupBean, index: Int) {
        item?.pick(row)
        listener?.onMakeupSelected(item, row)
    }
}
