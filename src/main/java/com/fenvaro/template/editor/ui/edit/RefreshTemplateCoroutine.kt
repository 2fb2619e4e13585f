/*
 * Emits a template edit action pairing the given model with the fragment's edit argument.
 */
package com.fenvaro.template.editor.ui.edit

import com.fenvaro.template.editor.data.TemplateModel

internal suspend fun refreshTemplateCoroutine(
    fragment: TemplateEditFragment,
    template: TemplateModel
) {
    fragment.editActionFlow().emit(
        TemplateEditFragment.EditAction.TemplateEditAction(template, fragment.templateEditArgument())
    )
}
