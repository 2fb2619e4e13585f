package callback

import com.fenvaro.editor.simple.photos.view.IMGView
import com.fenvaro.editor.simple.widgets.VideoCropView

/** What the simple editor's panels ask of the editor screen. */
interface EditorCallback {
    fun showConfirmBar(show: Boolean)
    fun setEditingMode(show: Boolean)
    fun flipImage()
    fun setChangeMusicVisible(show: Boolean)
    fun setNavigateListener(navigateBarEventListener: NavigateBarEventListener)
    fun closeExtraPanel()
}

/** The editor screen's photo canvas and video crop frame, for its panels. */
interface EditorViewProvider {
    fun getImgView(): IMGView
    fun getVideoCropView(): VideoCropView
}

/** A panel's answers to the editor's bottom bar: cancel, confirm, reset, and leaving edit mode. */
interface NavigateBarEventListener {
    fun onCancel()
    fun onConfirm()
    fun onReset()
    fun onEditModeChanged(editing: Boolean)
}
