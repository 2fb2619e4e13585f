package callback

import com.fenvaro.editor.simple.photos.view.IMGView
import com.fenvaro.editor.simple.widgets.VideoCropView
import navigation.TabHost

/** What the simple editor's panels ask of the editor screen. */
interface EditorCallback {
    fun showConfirmBar(show: Boolean)
    fun setEditingMode(show: Boolean)
    fun flipImage()
    fun setChangeMusicVisible(show: Boolean)
    fun setNavigateListener(navigateBarEventListener: TabHost)
    fun closeExtraPanel()
}

/** The editor screen's photo canvas and video crop frame, for its panels. */
interface EditorViewProvider {
    fun getImgView(): IMGView
    fun getVideoCropView(): VideoCropView
}
