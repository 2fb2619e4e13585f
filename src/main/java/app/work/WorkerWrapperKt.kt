/*
 * Future helpers for running workers: a blocking wait that survives thread interrupts, unwrapping
 * of ExecutionException, and a suspending await for a worker's ListenableFuture. Cancelling that
 * await stops the worker when the cause is WorkerStoppedException and then cancels the future.
 */
package app.work

import androidx.work.ListenableWorker
import app.workcore.DirectExecutor
import app.workcore.Logger
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlinx.coroutines.suspendCancellableCoroutine

internal val tag = Logger.tagWithPrefix("WorkerWrapper")

internal fun <V> Future<V>.awaitUninterruptibly(): V = getUninterruptibly(this)

private fun <V> getUninterruptibly(future: Future<V>): V {
    // Interrupts are swallowed while waiting and get() is retried; the finally block sets the
    // interrupt flag again so callers can still see it.
    var interrupted = false
    try {
        while (true) {
            return try {
                future.get()
            } catch (_: InterruptedException) {
                interrupted = true
                // Re-loop to wait again
                continue
            }
        }
    } finally {
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

internal fun ExecutionException.unwrapExecutionException(): Throwable = getExecutionCause(this)

/**
 * Yields the exception thrown by the future's computation instead of its wrapper.
 */
private fun getExecutionCause(e: ExecutionException): Throwable = e.cause!!

suspend fun <T> ListenableFuture<T>.awaitWorkerFuture(worker: ListenableWorker): T {
    try {
        // A completed future is read at once, with any failure rethrown as its cause.
        if (this.isDone) {
            return getUninterruptibly(this)
        }
    } catch (e: ExecutionException) {
        throw getExecutionCause(e)
    }

    return suspendCancellableCoroutine { continuation ->
        addListener(FutureCompleter(this, continuation), DirectExecutor)

        continuation.invokeOnCancellation { cancellationCause ->
            if (cancellationCause is WorkerStoppedException) {
                worker.stop(cancellationCause.reason)
            }
            // Cancels without interrupting the thread running the future.
            cancel(false)
        }
    }
}
