/*
 * Looks up the host Activity's default ViewModel factory anew on each call, and throws if the
 * fragment is not attached.
 */
package fenvaro.gallery.ui.base.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 提供fragment所在Activity的默认ViewModelProvider.Factory
 */
class ActivityFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
