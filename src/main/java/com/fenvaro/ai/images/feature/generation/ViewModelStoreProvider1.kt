/*
 * Returns the activity's view-model store whenever invoked, reading it at call time instead of at
 * construction.
 */
package com.fenvaro.ai.images.feature.generation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider1(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
