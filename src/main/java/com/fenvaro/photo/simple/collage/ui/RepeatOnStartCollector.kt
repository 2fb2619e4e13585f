/*
 * Runs ActionLauncher on the flow each time owner reaches the given state. repeatOnLifecycle
 * cancels that work when the owner drops below the state and restarts it on return.
 */
package com.fenvaro.photo.simple.collage.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class RepeatOnStartCollector(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val activity: SimpleCollageActivity,
) {
    suspend fun run() {
        owner.repeatOnLifecycle(state) {
            ActionLauncher(flow, activity).invoke(this)
        }
    }
}
