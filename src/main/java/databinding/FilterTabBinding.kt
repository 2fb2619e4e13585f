/*
 * Inflates filter_tab and resolves its tab strip and list once, at construction. The private
 * constructor leaves the companion's inflate as the only way to get an instance.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import res.R

/** Binding of layout filter_tab: the makeup editor's filter list with its category tabs. */
class FilterTabBinding private constructor(val root: View) {
    val tabLayout: TabLayout = root.findViewById(R.id.filter_tab_layout)
    val recyclerView: RecyclerView = root.findViewById(R.id.filter_recycler_view)

    companion object {
        // A null parent with attach true skips the addView call.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FilterTabBinding(inflater.inflate(R.layout.filter_tab, parent, false).also { if (attach) parent?.addView(it) })
    }
}
