/*
 * Returns the host Activity's ViewModelStore, so ViewModels kept in it are shared with that
 * Activity and its other fragments.
 */
package fenvaro.gallery.ui.base.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStore提供者，负责从fragment所在的Activity中提供ViewModelStore
 */
class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
