package app.makeup.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.faceunity.camera8.AppComponentImpl
import dagger.hilt.internal.GeneratedComponentManager

/** Base of the makeup photo editor: the app component injects it when it is attached. */
abstract class LayoutConfig : Fragment() {
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            ((context.applicationContext as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl)
                .inject(this as MakeupEditorFragment)
        }
    }
}
