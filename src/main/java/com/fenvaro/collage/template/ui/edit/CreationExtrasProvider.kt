/*
 * Behaves like CreationExtrasFallback: the optional producer wins, and otherwise the activity's
 * default creation extras are returned.
 */
package com.fenvaro.collage.template.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * The producer runs again on every call, so a null result is never cached.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
