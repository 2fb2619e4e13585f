// Gives access to kotlinx.coroutines' internal ProducerCoroutine.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Waits for this channel to close, invoking the specified [block] right before this function completes.
 * This suspending function is cancellable: if the [Job] of the current coroutine is cancelled or completed while
 * this suspending function is waiting, this function stops waiting for the completion stage and immediately resumes
 * with [CancellationException][kotlinx.coroutines.CancellationException].
 */
suspend fun ProducerScope<*>.awaitClose2(block: () -> Unit = {}) {
    // Checks the calling coroutine's own context, not this scope's
    if (kotlin.coroutines.coroutineContext[Job] !== this) error("awaitClose() can only be invoked from the producer context")
    // The finally block runs both when the channel closes and when the caller is cancelled, so
    // block() always runs once before this function returns or throws.
    try {
        // Resumes only through the close handler. Cancelling the caller's Job resumes with
        // CancellationException instead.
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block()
    }
}

/**
 * Starts a producer coroutine in this scope that sends into a new channel, and returns it as a [ReceiveChannel].
 *
 * [onCompletion], if not null, is registered as a completion handler of the producer coroutine.
 */
@OptIn(kotlin.experimental.ExperimentalTypeInference::class)
fun <E> CoroutineScope.startProducer(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: CompletionHandler? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)
    // Merges the scope's context with the given context.
    val newContext = newCoroutineContext(context)

    // The coroutine is both the producer's Job and the wrapper around the channel, so one object
    // serves as scope and as result.
    val coroutine = ProducerCoroutine(newContext, channel)

    // Registered before start, so the handler is in place before the body can run or finish.
    if (onCompletion != null) coroutine.invokeOnCompletion(onCompletion);

    coroutine.start(start, coroutine, block)
    // Returns the coroutine rather than the bare channel, so cancelling the receiver also cancels
    // the producer.
    return coroutine
}


/**
 * Starts a producer with [BufferOverflow.SUSPEND], [CoroutineStart.DEFAULT] and no completion handler.
 */
@OptIn(kotlin.experimental.ExperimentalTypeInference::class)
fun <E> CoroutineScope.launchProducer(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> =
    startProducer(context, capacity, BufferOverflow.SUSPEND, CoroutineStart.DEFAULT, null, block)
