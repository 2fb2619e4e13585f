/*
 * Subclasses call SplitCompat.installActivity right after the base context attaches, so code and
 * resources from installed feature modules can load.
 */
package app.home

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat

abstract class BaseThemedActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.installActivity(this)
    }
}
