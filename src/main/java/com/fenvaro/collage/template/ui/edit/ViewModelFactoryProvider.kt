/*
 * Returns the activity's default view-model factory each time it is invoked, as a function usable
 * wherever a factory supplier is expected.
 */
package com.fenvaro.collage.template.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
