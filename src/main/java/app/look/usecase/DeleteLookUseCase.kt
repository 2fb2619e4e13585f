/*
 * Removes a look by handing the item straight to the repository's delete call.
 */
package app.look.usecase

import app.makeup.data.LookDataRepository
import makeup.model.LookItem2

class DeleteLookUseCase(
    private val lookDataRepository: LookDataRepository
) {
    suspend fun delete(lookItem: LookItem2) {
        lookDataRepository.deleteLook(lookItem)
    }
}
