/*
 * Emits the empty edit action, exactly as refreshEmptyCoroutine does.
 */
package com.fenvaro.template.editor.ui.edit

internal suspend fun reloadEmptyCoroutine(
    fragment: TemplateEditFragment
) {
    fragment.editActionFlow().emit(TemplateEditFragment.EditAction.EmptyEditAction)
}
