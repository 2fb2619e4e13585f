/*
 * Inflates the simple_template layout, whose root must be a LinearLayout, and resolves the preview
 * surface, cover image, position text, progress bar, export button and tab layout by id at
 * construction, so each property is ready once inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenvaro.assemble.R
import com.google.android.material.tabs.TabLayout

/** Binding of layout simple_template: preview, cover, playback position, export and template tabs. */
class SimpleTemplateBinding private constructor(val root: LinearLayout) {
    val surfaceView: SurfaceView = root.findViewById(R.id.surfaceView)
    val coverImage: ImageView = root.findViewById(R.id.coverImage)
    val positionText: TextView = root.findViewById(R.id.positionText)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val exportButton: Button = root.findViewById(R.id.exportButton)
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)

    companion object {
        // The cast fails with ClassCastException for any other root type; the view joins parent
        // only when attach is true and parent is non-null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            SimpleTemplateBinding((inflater.inflate(R.layout.simple_template, parent, false) as LinearLayout).also { if (attach) parent?.addView(it) })
    }
}
