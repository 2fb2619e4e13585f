/*
 * Supplies CreationExtras for view model creation, using the given producer when one exists and
 * falling back to the host activity's default extras.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val host: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: host.defaultViewModelCreationExtras
    }
}
