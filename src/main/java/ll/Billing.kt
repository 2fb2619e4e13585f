package ll

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** The process-wide scope for work that outlives a screen. */
fun applicationScope(): CoroutineScope = scope

/** A one-shot latch: await() resumes once release() has been called. */
class ConnectionSignal {
    private val done = CompletableDeferred<Unit>()

    suspend fun await() = done.await()

    fun release() {
        done.complete(Unit)
    }
}
