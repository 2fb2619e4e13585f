/*
 * Records a downloaded item's id, timestamped in milliseconds at creation by default.
 */
package com.fenvaro.music.selector.data

data class MusicOnlineDownloaded(
    val id: Long,
    val time: Long = System.currentTimeMillis(),
)
