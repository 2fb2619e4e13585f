/*
 * Emits a template edit action with the given model and the fragment's edit argument, as
 * refreshTemplateCoroutine does.
 */
package com.fenvaro.template.editor.ui.edit

import com.fenvaro.template.editor.data.TemplateModel

internal suspend fun reloadTemplateCoroutine(
    fragment: TemplateEditFragment,
    template: TemplateModel
) {
    fragment.editActionFlow().emit(
        TemplateEditFragment.EditAction.TemplateEditAction(template, fragment.templateEditArgument())
    )
}
