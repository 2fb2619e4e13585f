/*
 * Category model whose display title is resolved lazily from its key. A nonzero string resource id
 * from the caller's map wins; otherwise the title is looked up by key with titleDefault as the
 * fallback. The result is cached in localizedTitle, and the DiffUtil callbacks compare categories
 * by their constructor fields.
 */
package com.fenvaro.ai.images.data.model

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.util.getLocalizedString

data class Category(
    val id: Long = 0,
    val titleKey: String,
    val titleDefault: String
) {
    /**
     * Empty means unresolved, so a title that resolves to empty is looked up again on every
     * getLocalizedTitle call.
     */
    var localizedTitle: String = ""

    fun getLocalizedTitle(context: Context, titleMap: Map<String, Int> = emptyMap()): String {
        if (localizedTitle.isEmpty()) {
            resolveLocalizedTitle(context, titleMap)
        }
        return localizedTitle
    }

    /**
     * Always overwrites the cache, so calling it directly replaces a title that was already
     * resolved.
     */
    fun resolveLocalizedTitle(context: Context, titleMap: Map<String, Int> = emptyMap()) {
        localizedTitle = when {
            titleKey.isEmpty() -> ""
            titleKey.isNotEmpty() && titleMap[titleKey] != null -> {
                // A resource id of 0 means no bundled string; fall back to the lookup by key
                if (titleMap[titleKey] != 0) context.getString(titleMap[titleKey]!!)
                else context.getLocalizedString(titleKey, titleDefault)
            }

            else -> context.getLocalizedString(titleKey, titleDefault)
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Category>() {
            override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
                return oldItem.id == newItem.id
            }

            // localizedTitle is left out because it is a body property and is not part of this
            // comparison.
            override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
                return oldItem.id == newItem.id &&
                        oldItem.titleKey == newItem.titleKey &&
                        oldItem.titleDefault == newItem.titleDefault
            }
        }
    }
}
