package params

/** One whole look: filter, skin, shape and makeup render values; a null group leaves its values as they are. */
interface CombinedParams {
    fun getFilterParams(): FilterParams?
    fun getSkinParams(): MakeupValues?
    fun getBeautyParams(): BeautyParams?
    fun getRenderParams(): RenderParams?
}
