package app.makeup.picker

import androidx.fragment.app.Fragment

/** Base of the makeup editor's picker pages. */
abstract class BaseFragment : Fragment()
