/*
 * Gives the activity's ViewModelStore when invoked, tying any ViewModel built through it to that
 * activity's store.
 */
package com.fenvaro.ai.images.feature.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreGetterAlt(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
