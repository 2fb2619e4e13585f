/*
 * Provides CreationExtras lazily: it uses the given lambda's result, or the owner activity's
 * defaults when that lambda is null.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.activity.ComponentActivity

internal class CreationExtrasOwnerAltTwo(
    private val extras: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extras?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
