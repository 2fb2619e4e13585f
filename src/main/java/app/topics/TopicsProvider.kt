/*
 * Exposes TopicsClient behind an abstract provider that returns a ListenableFuture for callers
 * that do not use coroutines. The factory returns null when TopicsClient.obtain yields null.
 */
package app.topics

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import topicsapi.TopicsClient
import topicsapi.TopicsRequest

abstract class TopicsProvider {

    abstract fun getTopics(request: TopicsRequest): ListenableFuture<*>

    class TopicsManagerProvider(
        private val topicsManager: TopicsClient,
    ) : TopicsProvider() {
        override fun getTopics(request: TopicsRequest): ListenableFuture<*> =
            CoroutineScope(Dispatchers.Main).async {
                topicsManager.getTopics(request)
            }.asListenableFuture()
    }

    companion object TopicsProviderFactory {
        @JvmStatic
        fun createProvider(context: Context): TopicsProvider? =
            TopicsClient
                .obtain(context)
                ?.let(TopicsProvider::TopicsManagerProvider)
    }
}
