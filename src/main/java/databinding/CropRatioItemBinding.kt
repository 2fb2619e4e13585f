package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import res.R

/** Binding of layout item_crop_ratio: one ratio of the slideshow crop panel (the root is the button). */
class CropRatioItemBinding private constructor(val root: View) {
    val canvasRatio: View = root
    val canvasRatioImageView: ImageView = root.findViewById(R.id.canvasRatioImageView)
    val canvasRatioTextView: TextView = root.findViewById(R.id.canvasRatioTextView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            CropRatioItemBinding(inflater.inflate(R.layout.item_crop_ratio, parent, false).also { if (attach) parent?.addView(it) })
    }
}
