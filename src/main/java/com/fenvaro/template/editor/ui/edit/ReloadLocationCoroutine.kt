/*
 * Writes the fragment's location text into the template, then emits a location request, the same
 * steps as loadLocationCoroutine.
 */
package com.fenvaro.template.editor.ui.edit

import com.fenvaro.media.matrix.editor_v2.component.AVTemplate

internal suspend fun reloadLocationCoroutine(
    template: AVTemplate,
    fragment: TemplateEditFragment
) {
    template.loadLocationText(fragment.locationText())
    fragment.locationRequestFlow().emit(
        TemplateEditFragment.LocationRequest(
            fragment.locationRequestValue()
        )
    )
}
