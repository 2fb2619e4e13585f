/*
 * Builds a MakeupDataSourceImpl whose context uses the language saved under key_language_tag, or
 * the given context unchanged when no tag is stored.
 */
package app.makeup3

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import app.jsonstring.MakeupDataDao
import app.makeupapi.MakeupDataSource
import app.makeupimpl.MakeupDataSourceImpl
import sticker.repo.AppPreferences

internal object LocaleContextProvider {
    internal fun wrapWithLocale(context: Context, fuMakeupDataDao: MakeupDataDao): MakeupDataSource {
        val lang = AppPreferences.storage().getString("key_language_tag", "") as String
        if (lang.isNotEmpty() && lang.isNotBlank()) {
            // Only the first locale of the tag list is used; for example, "fr-CA,en" yields fr-CA.
            val locale = LocaleListCompat.forLanguageTags(lang).get(0)!!
            val configuration = Configuration(context.resources.configuration).apply {
                setLocales(LocaleList(locale))
            }
            // createConfigurationContext returns a new context and leaves the caller's context
            // unchanged, so only this data source sees the override.
            val localizedContext = context.createConfigurationContext(configuration)
            return MakeupDataSourceImpl(localizedContext, fuMakeupDataDao)
        }

        return MakeupDataSourceImpl(context, fuMakeupDataDao)
    }
}
