/*
 * Returns the activity's default view-model provider factory, fetched when invoked and not when
 * constructed.
 */
package com.fenvaro.ai.images.feature.generation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider3(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
