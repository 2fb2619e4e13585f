/*
 * Saves a look item by delegating directly to the repository's suspending save call.
 */
package app.look.usecase

import app.makeup.data.LookDataRepository
import makeup.model.LookItem2

class SaveLookUseCase(
    private val lookDataRepository: LookDataRepository
) {
    suspend fun save(lookItem: LookItem2) {
        lookDataRepository.saveLook(lookItem)
    }
}
