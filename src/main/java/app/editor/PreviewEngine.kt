/*
 * Plays a single video file: loadComponent creates a video through the base engine, and the
 * surface methods forward the view and its size to that engine, doing nothing after release.
 */
package app.editor

import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.component.AVComponent

class PreviewEngine : BaseEditorEngine() {

    override fun loadComponent(path: String): AVComponent? {
        return getEngine()?.createVideo(path)
    }

    fun attachSurface(surfaceView: SurfaceView, componentCallback: SurfaceHolder.Callback2? = null) {
        getEngine()?.setSurfaceView(surfaceView, componentCallback)
    }

    fun setViewSize(width: Int, height: Int) {
        getEngine()?.setSurfaceSize(width, height)
    }
}
