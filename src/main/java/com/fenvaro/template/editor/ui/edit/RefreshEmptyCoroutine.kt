/*
 * Emits the empty edit action into the fragment's edit-action flow.
 */
package com.fenvaro.template.editor.ui.edit

internal suspend fun refreshEmptyCoroutine(
    fragment: TemplateEditFragment
) {
    fragment.editActionFlow().emit(TemplateEditFragment.EditAction.EmptyEditAction)
}
