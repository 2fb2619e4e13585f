package makeup.values

import params.CombinedParams

/** A whole look; each group is null when the look carries none. */
class LookValues(
    val level: Double,
    val makeupValues: MakeupValues?,
    val beautyValues: BeautyValues?,
    val filterValues: FilterValues?,
    val downloadValues: DownloadValues?
) : CombinedParams {
    override fun getFilterParams() = filterValues
    override fun getSkinParams() = makeupValues
    override fun getBeautyParams() = beautyValues
    override fun getRenderParams() = downloadValues
}
