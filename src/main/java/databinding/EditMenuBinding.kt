/*
 * Inflates the slideshow item menu and, at construction, resolves seven menu buttons as plain
 * Views: replace, delete, volume, copy, crop, trim and duration.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** Binding of layout edit_menu: the slideshow item menu. */
class EditMenuBinding private constructor(val root: View) {
    val btnMenuReplace: View = root.findViewById(R.id.btnMenuReplace)
    val btnMenuDelete: View = root.findViewById(R.id.btnMenuDelete)
    val btnMenuVolume: View = root.findViewById(R.id.btnMenuVolume)
    val btnMenuCopy: View = root.findViewById(R.id.btnMenuCopy)
    val btnMenuCrop: View = root.findViewById(R.id.btnMenuCrop)
    val btnMenuTrim: View = root.findViewById(R.id.btnMenuTrim)
    val btnMenuDuration: View = root.findViewById(R.id.btnMenuDuration)

    companion object {
        // The default arguments give a detached view inflated without a parent. Passing attach
        // with a null parent is ignored rather than failing.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            EditMenuBinding(inflater.inflate(R.layout.edit_menu, parent, false).also { if (attach) parent?.addView(it) })
    }
}
