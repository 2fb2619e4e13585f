/*
 * Provides the activity's ViewModelStore, fetched again each time it is invoked.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

internal class ViewModelStoreOwnerAltTwo(
    private val owner: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
