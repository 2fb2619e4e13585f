/*
 * Holds one image template and resolves its display title lazily, caching the result in
 * localizedTitle. Points come from a PointsRule keyed by this image's provider and model.
 * Equality, hashing and the DiffUtil callback all count the mutable isNew flag along with the
 * constructor properties, so flipping that flag makes a list item count as changed.
 */
package com.fenvaro.ai.images.data.model

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.util.getLocalizedString

data class Image(
    val id: Long = 0,
    val titleKey: String,
    val titleDefault: String,
    val thumb: String,
    val defMaterial: Long,
    val generateMethod: GenerateMethod,
    val model: String = "",
    val provider: Provider = Provider.SELF,
) {

    /**
     * Empty means not resolved yet. An empty titleKey also resolves to "", so such an image is
     * resolved again on every call.
     */
    var localizedTitle: String = ""

    var isNew: Boolean = false

    /**
     * Resolves only while the cache is empty, so a later call with a different titleMap still
     * returns the first cached title.
     */
    fun getLocalizedTitle(context: Context, titleMap: Map<String, Int> = mapOf()): String {
        if (localizedTitle.isEmpty()) resolveLocalizedTitle(context, titleMap)
        return localizedTitle
    }

    /**
     * 获取当前图片取值积分
     * @param pointsRule 积分计算规则
     */
    fun getPoints(pointsRule: PointsRule = PointsRule()): Int {
        // Without an argument, a default PointsRule() does the lookup.
        return pointsRule.resolve(provider, model)
    }

    fun resolveLocalizedTitle(context: Context, titleMap: Map<String, Int> = mapOf()) {
        localizedTitle = when {
            titleKey.isEmpty() -> ""
            // A titleMap entry with a nonzero resource id is read with getString. An entry of 0
            // falls back to getLocalizedString, the same as a missing entry. For example, {"sky"
            // to 0} with titleKey "sky" behaves like an empty map.
            titleKey.isNotEmpty() && titleMap[titleKey] != null -> if (titleMap[titleKey] != 0) context.getString(
                titleMap[titleKey]!!
            ) else context.getLocalizedString(titleKey, titleDefault)

            else -> context.getLocalizedString(titleKey, titleDefault)
        }
    }

    // Equality also covers isNew, which is not a constructor property.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false
        if (id != other.id) return false
        if (titleKey != other.titleKey) return false
        if (titleDefault != other.titleDefault) return false
        if (thumb != other.thumb) return false
        if (defMaterial != other.defMaterial) return false
        if (generateMethod != other.generateMethod) return false
        if (model != other.model) return false
        if (provider != other.provider) return false
        return isNew == other.isNew
    }

    /**
     * Mixes in the same nine fields that equals compares, isNew included, so equal images always
     * hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + titleKey.hashCode()
        result = result * 31 + titleDefault.hashCode()
        result = result * 31 + thumb.hashCode()
        result = result * 31 + defMaterial.hashCode()
        result = result * 31 + generateMethod.hashCode()
        result = result * 31 + model.hashCode()
        result = result * 31 + provider.hashCode()
        result = result * 31 + isNew.hashCode()
        return result
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Image>() {
            // Identity is by id alone, so an edited image keeps its list position and gets rebound
            // instead of being removed and re-added.
            override fun areItemsTheSame(oldItem: Image, newItem: Image): Boolean =
                oldItem.id == newItem.id

            // Compares every field that equals checks, so a change to isNew alone still triggers a
            // rebind.
            override fun areContentsTheSame(
                oldItem: Image,
                newItem: Image
            ): Boolean = oldItem.id == newItem.id
                    && oldItem.titleKey == newItem.titleKey
                    && oldItem.titleDefault == newItem.titleDefault
                    && oldItem.thumb == newItem.thumb
                    && oldItem.defMaterial == newItem.defMaterial
                    && oldItem.generateMethod == newItem.generateMethod
                    && oldItem.model == newItem.model
                    && oldItem.provider == newItem.provider
                    && oldItem.isNew == newItem.isNew
        }
    }
}
