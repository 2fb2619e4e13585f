/*
 * Function object that always returns the fragment it was built with.
 */
package app.home

import androidx.fragment.app.Fragment

internal class FragmentLambda(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
