package rewards

import androidx.fragment.app.Fragment

/** Base of the subscribe pager (points and VIP pages). */
open class PagerFragment : Fragment()
