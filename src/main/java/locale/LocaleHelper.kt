package locale

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies the app's chosen language (AppCompat's application locales) to a screen's resources.
 * With no language chosen the context keeps the system locale.
 */
object LocaleHelper {

    @JvmStatic
    fun applyLocale(context: Context) {
        val locales = AppCompatDelegate.getApplicationLocales()
        if (locales.isEmpty) return
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
