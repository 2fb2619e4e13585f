package app.distributor

import An.f0
import ai.images.repository.GenerationRepository
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

internal class SuperResolveFlow(
    private val path: String,
    private val repository: DistributorRepository
) {
    suspend fun invokeProducer(producer: ProducerScope<GenerationRepository.State>) {
        // All decoding and upscaling run inside the context from f0.b(). The caller's context
        // resumes afterwards.
        withContext(f0.b()) {
            SuperResolveWork(path, repository, producer).run()
        }
    }
}
