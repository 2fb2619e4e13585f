package app.share

import app.media.types.ImageType
import app.media.types.R

/**
 * The share targets the export dialog lists: apps by package, "" for sharing with the app's text,
 * null for the system share sheet.
 */
object SharePlatformProvider {
    fun platformsFor(type: ImageType): List<SharePlatform> {
        return listOf(
            SharePlatform("com.instagram.android", "Instagram", R.drawable.share_instagram),
            SharePlatform("com.whatsapp", "WhatsApp", R.drawable.share_whatsapp),
            SharePlatform("com.facebook.katana", "Facebook", R.drawable.share_facebook),
            SharePlatform("", "Message", R.drawable.share_message),
            SharePlatform(null, "More", R.drawable.share_more),
        )
    }
}
