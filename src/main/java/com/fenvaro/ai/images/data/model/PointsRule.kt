package com.fenvaro.ai.images.data.model

data class PointsRule(
    val rules: List<PointsMapping> = emptyList(),
    val defaultPoints: Int = 3
) {
    data class PointsMapping(
        val provider: Provider,
        val model: String? = null,
        val points: Int
    )
    /**
     * Rule order matters: a provider-wide mapping with a null model, placed first, hides any later
     * model-specific mapping.
     */
    fun resolve(
        provider: Provider,
        model: String
    ): Int {

        // First mapping of the provider whose model is unset or equal wins
        val match = rules.firstOrNull {
            it.provider == provider && (it.model == null || it.model == model)
        }
        if (match != null) return match.points

        return defaultPoints
    }

}
