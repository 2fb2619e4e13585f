package app.makeup.data

/**
 * Source of the beauty presets: the looks and the skin settings.
 */
interface BeautyRepository {
    fun getLooks(): List<*>

    fun getSkins(): List<*>
}
