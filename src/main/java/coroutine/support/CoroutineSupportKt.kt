/*
 * Runs a suspending block directly on the calling thread and turns its returned value or thrown
 * exception into a completion, either of a continuation derived from completion or of coroutine
 * itself. Exceptions of type a0_2 are replaced by their cause before being reported.
 */
package coroutine.support

import An.C_2
import An.J0_2
import An.a0_2
import An.c1_2
import Gn.A_2
import Gn.L_2
import Pl.r_2
import Pl.s_2
import Ul.f_2
import Vl.b_2
import Vl.c_2
import Wl.a_2
import Wl.h_2
import em.p_2

/** 把调度异常作为异常完成交给协程，然后抛出其原因。 */
fun resumeWithException(coroutine: A_2<*>, exception: a0_2): Nothing {
    coroutine.t0(C_2(exception.cause))
    throw exception.cause
}

/** 异常不是属于该协程本身的超时取消时返回 true。 */
fun isNotCancellation1(coroutine: A_2<*>, e: Throwable) = e !is c1_2 || e.a !== coroutine

/**
 * 在当前线程中、协程的线程上下文里直接执行 [block]，
 * 未挂起时把结果或异常恢复到 [completion]。
 */
fun <R, T> startInThreadContext(block: p_2<R, f_2<T>, Any?>, receiver: R, completion: f_2<T>) {
    val continuation = h_2.a(completion)
    val result = try {
        val context = continuation.context
        val oldValue = L_2.i(context, null)
        // L_2.f in finally restores the value L_2.i returned, even when the block throws.
        try {
            h_2.b(continuation)
            if (block !is a_2) {
                b_2.e(block, receiver, continuation)
            } else {
                block.invoke(receiver, continuation)
            }
        } finally {
            L_2.f(context, oldValue)
        }
    } catch (e: Throwable) {
        // Returning here skips the later resume, so completion is resumed only once on this path.
        val cause = if (e is a0_2) e.cause else e
        continuation.resumeWith(r_2.b(s_2.a(cause)))
        return
    }
    // A result identical to c_2.g() leaves the continuation unresumed here.
    if (result !== c_2.g()) {
        continuation.resumeWith(r_2.b(result))
    }
}

fun <T, R> runSafelyHandled(coroutine: A_2<T>, receiver: R, block: p_2<R, f_2<T>, Any?>): Any? =
    runSafely(coroutine, true, receiver, block)

fun <T, R> runSafelyPropagated(coroutine: A_2<T>, receiver: R, block: p_2<R, f_2<T>, Any?>): Any? =
    runSafely(coroutine, false, receiver, block)

/**
 * 以 [coroutine] 作为 continuation 直接执行 [block]，并尝试完成该协程。
 * 挂起或仍在等待子任务时返回挂起标记；[handled] 为 true 时总是重新抛出异常。
 */
fun <T, R> runSafely(coroutine: A_2<T>, handled: Boolean, receiver: R, block: p_2<R, f_2<T>, Any?>): Any? {
    var result: Any? = try {
        if (block !is a_2) {
            b_2.e(block, receiver, coroutine)
        } else {
            block.invoke(receiver, coroutine)
        }
    } catch (e: a0_2) {
        // resumeWithException always throws, so this branch never yields a value for result.
        resumeWithException(coroutine, e)
    } catch (e: Throwable) {
        C_2(e)
    }
    if (result === c_2.g()) return c_2.g()
    val state = coroutine.v0(result)
    // When v0 returns J0_2.b, the c_2.g() object is returned and Z0 is not called.
    if (state === J0_2.b) return c_2.g()
    coroutine.Z0()
    if (state is C_2) {
        // With handled true, any failure state is rethrown. Otherwise state.a is rethrown unless
        // it is a c1_2 whose a is this coroutine; in that case, if the block itself failed,
        // result.a from the catch above is thrown.
        if (handled || isNotCancellation1(coroutine, state.a)) throw state.a
        if (result is C_2) throw result.a
    } else {
        result = J0_2.h(state)
    }
    return result
}
