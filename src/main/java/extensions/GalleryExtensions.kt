package extensions

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Adds the fragment over the container, on the back stack, so back removes it. */
fun FragmentActivity.addFragment(fragment: Fragment, containerId: Int, tag: String?) {
    supportFragmentManager.beginTransaction()
        .add(containerId, fragment, tag)
        .addToBackStack(tag)
        .commit()
}

/** Colours the status and navigation bars, with dark icons on a light theme. */
fun Activity.applySystemBars(darkMode: Boolean, barColor: Int) {
    window.statusBarColor = barColor
    window.navigationBarColor = barColor
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = !darkMode
        isAppearanceLightNavigationBars = !darkMode
    }
}
