package ai.images.repository

import com.fenvaro.ai.images.data.local.entity.AiImageCategoryCrossRefEntity
import com.fenvaro.ai.images.data.local.entity.AiImageCategoryEntity
import com.fenvaro.ai.images.data.local.entity.AiImageEntity
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialCrossRefEntity
import com.fenvaro.ai.images.data.local.entity.AiImageMaterialEntity
import com.fenvaro.ai.images.data.local.entity.AiImageNewTagEntity
import com.fenvaro.ai.images.data.local.entity.AiImagePresetEntity
import com.fenvaro.ai.images.data.local.entity.AiImageSlotEntity
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.remote.preference.AiImagePreference
import dao.AiImageCategoryCrossRefDao
import dao.AiImageCategoryDao
import dao.AiImageDao
import dao.AiImageEnhanceDao
import dao.AiImageMaterialCrossRefDao
import dao.AiImageMaterialDao
import dao.AiImageNewTagDao
import app.images.dao.AiImagePresetDao
import app.images.dao.AiImageSlotDao

class AiImageRepository2(
    private val imageDetailDao: AiImageMaterialDao,
    private val remoteApi: AiImageCategoryDao,
    private val imageDao: AiImageDao,
    private val syncDao: AiImageNewTagDao,
    private val settingsDao: AiImagePresetDao,
    private val materialDao: AiImageSlotDao,
    private val preferenceDao: AiImageCategoryCrossRefDao,
    private val extraDao: AiImageMaterialCrossRefDao,
    private val taskDao: AiImageEnhanceDao
) {
    private suspend fun cachePreferenceFor(
        materials: List<AiImageMaterialEntity>,
        categories: List<AiImageCategoryEntity>,
        images: List<AiImageEntity>,
        preference: AiImagePreference
    ) {
        val materialIds = materials.map { it.identity }.distinct()
        val localMaterialIds = imageDetailDao.getIdentities()
        // Local rows whose identity is missing from the incoming list are deleted, so the table
        // mirrors the input. An empty list clears it.
        val removeList = localMaterialIds.filter { it !in materialIds }
        if (removeList.isNotEmpty()) {
            imageDetailDao.deleteByIdentities(removeList)
        }
        var materialIdMap = imageDetailDao.getIdMap(materialIds)
        val materialList = materials.map { entity ->
            val id = materialIdMap[entity.identity]
            if (id != null) {
                // Reusing the stored local id makes the upsert update the existing row instead of
                // inserting a duplicate.
                entity.copy(id)
            } else {
                entity
            }
        }
        if (materialList.isNotEmpty()) {
            imageDetailDao.upsert(materialList)
        }
        // Read again after the upsert so newly inserted materials also have their generated local
        // ids.
        materialIdMap = imageDetailDao.getIdMap(materialIds)

        val categoryIds = categories.map { it.identity }.distinct()
        val localCategoryIds = remoteApi.getIdentities()
        val removeCategoryList = localCategoryIds.filter { it !in categoryIds }
        if (removeCategoryList.isNotEmpty()) {
            remoteApi.deleteByIdentities(removeCategoryList)
        }
        var categoryIdMap = remoteApi.getIdMap(categoryIds)
        val categoryList = categories.map { entity ->
            val id = categoryIdMap[entity.identity]
            if (id != null) {
                entity.copy(id)
            } else {
                entity
            }
        }
        if (categoryList.isNotEmpty()) {
            remoteApi.upsert(categoryList)
        }
        // Read again after the upsert so newly inserted categories map to their generated ids.
        categoryIdMap = remoteApi.getIdMap(categoryIds)

        // Image identities stored before this update
        val existImageIds = imageDao.getIdentities().toSet()
        val imageIds = images.map { it.identity }.distinct()
        val localImageIds = imageDao.getIdentities()
        val removeImageList = localImageIds.filter { it !in imageIds }
        if (removeImageList.isNotEmpty()) {
            imageDao.deleteByIdentities(removeImageList)
        }
        var imageIdMap = imageDao.getIdMap(imageIds)
        val imageList = images.map { entity ->
            val id = imageIdMap[entity.identity]
            // A default material that isn't stored locally is recorded as 0L.
            val defMaterial = materialIdMap[entity.defMaterial] ?: 0L
            if (id != null) {
                entity.copy(id, defMaterialId = defMaterial)
            } else {
                entity.copy(defMaterialId = defMaterial)
            }
        }
        if (imageList.isNotEmpty()) {
            imageDao.upsert(imageList)
        }
        // Read again so images inserted above resolve to their new local ids.
        imageIdMap = imageDao.getIdMap(imageIds)

        // 处理新图片提示
        val newImageIds = imageIds.toSet() - existImageIds
        // No tags are added on a first sync, when nothing was stored before, or when skipNewTag is
        // set.
        if (!preference.skipNewTag && existImageIds.isNotEmpty() && newImageIds.isNotEmpty()) {
            val newTagList = mutableListOf<AiImageNewTagEntity>()
            newImageIds.forEach { newImageId ->
                val newImageLocalId = imageIdMap[newImageId]
                if (newImageLocalId != null) {
                    newTagList.add(AiImageNewTagEntity(imageId = newImageLocalId, createTime = System.currentTimeMillis()))
                }
            }
            if (newTagList.isNotEmpty()) {
                syncDao.insert(newTagList)
            }
        }

        val imageIdList = imageIdMap.values.toList()
        // Presets and slots of every current image are rebuilt. An image missing from
        // preference.images ends up with none.
        settingsDao.deleteByImageIds(imageIdList)
        materialDao.deleteByImageIds(imageIdList)
        // 处理预设和插槽
        val subjectList = mutableListOf<AiImagePresetEntity>()
        val imagesList = mutableListOf<AiImageSlotEntity>()
        preference.images.forEach { image ->
            val imageRemoteId = image.id
            val imageId = imageIdMap[imageRemoteId]
            if (imageId != null) {
                // The list index is stored as position to keep the remote order.
                image.presets.forEachIndexed { index, subject ->
                    subjectList.add(AiImagePresetEntity(imageId = imageId, preview = subject.preview, prompt = subject.prompt, position = index))
                }
                image.slots.forEachIndexed { index, imageSlot ->
                    imagesList.add(AiImageSlotEntity(imageId = imageId, type = GenerateSlotType.fromCode(imageSlot.type), position = index))
                }
            }
        }
        if (subjectList.isNotEmpty()) {
            settingsDao.insert(subjectList)
        }
        if (imagesList.isNotEmpty()) {
            materialDao.insert(imagesList)
        }

        // 处理分类
        val categoryImagesList = mutableListOf<AiImageCategoryCrossRefEntity>()
        val imageCategoryList = mutableListOf<AiImageMaterialCrossRefEntity>()
        val recordCategories = mutableSetOf<Long>()
        val recordImages = mutableSetOf<Long>()
        preference.category.forEach { category ->
            val categoryRemoteId = category.id
            val categoryId = categoryIdMap[categoryRemoteId]
            // If a category appears more than once, only its first entry is used.
            if (categoryId != null && !recordCategories.contains(categoryId)) {
                category.images.forEachIndexed { index, imageRemoteId ->
                    val imageId = imageIdMap[imageRemoteId]
                    if (imageId != null) {
                        categoryImagesList.add(AiImageCategoryCrossRefEntity(imageId, categoryId, index))
                    }
                }
                recordCategories.add(categoryId)
            }
        }
        // Only categories listed in the preference lose their old links. Other categories keep
        // theirs.
        preferenceDao.deleteByCategoryIds(recordCategories.toList())

        /// 处理关联图片
        preference.images.forEach { image ->
            val imageRemoteId = image.id
            val imageId = imageIdMap[imageRemoteId]
            // An image with null or empty materials keeps its existing material links, because it
            // is never recorded for deletion.
            if (imageId != null && !image.materials.isNullOrEmpty() && !recordImages.contains(imageId)) {
                image.materials.forEachIndexed { index, materialRemoteId ->
                    val imageCategoryId = materialIdMap[materialRemoteId]
                    if (imageCategoryId != null) {
                        imageCategoryList.add(AiImageMaterialCrossRefEntity(imageId, imageCategoryId, index))
                    }
                }
                recordImages.add(imageId)
            }
        }
        // Old links are removed before the inserts below. A link collected above would otherwise
        // be deleted right after insertion.
        extraDao.deleteByImageIds(recordImages.toList())
        preferenceDao.insert(categoryImagesList)
        extraDao.insert(imageCategoryList)

        // Enhance types are synced with every EnhanceType entry, whatever the preference holds.
        taskDao.syncEnhanceTypes(EnhanceType.entries.map { it.id })
    }
}
