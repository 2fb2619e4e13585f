package app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Base of the camera screen's overlay views: a frame that holds the view it inflates. */
abstract class BaseCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
