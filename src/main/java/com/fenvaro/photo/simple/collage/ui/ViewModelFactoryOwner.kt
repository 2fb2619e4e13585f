/*
 * Returns the activity's default ViewModelProvider.Factory, read on each invoke rather than stored
 * at construction.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

internal class ViewModelFactoryOwner(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
