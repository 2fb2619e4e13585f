/*
 * Every 200 ms, copies the generation repository's current state into latestState, looping until
 * the coroutine is cancelled.
 */
package app.distributor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StatePoller(
    private val repository: DistributorRepository
) {
    suspend fun poll(scope: CoroutineScope) {
        while (true) {
            repository.latestState.value = repository.generationRepository.currentState()
            delay(200)
        }
    }
}
