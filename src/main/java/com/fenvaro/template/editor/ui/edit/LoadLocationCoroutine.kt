/*
 * Loads the fragment's location text into the template, then emits a location request carrying the
 * fragment's request value.
 */
package com.fenvaro.template.editor.ui.edit

import com.fenvaro.media.matrix.editor_v2.component.AVTemplate

internal suspend fun loadLocationCoroutine(
    template: AVTemplate,
    fragment: TemplateEditFragment
) {
    template.loadLocationText(fragment.locationText())
    fragment.locationRequestFlow().emit(TemplateEditFragment.LocationRequest(fragment.locationRequestValue()))
}
