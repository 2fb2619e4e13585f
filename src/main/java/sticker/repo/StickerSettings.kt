package sticker.repo

import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The sticker screens' settings: the app language tag that labels are shown in (the saved
 * "key_language_tag", else the system language).
 */
class StickerSettings {
    private val locale = MutableStateFlow(
        AppPreferences.getString("key_language_tag", "").orEmpty().ifEmpty { Locale.getDefault().toLanguageTag() }
    )

    fun localeFlow(): Flow<String> = locale
}
