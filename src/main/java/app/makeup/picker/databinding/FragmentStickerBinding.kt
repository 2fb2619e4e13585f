package app.makeup.picker.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import res.R

/**
 * Binding of layout fragment_look_picker: the look picker's category tabs, look list and Apply button
 * (the picker's own fragment_sticker; `databinding.FragmentStickerBinding` is the simple editor's sticker panel).
 */
class FragmentStickerBinding private constructor(val root: View) {
    val tabLayout: TabLayout = root.findViewById(R.id.look_tab_layout)
    val stickerList: RecyclerView = root.findViewById(R.id.look_list)
    val applyButton: View = root.findViewById(R.id.look_apply_button)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentStickerBinding(inflater.inflate(R.layout.fragment_look_picker, parent, false).also { if (attach) parent?.addView(it) })
    }
}
