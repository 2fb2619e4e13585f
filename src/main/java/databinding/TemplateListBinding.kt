/*
 * Inflates template_list, whose root must be a FrameLayout, and finds its background image, the
 * template recycler view, the loading, error and empty views and the retry button by id once at
 * construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenvaro.assemble.R
import com.fenvaro.template.editor.ui.list.TemplateListRecyclerView

/** Binding of layout template_list: one template grid with its loading, error and empty views. */
class TemplateListBinding private constructor(val root: FrameLayout) {
    val backgroundImage: ImageView = root.findViewById(R.id.backgroundImage)
    val recyclerView: TemplateListRecyclerView = root.findViewById(R.id.recyclerView)
    val loadingView: View = root.findViewById(R.id.loadingView)
    val errorView: View = root.findViewById(R.id.errorView)
    val retryButton: Button = root.findViewById(R.id.retryButton)
    val emptyView: View = root.findViewById(R.id.emptyView)

    companion object {
        // The cast throws for another root type; the view is added to parent only when attach is
        // true and parent is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TemplateListBinding((inflater.inflate(R.layout.template_list, parent, false) as FrameLayout).also { if (attach) parent?.addView(it) })
    }
}
