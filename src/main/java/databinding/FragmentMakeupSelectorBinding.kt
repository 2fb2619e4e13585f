package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import res.R

/** Binding of layout fragment_makeup_selector: one makeup class's list in the makeup editor's Makeup tab. */
class FragmentMakeupSelectorBinding private constructor(val root: View) {
    val recyclerView: RecyclerView = root.findViewById(R.id.makeup_selector_list)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentMakeupSelectorBinding(inflater.inflate(R.layout.fragment_makeup_selector, parent, false).also { if (attach) parent?.addView(it) })
    }
}
