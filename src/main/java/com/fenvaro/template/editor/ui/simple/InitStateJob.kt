/*
 * Collects the edit view model's init states: an edit state builds parallel lists of media paths
 * and MIME types for the selected template's slots and passes them to replaceMedia, an empty state
 * clears hasLocalPagFiles, and a retry reloads the selected template.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import logger.AppLogger

internal suspend fun SimpleTemplateFragment.InitStateJob() {
    getEditViewModelOf().initState().collect { state ->
        if (state is TemplateEditFragment.EditAction.TemplateEditAction) {
            setupPager()
            val replaceList: MutableList<String> = ArrayList<String>()
            val replaceMimeTypes: MutableList<String> = ArrayList<String>()
            // Template types other than 0 to 3 leave both lists empty, and replaceMedia still runs
            // with them.
            when (getSelectTemplateOf()!!.templateType) {
                0 -> {
                    while (replaceList.size < getSelectTemplateOf()!!.replaceCount) {
                        // Cycles through the selected media until exactly replaceCount slots are
                        // filled; with 2 media and replaceCount 5 the indices run 0, 1, 0, 1, 0.
                        val i =
                            replaceList.size % getSelectedMediasOf().size
                        replaceList.add(getSelectedMediasOf()[i].path)
                        replaceMimeTypes.add(getSelectedMediasOf()[i].mimeType)
                    }
                }

                1 -> {
                    // Fill at least minSection slots and use every selected media once, capped at replaceCount
                    while ((replaceList.size < getSelectTemplateOf()!!.minSection ||
                                replaceList.size < getSelectedMediasOf().size) &&
                        replaceList.size < getSelectTemplateOf()!!.replaceCount
                    ) {
                        // With minSection 3, 2 media and replaceCount 4 this adds media 0, 1, 0;
                        // with 5 media it adds 0, 1, 2, 3 and stops at the cap.
                        val i =
                            replaceList.size % getSelectedMediasOf().size
                        replaceList.add(getSelectedMediasOf()[i].path)
                        replaceMimeTypes.add(getSelectedMediasOf()[i].mimeType)
                    }
                }

                2, 3 -> {
                    // Types 2 and 3 take each selected media once, in order, ignoring replaceCount
                    // and minSection.
                    for (media in getSelectedMediasOf()) {
                        replaceList.add(media.path)
                        replaceMimeTypes.add(media.mimeType)
                    }
                }
            }
            getEditViewModelOf().replaceMedia(replaceList, replaceMimeTypes)
        } else if (state == TemplateEditFragment.EditAction.EmptyEditAction) {
            val message = "FAILED"
            AppLogger.d("SimpleTemplateFragment", "subscribeFlow: TemplateInitState.$message")
            hasLocalPagFiles = false
        } else if (state == TemplateEditFragment.EditAction.Retry) {
            val message = "RETRY"
            AppLogger.d("SimpleTemplateFragment", "subscribeFlow: TemplateInitState.$message")
            loadTemplateOf(getSelectTemplateOf()!!)
        }
    }
}
