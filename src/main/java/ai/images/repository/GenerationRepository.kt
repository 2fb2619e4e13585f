package ai.images.repository

/**
 * One generation backend, chosen by the host through AiImageCallback.generationImpl.
 */
interface GenerationRepository {

    /** ThirdParty: the AI generation task API; TransferServer: the distributor. */
    enum class GenerationImpl { ThirdParty, TransferServer }
}
