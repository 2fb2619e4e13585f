package navigation

import androidx.fragment.app.Fragment
import anim.FragmentAnims

/**
 * Opens [target] as a panel of this fragment: it is added over [anchorId] under [tag] and joins
 * the child back stack, so back (a popBackStack) closes it. [animate] slides it in and out.
 */
fun Fragment.navigate(target: Fragment, anchorId: Int, tag: String?, animate: Boolean) {
    val transaction = childFragmentManager.beginTransaction()
    if (animate) {
        transaction.setCustomAnimations(FragmentAnims.enter, FragmentAnims.exit, FragmentAnims.popEnter, FragmentAnims.popExit)
    }
    transaction.add(anchorId, target, tag).addToBackStack(tag).commit()
}
