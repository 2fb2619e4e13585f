package editor.filter

import android.content.Context
import makeup.MakeupItem
import makeup.model.MakeupBean

/** The styles of a "STICK" category (its makeups); a tap or [selectIndex] picks one for the category. */
class StickAdapter(private val context: Context, private val listener: MakeupSelectListener) : RowAdapter<MakeupBean>() {
    private var item: MakeupItem? = null

    fun setItem(item: MakeupItem) {
        this.item = item
        rows = item.makeups
        selectedIndex = rows.indexOf(item.subHost())
        notifyDataSetChanged()
    }

    override fun label(row: MakeupBean): CharSequence = row.name ?: row.key

    override fun onRowClicked(row: MakeupBean, index: Int) {
        item?.pick(row)
        listener.onMakeupSelected(item, row)
    }
}
