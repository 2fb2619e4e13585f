/*
 * Lazily supplies view-model creation extras, preferring a caller-supplied producer over the
 * activity's defaults.
 */
package com.fenvaro.collage.template.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallback(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
): Function0<CreationExtras> {
    /**
     * Falls back to the defaults when the producer is absent or returns null.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
