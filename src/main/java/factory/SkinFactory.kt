package factory

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Creates the skinned view for a layout tag, or null when it has none. */
fun interface SkinFactory {
    fun onCreateView(name: String, context: Context, attrs: AttributeSet): View?
}
