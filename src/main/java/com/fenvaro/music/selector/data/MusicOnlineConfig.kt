/*
 * Online catalogue: groups, music entries, optional hot and new id lists, version.
 */
package com.fenvaro.music.selector.data

data class MusicOnlineConfig(
    val groups: List<MusicOnlineGroup>,
    val music: List<MusicOnline>,
    val hot: List<Long>? = null,
    val new: List<Long>? = null,
    val versionCode: Float
)
