/*
 * Inflates template_groups and finds its back button, title, tab layout and view pager by id once
 * at construction; the root must be a LinearLayout.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.assemble.R
import com.google.android.material.tabs.TabLayout

/** Binding of layout template_groups: the template list screen's title, tabs and pages. */
class TemplateGroupsBinding private constructor(val root: LinearLayout) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val titleView: TextView = root.findViewById(R.id.titleView)
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)

    companion object {
        // The root is attached to parent only when attach is true and parent is non-null;
        // otherwise it stays detached but keeps layout params built from parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TemplateGroupsBinding((inflater.inflate(R.layout.template_groups, parent, false) as LinearLayout).also { if (attach) parent?.addView(it) })
    }
}
