/*
 * Reads looks and skins from the repository on every property access, with no caching.
 */
package makeup

import app.makeup.data.BeautyRepository

class BeautyDataSource(private val beautyDataRepository: BeautyRepository):BeautyDataProvider{
     override val looks: List<*>
        get() = beautyDataRepository.getLooks()

    override val skins: List<*>
        get() = beautyDataRepository.getSkins()
}
