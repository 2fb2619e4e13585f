/*
 * Wraps an optional extras producer so that callers always receive non-null CreationExtras.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * A null producer, or a producer that returns null, falls back to the activity's defaults.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
