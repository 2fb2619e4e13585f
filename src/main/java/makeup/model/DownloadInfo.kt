package makeup.model

import android.content.Context
import android.util.AttributeSet
import app.makeup.MakeupSelection.Companion.readValues
import app.media.DownloadState
import java.io.File

/**
 * A look's makeup render values by parameter key. One from the look catalogue (<LookMakeup path state/>)
 * names its bundle, a JSON object of those values: bundled in assets/makeup/ (local: read at once) or on the
 * bundle CDN's makeup/ (remote: downloaded into files/makeup/ and read from there).
 */
class DownloadInfo(var values: Map<String, Any?>?) {
    var path: String? = null
    var state: DownloadState = DownloadState.STATE_NONE

    constructor(context: Context, attrs: AttributeSet) : this(null) {
        path = attrs.getAttributeValue(null, "path")
        state = if (attrs.getAttributeValue(null, "state") == "remote") DownloadState.STATE_REMOTE else DownloadState.STATE_LOCAL
        if (state == DownloadState.STATE_LOCAL) {
            values = context.assets.open("makeup/$path").use { readValues(it.reader().readText()) }
        }
    }

    /** The downloaded bundle's values; the look is then downloaded. */
    fun loadDownloaded(bundle: File) {
        values = readValues(bundle.readText())
        state = DownloadState.STATE_DOWNLOADED
    }
}
