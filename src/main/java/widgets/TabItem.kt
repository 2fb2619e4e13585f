/*
 * Centres a tab title's text in its view and sets its size to 16 sp.
 */
package widgets

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A tab's title. */
class TabItem(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        textSize = 16f
    }
}
