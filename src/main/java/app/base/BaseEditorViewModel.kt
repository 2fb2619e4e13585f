package app.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent

/**
 * Base of the simple editor's view models (media, adjust, stickers, music): they all work on the
 * one editor engine of the editing session.
 */
open class BaseEditorViewModel(application: Application) : AndroidViewModel(application) {

    protected val appContext: Context
        get() = getApplication()

    protected val engine: AVEngine
        get() = sharedEngine ?: AVEngine().also { sharedEngine = it }

    /** The loaded photo or video: the first component of the main track. */
    protected fun currentComponent(): VideoBaseComponent? =
        engine.getVideoState().getVideoComponents().firstOrNull() as? VideoBaseComponent

    protected fun editor(): AVEngine = engine

    companion object {
        private var sharedEngine: AVEngine? = null
    }
}
