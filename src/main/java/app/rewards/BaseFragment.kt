package app.rewards

import androidx.fragment.app.Fragment

/** Base of the reward pages shown in the subscribe pager. */
open class BaseFragment : Fragment()
