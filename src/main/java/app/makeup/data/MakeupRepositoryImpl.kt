/*
 * Exposes makeup data from the data source in two ways. One is a single load per collector, run on
 * the IO dispatcher. The other reloads each time emitTimestamp pushes a timestamp into a shared
 * flow that has no replay, so collectors must subscribe before a timestamp is sent to see its
 * load.
 */
package app.makeup.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

class MakeupRepositoryImpl(
    private val makeupDataSource: MakeupDataSource
) : MakeupRepository {
    /**
     * Has no replay or buffer. With no subscribers, emit returns at once and the timestamp is
     * lost.
     */
    private val timestampEvents = MutableSharedFlow<Long>()
    private val timestamps = timestampEvents.asSharedFlow()

    /**
     * flowOn moves only the load onto IO; observeSampled has no flowOn and loads on the
     * collector's dispatcher.
     */
    override fun observeMakeup() = flow { emit(makeupDataSource.load()) }
        .flowOn(Dispatchers.IO)

    // Every emitted timestamp triggers a fresh load, cancelling a load still in progress
    override fun observeSampled() = timestamps.transformLatest { emit(makeupDataSource.load()) }

    /**
     * Suspends until every current subscriber has received the timestamp.
     */
    override suspend fun emitTimestamp() {
        timestampEvents.emit(System.currentTimeMillis())
    }
}
