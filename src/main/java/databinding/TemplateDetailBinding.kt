/*
 * Inflates template_detail and finds its recycler view and back button by id at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

/** Binding of layout template_detail: the paged template cards and the back button. */
class TemplateDetailBinding private constructor(val root: FrameLayout) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val backButton: Button = root.findViewById(R.id.backButton)

    companion object {
        // The root must be a FrameLayout or the cast throws; it is added to parent only when
        // attach is true and parent is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TemplateDetailBinding((inflater.inflate(R.layout.template_detail, parent, false) as FrameLayout).also { if (attach) parent?.addView(it) })
    }
}
