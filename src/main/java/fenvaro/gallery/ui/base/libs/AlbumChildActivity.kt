/*
 * Shows one album directory in a full-screen child screen. It picks a dark or light theme, draws
 * edge to edge and pads the container by the system bar insets. It then places a ChildFragment for
 * the directory named by the "dir" intent extra into that container.
 */
package fenvaro.gallery.ui.base.libs

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import base.BaseActivity
import child.ChildFragment
import gallery.R
import helper.ScreenHelper

class AlbumChildActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that the layout inflated below uses its
        // colors.
        setTheme(
            if (ScreenHelper.getInstance(this).isDarkMode()) {
                R.style.AppTheme_Dark
            } else {
                R.style.AppTheme_Light
            }
        )
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_album_child)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.album_child_container)) { view, windowInsets ->
            // Pad the container by the system bar insets
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }

        // If the "dir" extra is missing or null, no fragment is added and the container stays
        // empty.
        if (intent.hasExtra("dir")) {
            intent.getStringExtra("dir")?.let {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.album_child_container, ChildFragment.newInstance(
                            // Drop the leading slash of the directory path
                            if (it.startsWith("/")) {
                                // Only one leading slash is dropped, so "/DCIM/Camera" becomes
                                // "DCIM/Camera" and "//x" becomes "/x".
                                it.substring(1)
                            } else {
                                it
                            }
                        )
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    companion object

}
