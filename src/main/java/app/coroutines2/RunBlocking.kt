package app.coroutines2

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs block on the calling thread; interrupts are cleared first and ignored while waiting.
 */
fun <T : Any> runBlocking(block: suspend CoroutineScope.() -> T): T {
    // Clear interrupted state of the current thread
    Thread.interrupted()

    // Run the coroutine with runBlocking
    return kotlinx.coroutines.runBlocking {
        val dispatcher = coroutineContext[ContinuationInterceptor]!!
        val result = CompletableDeferred<T>()
        // Launch the coroutine to execute the block
        GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
            try {
                result.complete(block())
            }catch (e: Throwable){
                // Failures go to result and are rethrown by await or getCompleted.
                result.completeExceptionally(e)
            }
        }

        // Wait for the coroutine to complete, waiting again when the wait is interrupted
        while (!result.isCompleted) {
            try {
                return@runBlocking kotlinx.coroutines.runBlocking(dispatcher) {
                    result.await()
                }
            } catch (e: InterruptedException) {
                // Ignore interruptions during wait
            }
        }
        result.getCompleted()
    }
}
