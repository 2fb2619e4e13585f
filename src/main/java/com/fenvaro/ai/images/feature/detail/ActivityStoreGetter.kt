/*
 * Returns the activity's ViewModelStore on each call, so ViewModels are scoped to that activity.
 */
package com.fenvaro.ai.images.feature.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreGetter(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
