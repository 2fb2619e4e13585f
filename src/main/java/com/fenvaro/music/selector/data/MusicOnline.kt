package com.fenvaro.music.selector.data

/**
 * One track of the online music config. duration is in seconds, size in bytes; url and cover are
 * paths appended to the music hosts. groupId and tag place it in a group's tab.
 */
data class MusicOnline(
    val id: Long,
    val title: String,
    val author: String,
    val url: String,
    val cover: String? = null,
    val duration: Float = 0f,
    val size: Long = 0,
    val license: String? = null,
    val groupId: Long = 0,
    val tag: String = "",
)
