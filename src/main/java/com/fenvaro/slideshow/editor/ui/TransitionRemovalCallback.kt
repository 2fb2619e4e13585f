/*
 * When the engine reports a component removed, puts the same video component back at the stored
 * index through EditorEngine, handing a ClipAddCallback the media, duration-visibility flag, both
 * transitions and the view model for the step after the add.
 */
package com.fenvaro.slideshow.editor.ui

import app.editor.EditorEngine
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.slideshow.editor.data.SimpleMedia

class TransitionRemovalCallback(
    private val component: VideoBaseComponent,
    private val index: Int,
    private val media: SimpleMedia,
    private val hideDuration: Boolean,
    private val transition: AVTransition?,
    private val nextTransition: AVTransition?,
    private val viewModel: SlideshowEditorViewModel
) : ComponentRemovedCallback {
    override fun onRemoved() {
        // The index argument comes last, after the callback, and is the one passed in at
        // construction.
        EditorEngine.addComponent(
            component, ClipAddCallback(
                media, component, hideDuration, transition, nextTransition, viewModel
            ), index
        )
    }
}
