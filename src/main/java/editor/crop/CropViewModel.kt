/*
 * Prepares the current video component for cropping. It resets the component's frame parameters to
 * fixed values, then sets the editor's frame size to the component's size, swapping width and
 * height when the combined rotation is sideways.
 */
package editor.crop

import android.app.Application
import android.graphics.RectF
import app.base.BaseEditorViewModel
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent

class CropViewModel(
    application: Application
) : BaseEditorViewModel(application) {

    fun applyVideoFrame() {
        (currentComponent())?.let {
            // Throws a ClassCastException if the current component is not a VideoBaseComponent; a
            // null component skips the whole step.
            val component = it as VideoBaseComponent

            component.setFrameParams(
                1f,
                0f,
                0f,
                RectF(0f, 0f, 1f, 1f)
            )

            // Only AVVideo adds a source rotation. For example, a source rotation of 90 plus
            // ordinal 2 gives (90 + 180) % 360 = 270, so width and height swap; 270 plus ordinal 1
            // gives 0, so they stay as they are.
            val rotation = ((if(component is AVVideo) component.getSourceRotate() else 0)
                    + component.getVideoRotate().ordinal * 90) % 360
            var width = component.width()
            var height = component.height()
            // A sideways rotation swaps the frame's width and height
            if (rotation == 90 || rotation == 270) {
                width = component.height()
                height = component.width()
            }

            editor().setFrameSize(width, height)
        }
    }
}
