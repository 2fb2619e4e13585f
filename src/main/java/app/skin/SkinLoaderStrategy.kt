package app.skin

import android.content.Context

/** How a skin's resources are found: the entry name of a skinned resource and the skin's resources. */
interface SkinLoaderStrategy {

    fun getSkinEntryName(context: Context, defaultResourceId: Int): String

    fun createSkinResource(context: Context): SkinResource?
}
