/*
 * Exposes the repository's look flow unchanged, with no mapping.
 */
package app.look.usecase

import app.makeup.data.LookDataRepository

class LookFlowProvider(
    private val lookDataRepository: LookDataRepository
) {
    fun flow() = lookDataRepository.lookFlow()
}
