/*
 * Suspends while the repository loads looks and returns its result.
 */
package app.look.usecase

import app.makeup.data.LookDataRepository

class LookLoader(
    private val lookDataRepository: LookDataRepository
) {
    suspend fun load() = lookDataRepository.loadLooks()
}
