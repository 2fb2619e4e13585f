/*
 * Static helpers: a null check that names the missing value, a duration formatter, and a blocking
 * bridge into coroutines.
 */
package common;

import java.util.Locale;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class Utils {
    private Utils() {
    }

    public static <T> T requireNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour. */
    public static String formatDuration(long millis) {
        // Negative input counts as zero. For example, 3723500 ms is 3723 s and gives "1:02:03",
        // while 125000 ms gives "02:05".
        long seconds = Math.max(0L, millis) / 1000L;
        long hours = seconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    /** Runs a coroutine task on this thread until it answers; an interrupt ends it with null. */
    public static <T> T runBlocking(Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> task) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers further up still see it after null
            // is returned.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
