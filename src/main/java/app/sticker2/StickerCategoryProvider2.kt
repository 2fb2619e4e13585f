/*
 * Turns a repository's stream of sticker entities for one category into a stream of StickerBeans.
 * categoryFlow wraps the source in MappedStickerFlow. Collecting that flow collects the source
 * through MappedStickerCollector. The collector maps each entity with StickerMapper, using the
 * provider's AppConfigures and Context, and emits the mapped list downstream.
 */
package app.sticker2

import android.content.Context
import app.editor.bean.StickerBean
import app.makeup.data.StickerRepository
import app.makeup.entity.StickerEntity
import app.makeup.mapper.StickerMapper
import app.media.AppConfigures
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerCategoryProvider2(
    private val stickerRepository: StickerRepository,
    private val appConfigures: AppConfigures,
    private val context: Context
) {

    /**
     * observeCategory runs at once, but the source is only collected when the returned flow is
     * collected.
     */
    fun categoryFlow(categoryName: String): Flow<List<StickerBean>> {
        val sourceFlow = stickerRepository.observeCategory(categoryName)
        return MappedStickerFlow(sourceFlow, this)
    }

    private class MappedStickerFlow(
        private val flow: Flow<List<StickerEntity>>,
        private val provider: StickerCategoryProvider2
    ) : Flow<List<StickerBean>> {

        override suspend fun collect(collector: FlowCollector<List<StickerBean>>) {
            flow.collect(MappedStickerCollector(collector, provider))
        }

        private class MappedStickerCollector(
            private val downstream: FlowCollector<List<StickerBean>>,
            private val provider: StickerCategoryProvider2
        ) : FlowCollector<List<StickerEntity>> {

            /**
             * Each upstream list becomes one downstream list of the same length, so an empty
             * category emits an empty list.
             */
            override suspend fun emit(entities: List<StickerEntity>) {
                val stickerBeans = entities.map { entity ->
                    StickerMapper.toStickerBean(
                        entity,
                        provider.appConfigures,
                        provider.context
                    )
                }
                downstream.emit(stickerBeans)
            }
        }
    }
}
