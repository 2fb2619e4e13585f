package media

import android.net.Uri

object MediaUris {
    /** Base of MediaStore's album art; an album id is appended to it. */
    fun albumArtBaseUri(): Uri = Uri.parse("content://media/external/audio/albumart")
}
