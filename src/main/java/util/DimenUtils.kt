package util

import android.content.Context
import app.editor.util.dpToPx
import app.editor.util.vibrateTick

object DimenUtils {
    fun dpToPx(dp: Float): Float = dp.dpToPx()

    fun dp(dp: Float): Float = dp.dpToPx()

    /** The editor's short tick, as when a ruler passes a mark. */
    fun vibrate(context: Context) = context.vibrateTick()
}
