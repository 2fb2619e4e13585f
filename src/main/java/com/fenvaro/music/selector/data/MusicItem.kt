package com.fenvaro.music.selector.data

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A picked track, returned to the caller under "music_item" and stored in the MusicItem table.
 * duration and size are display texts; durationRaw is the length in milliseconds.
 */
@Parcelize
data class MusicItem(
    var path: String = "",
    var title: String = "",
    var duration: String = "",
    var size: String = "",
    var albumId: Long = -1,
    var isFromVideo: Boolean = false,
    var durationRaw: Long = 0,
) : Parcelable {
    /** Selection state of the list row; not stored. */
    @IgnoredOnParcel
    var isSelected: Boolean = false
}
