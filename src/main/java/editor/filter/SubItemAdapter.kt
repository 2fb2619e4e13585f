package editor.filter

import android.content.Context
import makeup.MakeupItemHost
import makeup.model.MakeupSubOption

/** The options of a makeup or a category; a tap tells the listener. */
open class SubItemAdapter(
    private val context: Context,
    private val host: MakeupItemHost,
    private val listener: SubOptionSelectListener
) : RowAdapter<MakeupSubOption>() {
    init {
        rows = host.options()
    }

    override fun label(row: MakeupSubOption): CharSequence = row.name ?: row.key

    override fun onRowClicked(row: MakeupSubOption, index: Int) = listener.onSubOptionSelected(host, row)
}
