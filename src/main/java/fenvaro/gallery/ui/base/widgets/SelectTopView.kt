package fenvaro.gallery.ui.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import gallery.R
import select.SelectCallback

/** The select-mode bar: cancel, the number selected, and select all / deselect all. */
class SelectTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val cancelButton = Button(context).apply { setText(android.R.string.cancel) }
    private val countView = TextView(context).apply { gravity = Gravity.CENTER }
    private val selectAllButton = Button(context)
    private var callback: SelectCallback? = null
    private var allSelected = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(cancelButton)
        addView(countView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(selectAllButton)
        cancelButton.setOnClickListener { callback?.onCancel() }
        selectAllButton.setOnClickListener {
            if (allSelected) callback?.onDeselectAll() else callback?.onSelectAll()
        }
    }

    /** Nothing selected yet. */
    fun initSelectState() {
        setSelectCount(0)
        updateSelectAllState(false)
    }

    fun setSelectCallback(callback: SelectCallback) {
        this.callback = callback
    }

    fun setSelectCount(count: Int) {
        countView.text = context.getString(R.string.select_count, count)
    }

    fun updateSelectAllState(allSelected: Boolean) {
        this.allSelected = allSelected
        selectAllButton.setText(if (allSelected) R.string.deselect_all else R.string.select_all)
    }
}
