/*
 * Holds a preset's id, preview and prompt, with a DiffUtil callback for updating lists of presets.
 */
package com.fenvaro.ai.images.data.model

import androidx.recyclerview.widget.DiffUtil

data class Preset(
    val id: Long,
    val preview: String,
    val prompt: String
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Preset>() {
            override fun areItemsTheSame(oldItem: Preset, newItem: Preset): Boolean {
                return oldItem.id == newItem.id
            }
            // Data class equality compares all three fields, so a changed preview or prompt marks
            // the item as changed.
            override fun areContentsTheSame(oldItem: Preset, newItem: Preset): Boolean {
                return oldItem == newItem
            }
        }
    }
}
