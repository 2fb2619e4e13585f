/*
 * Returns the activity's default ViewModelProvider.Factory, read again on each invocation rather
 * than captured at construction.
 */
package com.fenvaro.ai.images.feature.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryGetter(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
