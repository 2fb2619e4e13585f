package mediaquery

import fenvaro.gallery.data.structure.bean.MediaItem

/** The media a query found (empty by default). */
class MediaResult(val mediaItems: List<MediaItem> = emptyList())
