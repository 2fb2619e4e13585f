/*
 * Applies a look item by passing it straight to the repository.
 */
package app.look.usecase

import app.makeup.data.LookDataRepository
import makeup.model.LookItem2

class ApplyLookUseCase(
    private val lookDataRepository: LookDataRepository
) {
    suspend fun apply(item: LookItem2) {
        lookDataRepository.applyLook(item)
    }
}
