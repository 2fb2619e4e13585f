/*
 * Pairs a slot id with its type and supplies a DiffUtil callback for updating lists of slots.
 */
package com.fenvaro.ai.images.data.model

import androidx.recyclerview.widget.DiffUtil

data class Slot(
    val id: Long,
    val type: GenerateSlotType
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Slot>() {
            // Matching by id alone means a slot whose type changes shows as a content change.
            override fun areItemsTheSame(oldItem: Slot, newItem: Slot): Boolean  =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Slot, newItem: Slot): Boolean  =
                oldItem == newItem

        }
    }
}
