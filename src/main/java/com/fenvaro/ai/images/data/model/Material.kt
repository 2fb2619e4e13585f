/*
 * Holds one style template with its preview, thumbnail and path. The title is looked up on every
 * call, with titleDefault as the fallback. DiffUtil matches items by id and compares contents with
 * the generated data-class equals over all six properties.
 */
package com.fenvaro.ai.images.data.model

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.util.getLocalizedString

/**
 * 风格模板
 */
data class Material(
    val id: Long = 0,
    val titleKey: String,
    val titleDefault: String,
    val preview: String,
    val thumb: String,
    val path: String,
) {

    fun getLocalizedTitle(context: Context): String {
        return context.getLocalizedString(titleKey, titleDefault)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Material>() {
            override fun areItemsTheSame(oldItem: Material, newItem: Material): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: Material,
                newItem: Material
            ): Boolean =
                oldItem == newItem
        }
    }
}
