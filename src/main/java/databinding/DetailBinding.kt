/*
 * Inflates the selector detail page into a FrameLayout root. When constructed, it resolves a
 * background, a ViewPager2, a toolbar, a count title and a select button; its inflate takes no
 * default arguments.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import res.R

/** Binding of layout selector_detail: the gallery selector's detail page. */
class DetailBinding private constructor(val root: FrameLayout) {
    val background: View = root.findViewById(R.id.background)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val selectedCountTitle: TextView = root.findViewById(R.id.selected_count_title)
    val selectButton: ImageView = root.findViewById(R.id.select_button)

    companion object {
        // The cast throws ClassCastException if the layout's root is not a FrameLayout. parent is
        // used for layout params only, and a null parent with attach true leaves the view
        // detached.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DetailBinding((inflater.inflate(R.layout.selector_detail, parent, false) as FrameLayout).also { if (attach) parent?.addView(it) })
    }
}
