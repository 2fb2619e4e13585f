/*
 * Opens a billing screen that shows VipFragment2 edge to edge. Callers create a Launcher, may add
 * a position, then call start; onCreate hands the intent's extras to the fragment as its
 * arguments.
 */
package fenvaro.iab.lib.vip.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import ui.ExtraKeys
import app.vip.ui.VipFragment2
import vip.R

class KuxunVipBillingActivity : AppCompatActivity() {
    class Launcher(
        private val context: Context,
    ) {
        /**
         * Created once per Launcher, so each withPosition call writes into the same intent that
         * start later sends.
         */
        private val intent = Intent(context, KuxunVipBillingActivity::class.java)

        fun withPosition(position: Int) = apply { intent.putExtra(ExtraKeys.position, position) }

        fun start() {
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            // The status bar never gets the light appearance; the navigation bar gets it only
            // where the tablet boolean resource is true.
            isAppearanceLightNavigationBars = resources.getBoolean(R.bool.tablet)
        }
        setContentView(R.layout.activityVipBilling)
        val fragment = VipFragment2()
        // Every launcher extra reaches the fragment as an argument, including the position; this
        // is null if the intent carried no extras.
        fragment.arguments = intent.extras
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.`fragmentContainer`, fragment)
            .commit()
    }
}
