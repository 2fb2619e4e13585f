package Fd

import android.content.Context
import android.graphics.Bitmap
import app.media.MediaSaver
import app.ui.util.getLocalizedString

/** The photo edit screen's media helpers: preset names and saving the edited picture. */
object MediaUtils {
    /** The name shown for a background preset [label]: the string resource of that name, else the label itself. */
    fun displayName(context: Context?, label: String): String = context?.getLocalizedString(label, label) ?: label

    /**
     * Saves [bitmap], turned by [rotation] degrees, into the gallery (DCIM/Camera) and gives the new
     * entry's uri, or null when it could not be stored. Blocks: call it off the main thread.
     */
    fun saveToGallery(context: Context?, bitmap: Bitmap, rotation: Int): String? {
        val resolver = context?.contentResolver ?: return null
        return MediaSaver.saveImage(resolver, bitmap, rotation).first?.toString()
    }
}
