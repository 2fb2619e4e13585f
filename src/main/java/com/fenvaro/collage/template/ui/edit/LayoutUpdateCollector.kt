/*
 * On each successful layout state, refreshes the layers list and re-renders the whole layout into
 * the editor view. The first time this happens, it also switches the bottom toolbar to the replace
 * action. Other states are ignored.
 */
package com.fenvaro.collage.template.ui.edit

import app.collage.EditAction
import kotlinx.coroutines.flow.FlowCollector
import app.collage.render.renderFullLayout

class LayoutUpdateCollector(
        private val activity: CollageTemplateEditActivity,
    ) : FlowCollector<ResultState>
    {
        /** 布局状态变更回调：更新图层列表、渲染布局，并在首次完成时切换底部工具栏 */
        suspend fun updateLayout(state: ResultState) {
            when (state) {
                is ResultState.Success -> {
                    val layout = state.layout
                    activity.layersAdapter.updateLayers(layout.layers)
                    renderFullLayout(
                        activity.binding.editorView,
                        activity,
                        layout
                    )
                    // The flag is set right after toggling, so later successful layouts skip the
                    // switch to the replace tool.
                    if (!activity.replaceGuideShown) {
                        activity.bottomAnimator.toggleTools(EditAction.ReplaceAction)
                        activity.replaceGuideShown = true
                    }
                }
                else -> {
                    // Any non-success state leaves the current list and rendered canvas untouched.
                    Unit
                }
            }
        }

        override suspend fun emit(value: ResultState) {
            updateLayout(value)
        }
    }
