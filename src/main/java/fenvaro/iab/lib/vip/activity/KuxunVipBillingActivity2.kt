/*
 * Shows the same billing screen as the launcher-based activity, but chooses the fragment by
 * orientation: VipFragment2 in portrait and VipFragment in landscape. Orientation also decides
 * which boolean resource sets the navigation bar's light appearance. The intent's extras reach the
 * chosen fragment unchanged as its arguments.
 */
package fenvaro.iab.lib.vip.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.vip.ui.VipFragment
import app.vip.ui.VipFragment2
import vip.R

class KuxunVipBillingActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        // Every orientation other than landscape counts as portrait here, including an undefined
        // one.
        val portrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = if (portrait) resources.getBoolean(R.bool.tablet)
            else resources.getBoolean(R.bool.phone)
        }
        setContentView(R.layout.activityVipBilling)
        // Both branches go into the same container, and replace removes whatever fragment was
        // already in it.
        val fragment = if (portrait) VipFragment2() else VipFragment()
        fragment.arguments = intent.extras
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.`fragmentContainer`, fragment)
            .commit()
    }
}
