/*
 * Returns the activity's view-model store on each call, for code that expects a store-supplying
 * function.
 */
package com.fenvaro.collage.template.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class OwnerViewModelStoreGetter(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
