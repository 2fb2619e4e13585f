package com.fenvaro.template.editor.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class TemplateListRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    var autoRefreshDecoration = false

    override fun requestLayout() {
        super.requestLayout()
        // Off by default; when set, every layout request queues invalidateItemDecorations for a later main-thread pass.
        // The flag is off while it runs, so the layout request it makes itself queues no further pass.
        if (autoRefreshDecoration) {
            post {
                autoRefreshDecoration = false
                invalidateItemDecorations()
                autoRefreshDecoration = true
            }
        }
    }
}
