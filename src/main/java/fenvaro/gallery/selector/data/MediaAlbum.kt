package fenvaro.gallery.selector.data

/** A media-store bucket (key "" for all media) and its items, newest first. */
data class MediaAlbum(val key: String, val items: List<MediaItem>)
