/*
 * Each call waits one second off the main thread, then checks the default option in the option
 * group.
 */
package app.home

import app.callback.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope

internal class LaunchDelayedCheckRunnable(private val fragment: PhotoEditFragment) : () -> Unit {
    override fun invoke() {
        // Scoped to the view lifecycle, so destroying the view cancels the pending check.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            delay(1000)
            withContext(Dispatchers.Main) {
                fragment.binding.optionGroup.check(ViewIds.defaultOption)
            }
        }
    }
}
