/*
 * Starts the activity's long-running collectors and launchers, each in its own child coroutine of
 * the given scope, so that one suspended collector does not hold up the rest. Only the tool-state
 * collection runs in the activity's lifecycleScope instead, tied to the started state. run returns
 * once everything is launched.
 */
package com.fenvaro.photo.simple.collage.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.EmptyCoroutineContext

internal class CollageInitCoroutine(
    private val activity: SimpleCollageActivity
) {
    suspend fun run(scope: CoroutineScope) {
        scope.launch { LayoutCollectionRoutine(activity).run() }
        scope.launch { SelectionEventRoutine(activity).run() }
        scope.launch { AdjustEventRoutine(activity).run() }
        scope.launch { BlurEventsLauncher(activity).invoke() }
        scope.launch { LayoutEventsLauncher(activity).invoke() }
        scope.launch { BlurParamsLauncher(activity).invoke() }
        scope.launch { FilterLauncher(activity).invoke() }
        scope.launch { AdjustLauncher(activity).invoke() }
        scope.launch { TabRefreshLauncher(activity).invoke() }
        scope.launch { PreviewCollectionRoutine(activity).run() }

        // The flow is read once here, and the collector keeps this reference. Because that
        // collector lives in lifecycleScope and not in scope, cancelling scope does not stop it.
        val toolState = activity.toolViewModel.toolState
        // Collects the tool state only while the activity is at least started
        activity.lifecycleScope.launch(EmptyCoroutineContext) {
            RepeatOnStartCollector(activity, Lifecycle.State.STARTED, toolState, activity).run()
        }

        // These start immediately, like the launches above, because launch does not wait for the
        // tool-state collector.
        scope.launch { ExportResultRoutine(activity).run() }
        scope.launch { HomeActionRoutine(activity).run() }
    }
}
