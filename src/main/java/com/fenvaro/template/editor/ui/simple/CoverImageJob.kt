/*
 * Suspends while collecting the edit view model's cover states, drawing the placeholder or error
 * drawable into the cover image with Glide.
 */
package com.fenvaro.template.editor.ui.simple

import com.bumptech.glide.Glide
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import res.Drawables

internal suspend fun SimpleTemplateFragment.CoverImageJob() {
    getEditViewModelOf().coverState().collect { state ->
        when (state) {
            is TemplateEditFragment.CoverState.Placeholder -> {
                Glide.with(this)
                    .load(Drawables.placeholder)
                    .into(binding.coverImage)
            }

            is TemplateEditFragment.CoverState.Reset -> {
                // Reset leaves the cover image untouched and only moves playback back to position
                // 0.
                getEditViewModelOf().seekTo(0)
            }

            is TemplateEditFragment.CoverState.Error -> {
                Glide.with(this)
                    .load(Drawables.error)
                    .into(binding.coverImage)
            }
        }
    }
}
