package shortcut

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

/** Pins a home-screen shortcut that opens a media item (type 1) with the viewer that takes it. */
class ShortcutBuilder(private val activity: Activity) {
    private var type = 0

    fun setType(type: Int): ShortcutBuilder {
        this.type = type
        return this
    }

    /** False when the launcher takes no pinned shortcuts or there is no uri. */
    fun create(name: String, uri: Uri?): Boolean {
        if (uri == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) return false
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val info = ShortcutInfoCompat.Builder(activity, "media-$type-$uri")
            .setShortLabel(name)
            .setIcon(IconCompat.createWithResource(activity, activity.applicationInfo.icon))
            .setIntent(intent)
            .build()
        return ShortcutManagerCompat.requestPinShortcut(activity, info, null)
    }
}
