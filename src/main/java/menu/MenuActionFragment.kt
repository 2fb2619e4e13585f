package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The gallery home's menu overlay, added over the home with the home's extras. Its actions are not
 * in the tree, so it is an empty overlay that a tap (or back) closes.
 */
class MenuActionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            isClickable = true
            setOnClickListener { parentFragmentManager.popBackStack() }
        }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): MenuActionFragment = MenuActionFragment().apply { arguments = args }
    }
}
