/*
 * Applies the stored night mode and app language through AppCompatDelegate from one lazily created
 * shared instance. applyLanguageAndTheme first passes itself to the AppConfigProvider entry point
 * and then reads the lateinit fuCallback, which throws if that field is still unset at that point.
 * When no language tag is stored, it derives one from the device locale, narrows it to a supported
 * tag and saves it, so later calls reuse the saved value. restartApp reapplies both settings
 * before relaunching the app's launch activity.
 */
package app.callback

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import dagger.hilt.android.EntryPointAccessors
import sticker.repo.AppPreferences
import java.util.Locale
import javax.inject.Inject

class AppConfiguration {
    @Inject
    lateinit var fuCallback: FuCallback

    fun applyLanguageAndTheme(context: Context) {

        EntryPointAccessors.fromApplication(context, AppConfigProvider::class.java).onConfigAttached(this)

        // 处理夜间模式
        val isNightDefault = fuCallback.isNightModeDefault()
        // The fuCallback default applies only while key_is_night_mode has never been stored.
        val isDarkMode = AppPreferences.kv().decodeBool("key_is_night_mode", isNightDefault)
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )

        var languageTag = AppPreferences.kv().decodeString("key_language_tag", "") as String
        Log.e("AppConfiguration", "decodeBaseType languageTag = $languageTag")
        // An empty tag means none is stored yet; a saved tag skips detection entirely.
        if (languageTag.isEmpty()) {
            var tag = Locale.getDefault().toLanguageTag()
            // Longer tags are cut to their language, e.g. pt-BR becomes pt, while Chinese keeps
            // its script: zh-Hant-HK and zh-HK become zh-TW, and zh-Hans-CN becomes zh-CN.
            if (tag.length > 2) {
                tag = when {
                    tag.startsWith("zh-") ->
                        when {
                            tag.startsWith("zh-Hans") -> "zh-CN"
                            tag.startsWith("zh-Hant") -> "zh-TW"
                            else -> if (tag == "zh-CN") "zh-CN" else "zh-TW"
                        }

                    else -> tag.substringBefore("-")
                }
            }
            // Anything unlisted falls back to en, e.g. sv-SE becomes sv and then en; id is stored
            // as in.
            languageTag = when (tag) {
                "zh-CN" -> "zh-CN"
                "zh-TW" -> "zh-TW"
                "en" -> "en"
                "ar" -> "ar"
                "de" -> "de"
                "es" -> "es"
                "fr" -> "fr"
                "hi" -> "hi"
                "in", "id" -> "in"
                "it" -> "it"
                "ja" -> "ja"
                "ko" -> "ko"
                "ms" -> "ms"
                "pt" -> "pt"
                "ru" -> "ru"
                "th" -> "th"
                "tr" -> "tr"
                "ur" -> "ur"
                "vi" -> "vi"
                "fil" -> "fil"
                "bn" -> "bn"

                else -> "en"
            }

            Log.e("AppConfiguration", "encodeBaseType  languageTag = $languageTag")
            AppPreferences.encode("key_language_tag", languageTag)
        }

        // 应用语言设置
        val localeList = LocaleListCompat.forLanguageTags(languageTag)
        AppCompatDelegate.setApplicationLocales(localeList)
    }

    companion object {
        private val lazyInstance = lazy { AppConfiguration() }
        val instance get() = lazyInstance.value

        fun restartApp(context: Context) {
            instance.applyLanguageAndTheme(context)
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
