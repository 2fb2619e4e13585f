/*
 * Binds one crop ratio item: the root serves as the ratio layout, and its image and label are
 * found by id.
 */
package app.editor.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.editor.launcher.R

/** Binding of layout item_crop_ratio: one ratio button of the crop panel. */
class ItemCropRatioBinding private constructor(val root: View) {
    /**
     * The ratio layout is the inflated root itself, not a child looked up by id.
     */
    val canvasRatioLayout: View = root
    val canvasRatioImageView: ImageView = root.findViewById(R.id.canvasRatioImageView)
    val canvasRatioTextView: TextView = root.findViewById(R.id.canvasRatioTextView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemCropRatioBinding(inflater.inflate(R.layout.item_crop_ratio, parent, false).also { if (attach) parent?.addView(it) })
    }
}
