/*
 * Supplies view-model creation extras, taking the optional producer's result first.
 */
package com.fenvaro.ai.images.feature.generation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider2(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        // A null producer falls back to the activity's default creation extras on each call.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
