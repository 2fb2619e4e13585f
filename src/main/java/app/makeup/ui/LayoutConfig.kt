package app.makeup.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.faceunity.camera8.AppComponentImpl
import dagger.hilt.internal.GeneratedComponentManager

/** Base of the makeup photo and video editors: the app component injects them when they are attached. */
abstract class LayoutConfig : Fragment() {
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            val component = (context.applicationContext as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl
            when (this) {
                is MakeupEditorFragment -> component.inject(this)
                is MakeupEditFragment -> component.inject(this)
            }
        }
    }
}
