package ai.images.repository

import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.CategoryWithImages
import com.fenvaro.ai.images.data.model.Image
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Drops categories whose title key is in the repository's excluded set.
class CategoryFilterFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>> {
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                val filtered = value.filterNot {
                    // The excluded set is read per emission, so a change applies from the next
                    // upstream list. A fully excluded list still emits as empty.
                    it.titleKey in repository.excludedCategoryKeys
                }
                collector.emit(filtered)
            }
        })
    }
}

class CategoryEmitFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>> {
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                // Categories are localized in place, so downstream receives the same list instance
                // with the same order and size.
                value.forEach {
                    repository.localizeCategory(it)
                }
                collector.emit(value)
            }
        })
    }
}

class CategoryCollectFlow(
    private val upstream: Flow<List<Category>>,
    private val repository: AiImageRepository2,
) : Flow<List<Category>>  {
    override suspend fun collect(collector: FlowCollector<List<Category>>) {
        upstream.collect(object : FlowCollector<List<Category>> {
            override suspend fun emit(value: List<Category>) {
                // Localizes in place like CategoryEmitFlow, then forwards the same list.
                value.forEach {
                    repository.localizeCategory(it)
                }
                collector.emit(value)
            }
        })
    }
}

// Turns the category-to-images map into a list, marking images that are new.
class CategoryImageMapFlow(
    private val upstream: Flow<Map<Category, List<Image>>>,
    private val repository: AiImageRepository2
) : Flow<List<CategoryWithImages>> {
    override suspend fun collect(collector: FlowCollector<List<CategoryWithImages>>) {
        upstream.collect(object : FlowCollector<Map<Category, List<Image>>> {
            override suspend fun emit(value: Map<Category, List<Image>>) {
                // New IDs are re-read on every upstream emission, so the flags follow the current
                // sync state. A set keeps each lookup constant time.
                val newImageIds = repository.syncDao.getNewImageIds().toSet()
                val result = value.map {
                    val category = it.key
                    val images = it.value
                    repository.localizeCategory(category)
                    images.forEach {
                        repository.localizeImage(it)
                        // Sets the flag on the emitted Image objects themselves, and an image not
                        // in the set is reset to false.
                        it.isNew = newImageIds.contains(it.id)
                    }
                    CategoryWithImages(category, images)
                }
                collector.emit(result)
            }
        })
    }
}

class ImageNewFlow(
    private val upstream: Flow<List<Image>>,
    private val repository: AiImageRepository2
) : Flow<List<Image>> {
    override suspend fun collect(collector: FlowCollector<List<Image>>) {
        upstream.collect(object : FlowCollector<List<Image>> {
            override suspend fun emit(value: List<Image>) {
                // New IDs are read per emission, as in CategoryImageMapFlow.
                val newImageIds = repository.syncDao.getNewImageIds().toSet()
                value.forEach {
                    repository.localizeImage(it)
                    it.isNew = newImageIds.contains(it.id)
                }
                collector.emit(value)
            }
        })
    }
}
