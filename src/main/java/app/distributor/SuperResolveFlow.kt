package app.distributor

import ai.images.repository.GenerationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

internal class SuperResolveFlow(
    private val path: String,
    private val repository: DistributorRepository
) {
    suspend fun invokeProducer(producer: ProducerScope<GenerationRepository.State>) {
        // All decoding and upscaling run on Dispatchers.IO. The caller's context
        // resumes afterwards.
        withContext(Dispatchers.IO) {
            SuperResolveWork(path, repository, producer).run()
        }
    }
}
