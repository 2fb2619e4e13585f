package com.fenvaro.photo.simple.collage.ui

import androidx.lifecycle.ViewModelStore
import host.HostActivity

internal class ViewModelStoreOwnerAlt(
    private val owner: HostActivity
) : () -> ViewModelStore {
    /**
     * ViewModels kept here survive configuration changes and clear when the activity finishes.
     */
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
