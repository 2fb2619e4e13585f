/*
 * Starts the effect-state collection in a child of the given scope, so run returns without waiting
 * for it.
 */
package com.fenvaro.photo.simple.collage.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LayoutCollectCoroutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run(scope: CoroutineScope) {
        scope.launch { LayoutStateLaunch(activity).run() }
    }
}
